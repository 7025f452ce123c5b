/*
 * Binds user profiles to rows showing the real name and a round photo. Each bind clears any
 * pending Glide request and shows a circular placeholder made from a bundled drawable. When the
 * profile has a picture URL, that picture is then loaded with a circle crop over the placeholder.
 */
package app.adapters;

import app.dto.UserProfile;
import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class UserListAdapter2 extends BaseAdapter {

	private class UserHolder {
		ImageView photoView;
		TextView nameView; 
	}
	private Context context;
	private List users;

	public UserListAdapter2(Context context) {
		this.context = context;
		this.users = new ArrayList();
	}
	
	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must trigger
	 * the rebind.
	 */
	public void setUsers(final List users) {
		this.users = users;
	}
	
	@Override 
	public int getCount() {
		return users.size();
	}

	@Override 
	public Object getItem(int position) {
		return null;
	}

	@Override 
	public long getItemId(int position) {
		return 0;
	}

	@Override 
	public View getView(int position, View view, ViewGroup vg) {
		UserHolder holder = null;
		if (view == null) {
			holder = new UserHolder();
			view = View.inflate(context, R.layout.user_list_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.user_name);
			holder.photoView = (ImageView) view.findViewById(R.id.photo);
			view.setTag(holder);
		} else {
			holder = (UserHolder) view.getTag();
		}
		// Elements must be UserProfile instances because of this cast.
		UserProfile user2 = (UserProfile) users.get(position);
		holder.nameView.setText(user2.getRealName());
		// The placeholder bitmap is decoded and made circular again on every bind.
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_person2);
		Bitmap circle = AppUtils.toCircleBitmap(src);
		Glide.with(context).clear(holder.photoView);
		holder.photoView.setImageBitmap(circle);
		final String photoUrl = user2.getProfilePictureUrl();
		if (photoUrl != null) {
			Glide.with(context).load(photoUrl).apply(new RequestOptions().circleCrop()).into(holder.photoView);
		}
		return view;
	}
}
