package tw.com.welnenix.android.feature.team.bulletins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.dto.UserDto;
import app.golf.data.SocialRepository;
import tw.com.welnenix.android.R;

/**
 * The members who voted for one option of a poll ("arg_poll_option_id"), by name and picture.
 */
public class VoteOptionPlayersFragment extends InjectableVoteOptionPlayersFragment {

    SocialRepository socialRepository;
    private final List<UserDto> voters = new ArrayList<>();
    private final VoterAdapter adapter = new VoterAdapter();
    private TextView emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulletins_page, container, false);
        ListView listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_text_view);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        socialRepository.loadPollVoters(requireArguments().getString("arg_poll_option_id"), this::onVotersLoaded);
    }

    private void onVotersLoaded(List<UserDto> loaded, Throwable e) {
        if (!isAdded() || getView() == null) {
            return;
        }
        emptyView.setText(e == null ? R.string.no_data : R.string.network_fail);
        voters.clear();
        if (loaded != null) {
            voters.addAll(loaded);
        }
        adapter.notifyDataSetChanged();
    }

    private class VoterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return voters.size();
        }

        @Override
        public Object getItem(int index) {
            return voters.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_prize, parent, false);
            UserDto voter = voters.get(index);
            ((TextView) row.findViewById(R.id.list_item_name)).setText(voter.getRealName());
            ImageView photo = row.findViewById(R.id.list_item_photo);
            if (voter.getProfilePictureUrl() == null) {
                photo.setImageResource(R.drawable.icon_avatar);
            } else {
                Glide.with(photo).load(voter.getProfilePictureUrl()).apply(new RequestOptions().circleCrop()).into(photo);
            }
            return row;
        }
    }
}
