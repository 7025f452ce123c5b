/*
 * Lets the user pick one tournament member from an expandable, searchable list and returns the
 * pick as the host activity's result. On view creation it builds the adapter and asks
 * SocialRepository for the tournament detail; the callback turns the players into GuestEntry rows,
 * fills the adapter, expands every group and saves the tournament. A child click puts the chosen
 * name, photo and id into a RESULT_OK intent and finishes the activity, while the search field
 * filters the adapter on each keystroke. The tournament id comes from the arguments and survives
 * recreation through the saved state.
 */
package app.tournament2;

import app.adapters.InviteListAdapter;
import app.dto.UserDto;
import app.golf.data.SocialRepository;
import app.golf.data.TournamentPlayers;
import app.golf.ui.AppUtils;
import app.model.GuestEntry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.PinnedHeaderExpandableListView;
import tw.com.welnenix.android.infrastructure.component.StickyLayout;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

public class PlayerSelectFragment extends PlayerSelectFragmentBase implements PinnedHeaderExpandableListView.HeaderUpdateListener, StickyLayout.GiveUpTouchListener {

	private static final String TAG = "ta.B0";

	/**
	 * Read in onCreate from the arguments or, after recreation, from saved state; both use the key
	 * "arg_game_tournament_object_id".
	 */
	private String tournamentObjectId;
	/**
	 * Package-private so PlayerSelectRepositoryInjector can assign it; it must be set before
	 * onViewCreated calls loadMembers.
	 */
	SocialRepository repository;
	private EditText mSearchInput;

	private PinnedHeaderExpandableListView memberList;
	private InviteListAdapter memberAdapter;

	/**
	 * Copies real name, object id and picture URL from each UserDto into a GuestEntry, replaces
	 * the adapter's entries, then expands every group; an empty list still expands whatever groups
	 * the adapter reports.
	 */
	private void populateMembers(List<UserDto> members) {
		List<GuestEntry> allPlayerDataList = new ArrayList<>();
		for (UserDto member : members) {
			GuestEntry allPlayerData = new GuestEntry();
			allPlayerData.setName(member.getRealName());
			allPlayerData.setObjectId(member.getObjectId());
			allPlayerData.setPhotoUri(member.getProfilePictureUrl());
			allPlayerDataList.add(allPlayerData);
		}

		memberAdapter.setEntries(allPlayerDataList);
		memberAdapter.notifyDataSetChanged();

		// Runs after notifyDataSetChanged so getGroupCount reflects the new entries.
		for (int i = 0; i < memberAdapter.getGroupCount(); i++) {
			memberList.expandGroup(i);
		}
	}


	private void loadMembers() {
		// The repository answers asynchronously with either a model or an error, both routed to
		// onMembersLoaded.
		repository.loadTournamentDetail(tournamentObjectId, (team, error) -> onMembersLoaded(team, error));
	}

	private void onMembersLoaded(GolfTeamTournamentModel tournament, Throwable error) {
		// The answer can arrive after the fragment was removed; stopping here avoids touching a
		// detached fragment's adapter and list.
		if (!isAdded()) {
			return;
		}
		// On error the list is left as it was, empty on first load, and no retry is made.
		if (error == null) {
			populateMembers(TournamentPlayers.toPlayerList(tournament));
			// The tournament is saved only after a successful load, once the list is filled.
			repository.saveTournament(tournament);
		}

	}

	public PlayerSelectFragment() {
		super();
	}

	public static PlayerSelectFragment newInstance() {
		return new PlayerSelectFragment();
	}

	/**
	 * Inflated with a null parent, so the layout params are set by hand: full width, content
	 * height.
	 */
	@NonNull
	@Override
	public View getPinnedHeader() {
		View headerView = View.inflate(getActivity(), R.layout.roster_group_entry, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View header, int firstVisibleGroupPos) {
		// The list can ask for a header before onViewCreated has built the adapter.
		if (memberAdapter == null) {
			return;
		}
		// The group object is cast to String and shown as the pinned header title.
		String groupData = (String) memberAdapter.getGroup(firstVisibleGroupPos);
		((TextView) header.findViewById(R.id.center_text)).setText(groupData);
	}

	/**
	 * Returns true only when the list shows its first row with that row's top at or below the list
	 * top; a top of -12 means it is partly scrolled off, so this returns false.
	 */
	@Override
	public boolean giveUpTouchEvent(@NonNull MotionEvent event) {

		if (memberList.getFirstVisiblePosition() == 0) {
			final View view = memberList.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// First creation requires arguments to be set; a recreated fragment reads the value it
		// saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			tournamentObjectId = getArguments().getString("arg_game_tournament_object_id");
		} else {
			tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
		}
	}

	/**
	 * Finishes without setting a result, so the caller sees RESULT_CANCELED; other view ids are
	 * ignored.
	 */
	private final View.OnClickListener onBackClickListener = view -> {
		final int i = view.getId();
		if (i == R.id.left_text) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.first_activity_close, R.anim.second_activity_open);
		}
	};

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		final View view = View.inflate(getActivity(), R.layout.po_actionbar_title, null);

		final ImageView leftItem = (ImageView) view.findViewById(R.id.left_text);
		final ImageView rightItem = (ImageView) view.findViewById(R.id.right_text);

		leftItem.setOnClickListener(onBackClickListener);

		// INVISIBLE rather than GONE keeps the right item's space in the custom bar.
		rightItem.setVisibility(View.INVISIBLE);

		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(view);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}

		((TextView) view.findViewById(R.id.center_text)).setText(R.string.select_team_member_title);
	}

	/**
	 * Checks the tapped row's radio through its view holder, then builds the result from the
	 * tapped child.
	 */
	private final ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			((InviteListAdapter.GuestViewHolder) v.getTag()).radio.setChecked(true);
			memberAdapter.notifyDataSetChanged();

			Intent intent = new Intent();
			// Group 0 holds GuestEntry rows and sends name, photo URI and user object id; group 1
			// holds plain name strings and sends only the name with the photo marker "GUEST". Any
			// other group gets an empty intent but still RESULT_OK.
			if (groupPosition == 0) {
				GuestEntry entry = (GuestEntry) memberAdapter.getChild(groupPosition, childPosition);

				String memberName = entry.getName();
				String memberImageUri = entry.getPhotoUri();
				String userObjectId = entry.getObjectId();

				intent.putExtra("Selected_Member_name", memberName);
				intent.putExtra("Selected_Member_Photo_Uri", memberImageUri);
				intent.putExtra("Selected_User_Object_Id", userObjectId);

			} else if (groupPosition == 1) {
				String memberName = (String) memberAdapter.getChild(groupPosition, childPosition);

				intent.putExtra("Selected_Member_name", memberName);
				intent.putExtra("Selected_Member_Photo_Uri", "GUEST");
			}
			// Result is set before finish so the caller receives these extras.
			getActivity().setResult(android.app.Activity.RESULT_OK, intent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.first_activity_close, R.anim.second_activity_open);

			return true;
		}
	};

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_player_select, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Non-sticky layout that asks giveUpTouchEvent whether the list is at its top before
		// taking a touch.
		StickyLayout stickyLayout = (StickyLayout) view.findViewById(R.id.stickyLayout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		stickyLayout.setSticky(false);

		memberList = (PinnedHeaderExpandableListView) view.findViewById(R.id.roster_list);
		memberList.setOnHeaderUpdateListener(this);
		memberList.setOnChildClickListener(onChildClickListener);
		// Created here, so callbacks that fire earlier see a null adapter and must check for it.
		memberAdapter = new InviteListAdapter(getActivity());
		memberList.setAdapter(memberAdapter);

		mSearchInput = (EditText) view.findViewById(R.id.co_search_input);
		mSearchInput.setHint(R.string.co_hint);
		mSearchInput.addTextChangedListener(searchTextWatcher);

		RelativeLayout searchBtn = (RelativeLayout) view.findViewById(R.id.co_keyword);
		ImageView cancelBtn = (ImageView) view.findViewById(R.id.cancel_keyword);

		searchBtn.setOnClickListener(onSearchClickListener);
		cancelBtn.setOnClickListener(onSearchClickListener);

		// Called after the adapter exists because the load callback fills it.
		loadMembers();

		setHasOptionsMenu(true);
	}

	private final View.OnClickListener onSearchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int i = v.getId();
			if (i == R.id.cancel_keyword) {
				// Clearing the text fires searchTextWatcher, which filters with an empty query.
				mSearchInput.setText("");
			} else if (i == R.id.co_keyword) {
				// Tapping the search area shows the keyboard and focuses the input.
				AppUtils.showSoftKeyboard(getActivity());
				mSearchInput.requestFocus();
			}
		}
	};

	private final TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (memberAdapter != null) {
				// Filters by the whole current text on each change; Android's Filter applies the
				// result asynchronously.
				memberAdapter.getFilter().filter(s);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key onCreate reads when restoring, so the id survives recreation.
		outState.putString("arg_game_tournament_object_id", tournamentObjectId);
	}
}
