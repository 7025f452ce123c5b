/*
 * Shows one page of a team introduction, choosing the page number from restored state or, on first
 * creation, from the fragment arguments. The page number then drives onViewCreated: page 1 and
 * page 2 each fill in their own image and texts, and only page 2 reveals a skip view. Tapping that
 * view stores a preference flag and closes the hosting activity.
 */
package app.team.listener;

import app.golf.ui.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import me.grantland.widget.AutofitTextView;

import pl.droidsonroids.gif.GifImageView;

import tw.com.welnenix.android.R;

public class TeamIntroFragment extends Fragment {
	private int page;
	private final View.OnClickListener skipClickListener;

	public TeamIntroFragment() {
		// Built once per instance but attached only on page 2. getActivity() is read at click
		// time, so the fragment must still be attached when the tap arrives.
		skipClickListener = view -> {
			Preferences.saveBoolean("pref_has_showed_team_intro", true);
			getActivity().finish();
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins so the page survives recreation; on first creation the arguments must
		// be present, or getArguments() returns null and this throws.
		if (savedInstanceState != null)
			page = savedInstanceState.getInt("ARG_PAGE");
		else
			page = getArguments().getInt("ARG_PAGE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_team_intro, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key as the arguments, so onCreate reads both sources the same way.
		outState.putInt("ARG_PAGE", page);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any page other than 2 leaves the skip view in its layout state.
		if (page == 2) {
			View skipView = view.findViewById(R.id.skip_view);
			skipView.setVisibility(View.VISIBLE);
			skipView.setOnClickListener(skipClickListener);
		}

		GifImageView image = view.findViewById(R.id.intro_image);
		AutofitTextView title = view.findViewById(R.id.intro_title);
		AutofitTextView subtitle = view.findViewById(R.id.intro_subtitle);
		AutofitTextView button = view.findViewById(R.id.intro_skip_button);
		// Page 1 sets no title, so the title keeps the layout's text; any other page value changes
		// none of these views.
		switch (page) {
			case 1:
				image.setImageResource(R.drawable.team_membership_creation);
				subtitle.setText(R.string.join_team_explanation);
				button.setText(R.string.join_team);
				break;

			case 2:
				image.setImageResource(R.drawable.team_management);
				title.setText(R.string.team_management);
				subtitle.setText(R.string.team_management_explanation);
				button.setText(R.string.go_to_team_management);
				break;
		}
	}
}
