/*
 * Binds a list of vote options to rows that each show a name, a vote count, a progress bar scaled
 * against the total of all counts, and a check box marking the option whose object id matches the
 * selected id. The host supplies the list, the selected id, the locked and read-only flags and a
 * SelectionListener, and getView reads all of them on every bind. Check box, row and count clicks
 * become listener calls, each first checking network connectivity and showing a short toast
 * instead when offline. When locked or read-only, the bind disables the check box and skips the
 * check and row handlers.
 */
package app.adapters;

import app.dto.VoteOptionDto;
import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CheckableProgressAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
	 * the row view's tag and reached through the static accessors below.
	 */
	private static class RowHolder {
		private RelativeLayout rowLayout;
		private CheckBox checkBox;
		private TextView countView;
		private ProgressBar progressBar;
		private AutofitTextView nameView;

    static RelativeLayout getRowLayout(RowHolder holder) {
      return holder.rowLayout;
    }

    static CheckBox getCheckBox(RowHolder holder) {
      return holder.checkBox;
    }

    static TextView getCountView(RowHolder holder) {
      return holder.countView;
    }

    static ProgressBar getProgressBar(RowHolder holder) {
      return holder.progressBar;
    }

    static AutofitTextView getNameView(RowHolder holder) {
      return holder.nameView;
    }

    static void setRowLayout(RowHolder holder, RelativeLayout item) {
      holder.rowLayout = item;
    }

    static void setCheckBox(RowHolder holder, CheckBox item) {
      holder.checkBox = item;
    }

    static void setCountView(RowHolder holder, TextView item) {
      holder.countView = item;
    }

    static void setProgressBar(RowHolder holder, ProgressBar item) {
      holder.progressBar = item;
    }

    static void setNameView(RowHolder holder, AutofitTextView item) {
      holder.nameView = item;
    }
  }

	private Context context;
	private List items;
	/**
	 * Object id of the option shown as checked; null leaves every row unchecked.
	 */
	private String selectedId;
	private SelectionListener listener;
	/**
	 * Attached to the row of the currently checked option, so a click there reports the tagged
	 * position with byClick true.
	 */
	private final OnClickListener selectClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null) {

          // Offline, the click is dropped after the toast and the listener never sees it.
          if(!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
          }

        // The tag is the row position set in getView, so any view using this listener must carry
        // an Integer tag.
        int pos = (Integer) v.getTag();
        listener.onSelectionChanged(pos, true);
      }
    }
  };
	/**
	 * Boxed flag that is set only through setLockedItems and unboxed in getView, so that setter
	 * must run before the first bind.
	 */
	private Boolean locked;
	/**
	 * Shared by unchecked rows and every count view. The view id picks the callback: the row
	 * layout reports a selection with byClick false, the count view asks for an edit, and any
	 * other id does nothing.
	 */
	private final OnClickListener rowClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null) {
          if(!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        int position = (Integer) v.getTag();
        switch (v.getId()) {
          case R.id.row_layout:
            listener.onSelectionChanged(position, false);
            break;
          case R.id.count_view:
            listener.onEditRequested(position);
            break;
        }
      }
    }
  };

	/**
	 * Defaults to false; either this flag or locked turns selection off.
	 */
	private boolean readOnly;

	public CheckableProgressAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList();
	}
	
	/**
	 * Replaces the list reference without copying it and without calling notifyDataSetChanged, so
	 * the caller must trigger the rebind.
	 */
	public void setItems(final List post) {
		this.items = post;
	}
	
	/**
	 * Sets the locked flag and the list together; locked changes both the progress colouring and
	 * whether rows can be selected.
	 */
	public void setLockedItems(boolean locked, List post) {
		this.locked = locked;
		this.items = post;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}
	
	/**
	 * Casts each element to VoteOptionDto; getView relies on the same element type.
	 */
	@Override 
	public VoteOptionDto getItem(int position) {
		return (VoteOptionDto) items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override 
	public long getItemId(int position) {
		return 0;
	}

	@Override 
	public View getView(int position, View view, ViewGroup viewGroup) {
		RowHolder rowHolder = null;
		// A new view is inflated and its children are looked up once; a recycled view gets its
		// holder back from the tag.
		if (view == null) {
			view = View.inflate(context, R.layout.item_checkable_progress_vote, null);
			
			rowHolder = new RowHolder();
			RowHolder.setCheckBox(rowHolder, (CheckBox) view.findViewById(R.id.check));
			RowHolder.setProgressBar(rowHolder, (ProgressBar) view.findViewById(R.id.progress));
			RowHolder.setNameView(rowHolder, (AutofitTextView) view.findViewById(R.id.name_view));
			RowHolder.setRowLayout(rowHolder, (RelativeLayout) view.findViewById(R.id.row_layout));
			RowHolder.setCountView(rowHolder, (TextView) view.findViewById(R.id.count_view));
			
			view.setTag(rowHolder);
		} else {
			rowHolder = (RowHolder) view.getTag();
		}

    final VoteOptionDto item = (VoteOptionDto) items.get(position);
    RowHolder.getNameView(rowHolder).setText(item.getName());
    // The progress maximum is the total of all vote counts
    int maxValue = 0;
    for (VoteOptionDto vo : (List<VoteOptionDto>) items) {
      maxValue += vo.getVoteCount();
    }

    // Example: with counts 3, 5 and 2 the maximum is 10, so the row with 5 fills half its bar. If
    // every count is zero, the bar maximum is 0.
    int voteCount = item.getVoteCount();
    RowHolder.getProgressBar(rowHolder).setMax(maxValue);
    RowHolder.getProgressBar(rowHolder).setProgress(voteCount);
    Drawable progressDrawable = null;
    // When locked, row 0 and every row whose count equals row 0's count get the highlight
    // drawable. For counts 7, 7 and 4, rows 0 and 1 are highlighted and row 2 is plain. Unlocked
    // lists use the plain drawable on every row.
    if (locked) {

      int maxCount = ((VoteOptionDto) items.get(0)).getVoteCount();

      if ((position == 0)) {
        progressDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.vote_progress_highlight, null);
      }
      else if (voteCount == maxCount) {
        progressDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.vote_progress_highlight, null);
      }
      else {
        progressDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.vote_progress, null);      
      }

    }
    else {
      progressDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.vote_progress, null);      

    }
    RowHolder.getProgressBar(rowHolder).setProgressDrawable(progressDrawable);

    // Every branch sets the check state explicitly because the view may be recycled. Only the
    // option whose object id equals selectedId is checked.
    if (selectedId == null) {
      RowHolder.getCheckBox(rowHolder).setChecked(false);
    }
    else if (selectedId.equals(item.getObjectId())) {
      RowHolder.getCheckBox(rowHolder).setChecked(true);
    }
    else {
      RowHolder.getCheckBox(rowHolder).setChecked(false);    		
    }
    if (!locked && !readOnly) {
      RowHolder.getCheckBox(rowHolder).setEnabled(true);
      RowHolder.getCheckBox(rowHolder).setButtonDrawable(R.drawable.selector_check_mark);
      // checked listener
      RowHolder.getCheckBox(rowHolder).setTag(position);
      RowHolder.getCheckBox(rowHolder).setOnCheckedChangeListener(checkChangeListener);
      // row click listener
      RowHolder.getRowLayout(rowHolder).setTag(position);
      // A checked row gets selectClickListener and an unchecked row gets rowClickListener, so a
      // click on the current choice reports byClick true and a click on any other row reports
      // false.
      if (RowHolder.getCheckBox(rowHolder).isChecked()) {
        RowHolder.getRowLayout(rowHolder).setOnClickListener(selectClickListener);
      }
      else {
        RowHolder.getRowLayout(rowHolder).setOnClickListener(rowClickListener);        
      }
    }
    else {
      RowHolder.getCheckBox(rowHolder).setEnabled(false);
      RowHolder.getCheckBox(rowHolder).setButtonDrawable(R.drawable.vote_check_locked);
    }
    
    // The vote_number string is the format pattern and the count is passed as its string argument.
    // The count view is wired in every mode, so edits can be requested even when the list is
    // locked or read-only.
    String voteNum = String.format(context.getString(R.string.vote_number), String.valueOf(item.getVoteCount()));
    RowHolder.getCountView(rowHolder).setText(voteNum);
    
    RowHolder.getCountView(rowHolder).setTag(position);
    RowHolder.getCountView(rowHolder).setOnClickListener(rowClickListener);
    
		return view;
	}

	/**
	 * Online, reports the tagged position with the negation of the new checked state as byClick.
	 * Offline, the check box is set back to its previous state, and the listener is not called
	 * from this branch.
	 */
	private final OnCheckedChangeListener checkChangeListener = new OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (listener != null) {
          if(!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            buttonView.setChecked(!isChecked);
            return;
        }

        int pos = (Integer) buttonView.getTag();
        listener.onSelectionChanged(pos, !isChecked);
      }
    }
  };
	/**
	 * Takes effect at the next bind.
	 */
	public void setReadOnly(boolean ro) {
		readOnly = ro;
	}
	
	/**
	 * Callbacks receive the row positions that getView stored in the view tags.
	 */
	public interface SelectionListener {
		public void onSelectionChanged(int position, boolean byClick);
		public void onEditRequested(int position);
	}
}
