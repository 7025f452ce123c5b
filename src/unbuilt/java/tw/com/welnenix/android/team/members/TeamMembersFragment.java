/*
 * Shows one golf team's player records in a pull-to-refresh list, and the mode held in
 * membersOption picks which subset appears and what a tap or an add does. The current user's own
 * team-player record arrives in a parcelable proxy, and its team scopes a Parse query. The query
 * result is stored in mPlayers, split by status and anonymity in showFilteredPlayers, and handed
 * to the adapter. In the admin modes, accepting or denying a join request calls a cloud function;
 * a successful accept then sends a local broadcast so that every tab hosted alongside reloads.
 * Navigation to profiles and account linking goes through the parent TeamMembersHolderFragment,
 * which must host this fragment whenever the mode is not NORMAL_USER_MEMBERS.
 */
package tw.com.welnenix.android.team.members;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import adapter.PlayerListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cache.QueryCache;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.custom_view.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.parseobject.UserModel;

import util.AnalyticsTracker;
import util.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import comparator.PlayerComparator;

public class TeamMembersFragment extends Fragment implements PlayerListAdapter.ItemActionListener {
    private static final String TAG = TeamMembersFragment.class.getCanonicalName();

    private static final String ARG_MEMBERS_OPTION = "members_options";
    private static final String ARG_IS_SECRETARY_PROMOTION = "arg_is_secretary_promotion";
    private static final String ARG_PARSE_OBJECT_PROXY = "arg_parse_object_proxy";

    private PlayerListAdapter mAdapter;
    /**
     * Raw list of GolfTeamPlayerModel rows from the last query or from QueryCache. It stays null
     * until the first load, and onCreateOptionsMenu reads that to decide whether to show the add
     * icon.
     */
    private List mPlayers;

    private EditText mEditText;
    private MembersOption membersOption;
    private LoadingDialog mLoadingDialog;
    private WelnenixStoreHouseFrameLayout mPtrFrameLayout;

    /**
     * Wraps the current user's own team-player record. It is kept so onSaveInstanceState can write
     * it back under the same key it was read from.
     */
    private ParseObjectProxy mParseObjectProxy;
    /**
     * The current user's record, unwrapped from the proxy. Its team scopes the query, and its
     * objectId is the cache key and the arg_playerObjectId passed on.
     */
    private GolfTeamPlayerModel mGolfTeamPlayerModel;

    /**
     * Set by updateReceiver when a broadcast concerns this tab. onViewCreated reads it so a view
     * rebuilt later does a full network reload instead of showing stale mPlayers.
     */
    private boolean needsReload = false;
    // when set, list items are not clickable and no add button is shown
    private boolean isSecretaryPromotion;

    /**
     * Stays null for NORMAL_USER_MEMBERS, because onCreate registers no receiver in that mode.
     * onDestroy relies on the null to skip unregistering.
     */
    private LocalBroadcastManager mLocalBroadcastHelper;

    /**
     * Selects the list subset, title, empty text and tap action. CONNECT_ACCOUNT and
     * SELECT_CAPTAIN_OR_EXE_SECRETARY have no branch in the title, filtering or click switches
     * here.
     */
    public enum MembersOption {
        JOIN_APPLY, TEAM_MEMBERS, CONNECTED_NOT_YET, NORMAL_USER_MEMBERS, CONNECT_ACCOUNT,
        SELECT_CAPTAIN_OR_EXE_SECRETARY
    }

    public TeamMembersFragment() { }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @return A new instance of fragment TeamMembersFragment.
     */
    public static TeamMembersFragment newInstance(MembersOption options, @NonNull ParseObjectProxy parseObjectProxy, boolean isSecretaryPromotion) {
        TeamMembersFragment fragment = new TeamMembersFragment();
        Bundle args = new Bundle();
        // The same three keys are written by onSaveInstanceState, so onCreate can read either
        // bundle with identical code.
        args.putSerializable(ARG_MEMBERS_OPTION, options);
        args.putParcelable(ARG_PARSE_OBJECT_PROXY, parseObjectProxy);
        args.putBoolean(ARG_IS_SECRETARY_PROMOTION, isSecretaryPromotion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the factory arguments. After recreation they come
        // from the saved state written in onSaveInstanceState.
        if (null == savedInstanceState) {
            membersOption = (MembersOption) getArguments().getSerializable(ARG_MEMBERS_OPTION);
            isSecretaryPromotion = getArguments().getBoolean(ARG_IS_SECRETARY_PROMOTION, false);

            mParseObjectProxy = getArguments().getParcelable(ARG_PARSE_OBJECT_PROXY);
        } else {
            membersOption = (MembersOption) savedInstanceState.getSerializable(ARG_MEMBERS_OPTION);
            isSecretaryPromotion = savedInstanceState.getBoolean(ARG_IS_SECRETARY_PROMOTION);

            mParseObjectProxy = savedInstanceState.getParcelable(ARG_PARSE_OBJECT_PROXY);
        }

        if ( mParseObjectProxy != null) {
            // The proxy is expected to hold a GolfTeamPlayerModel. A proxy holding another
            // ParseObject type would fail this cast.
            mGolfTeamPlayerModel = (GolfTeamPlayerModel) mParseObjectProxy.getParseObject();
        }

        // A missing mode falls back to the most limited one, which has no add menu, no broadcast
        // receiver and read-only profile taps.
        if (membersOption == null) {
            membersOption = MembersOption.NORMAL_USER_MEMBERS;
        }

        // Whether is type normal user
        if (membersOption != MembersOption.NORMAL_USER_MEMBERS) {
            // The receiver is registered here in onCreate and unregistered in onDestroy. It
            // therefore keeps receiving while the view is destroyed on the back stack, which is
            // how needsReload gets set for a view that is rebuilt later.
            mLocalBroadcastHelper = LocalBroadcastManager.getInstance(getActivity());

            // Register for member update
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_UPDATE_MEMBER);
            mLocalBroadcastHelper.registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (membersOption == null) {
            return;
        }

        RelativeLayout mSearchAreaLayout = view.findViewById(R.id.member_search_area);
        ListView memberListView = view.findViewById(R.id.member_list);
        TextView titleView = view.findViewById(R.id.member_title);

        mPtrFrameLayout = view.findViewById(R.id.ptr_frame_layout);
        // Pull gestures go to ptrHandler. Programmatic autoRefresh calls are used only to show the
        // refresh header.
        mPtrFrameLayout.setPtrHandler(ptrHandler);

        // Set title text
        String teamName = "";
        // Every lookup in the chain is null-checked, so a record without a team or a team name
        // falls back to the empty string.
        if (null != mGolfTeamPlayerModel &&
                null != mGolfTeamPlayerModel.getGolfTeam() &&
                null != mGolfTeamPlayerModel.getGolfTeam().getTeamName())
            teamName = mGolfTeamPlayerModel.getGolfTeam().getTeamName();

        // The team name fills the placeholder in the title string. Only TEAM_MEMBERS and
        // NORMAL_USER_MEMBERS use this text, and only when a name exists.
        String teamMember = String.format(Locale.getDefault(),
                getString(R.string.team_memberList_label_teamMembers), teamName);

        switch (membersOption) {
            case TEAM_MEMBERS:
                if (null != mGolfTeamPlayerModel &&
                        null != mGolfTeamPlayerModel.getGolfTeam() &&
                        null != mGolfTeamPlayerModel.getGolfTeam().getTeamName())
                    titleView.setText(teamMember);
                break;

            case JOIN_APPLY:
                // The applicant and unlinked-player lists hide the search area, so the filter only
                // applies in the member modes.
                mSearchAreaLayout.setVisibility(View.GONE);
                titleView.setText(getString(R.string.team_memberList_label_playersAppliedToJoin));
                break;

            case CONNECTED_NOT_YET:
                mSearchAreaLayout.setVisibility(View.GONE);
                titleView.setText(getString(R.string.team_memberList_label_unlinkedPlayer));
                break;

            case NORMAL_USER_MEMBERS:
                if (null != mGolfTeamPlayerModel &&
                        null != mGolfTeamPlayerModel.getGolfTeam() &&
                        null != mGolfTeamPlayerModel.getGolfTeam().getTeamName())
                    titleView.setText(teamMember);
                break;
        }

        // Empty view
        if (memberListView.getEmptyView() == null) {
            memberListView.setEmptyView(createEmptyView(view, membersOption));
        }

        // Set search
        mEditText = view.findViewById(R.id.member_search_view);
        // The watcher is added each time a view is created. Each EditText comes from a freshly
        // inflated layout, so each one carries a single watcher.
        mEditText.addTextChangedListener(searchTextWatcher);

        // Create and set adapter
        if (memberListView.getAdapter() == null) {
            if (mAdapter == null) {
                mAdapter = new PlayerListAdapter(getActivity(), membersOption);
            }

            memberListView.setAdapter(mAdapter);

            // In secretary-promotion mode no click listener is attached, so list taps do nothing.
            if (!isSecretaryPromotion) {
                memberListView.setOnItemClickListener(itemClickListener);
            }
        }

        // Only the applicant list receives the accept and deny callbacks, onAddClicked and
        // onDenyClicked.
        if (membersOption.equals(MembersOption.JOIN_APPLY)) {
            mAdapter.setItemActionListener(this);
        }

        // Load members
        if (needsReload) {
            // Posted so that autoRefresh runs after onViewCreated returns, once the frame layout
            // is attached. onRefreshBegin ignores auto refreshes, so the header only shows while
            // reloadMembers runs.
            mPtrFrameLayout.post(this::beginRefreshAfterAccept);
            reloadMembers();
            needsReload = false;
        } else if (MembersOption.NORMAL_USER_MEMBERS != membersOption) {
            // The parent's isMemberUpdated flag is a second, shared signal that forces a network
            // reload. It is cleared here so only one tab consumes it.
            TeamMembersHolderFragment parentFragment = (TeamMembersHolderFragment) getParentFragment();
            if (parentFragment.isMemberUpdated()) {
                parentFragment.setMemberUpdated(false);
                reloadMembers();
            } else if (mPlayers != null) {
                showFilteredPlayers();
            } else {
                mPtrFrameLayout.post(this::beginRefreshAfterLink);
                // loadMembers shows the cached list first, if one exists, then queries the
                // network.
                loadMembers();
            }
        } else {
            if (mPlayers != null) {
                showFilteredPlayers();
            } else {
                mPtrFrameLayout.post(this::beginRefreshNormal);
                loadMembers();
            }
        }

        // The options menu is requested for every mode. onCreateOptionsMenu then decides whether
        // the add icon appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard opened by the search field so it does not stay up over the next
        // screen.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. NORMAL_USER_MEMBERS never registered, so there
        // is nothing to undo.
        if (mLocalBroadcastHelper != null)
            mLocalBroadcastHelper.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add icon needs three things: an admin-style mode, no secretary promotion, and a
        // completed first load. findCallback calls invalidateOptionsMenu after loading so this
        // check runs again.
        if (membersOption != MembersOption.NORMAL_USER_MEMBERS) {
            if (!isSecretaryPromotion) {
                if (mPlayers != null) {
                    inflater.inflate(R.menu.menu_add_new_icon, menu);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // see which item has been selected
        if (item.getItemId() == R.id.add_new_button) {
            // AddMemberActivity receives the team's objectId and the current user's record id. It
            // slides in from the bottom while the current screen stays visible underneath.
            Intent intent = new Intent(getActivity(), AddMemberActivity.class);
            intent.putExtra("teamObjectId", mGolfTeamPlayerModel.getGolfTeam().getObjectId());
            intent.putExtra("arg_playerObjectId", mGolfTeamPlayerModel.getObjectId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
        }
        // The item is still passed to the superclass, so the call returns whatever the superclass
        // returns for it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_MEMBERS_OPTION, membersOption);
        outState.putBoolean(ARG_IS_SECRETARY_PROMOTION, isSecretaryPromotion);
        outState.putParcelable(ARG_PARSE_OBJECT_PROXY, mParseObjectProxy);
    }

    // Show cached members first, then query network
    private void loadMembers() {
        // Local first: the list appears at once from QueryCache, and the network query then
        // replaces it.
        queryMembers(true);
    }

    // Load all members from network.
    private void reloadMembers() {
        // Skips the cache, for use after a change the cache does not yet reflect.
        queryMembers(false);
    }

    private void queryMembers(boolean isFromLocal) {
        // Load from local
        if (isFromLocal && mGolfTeamPlayerModel != null) {
                String teamPlayerId = mGolfTeamPlayerModel.getObjectId();
                if (teamPlayerId != null) {
                    // mPlayers takes the cache value even when it is null. A miss therefore leaves
                    // the list empty until the network reply arrives.
                    mPlayers = (List) QueryCache.getCache().get(teamPlayerId);
                    if (mPlayers != null) {
                        showFilteredPlayers();
                    }
                }
        }

        // The network query always runs, even after a cache hit. Its result goes to findCallback,
        // which overwrites mPlayers.
        ParseQuery<GolfTeamPlayerModel> query = GolfTeamPlayerModel.getQuery();
        // The team, user and cachedUser pointers are included so that getGolfTeam, getUser and
        // getCacheUser hold fetched objects in the click handlers and filters.
        query.include("golfTeam");
        query.include("user");
        query.include("cachedUser");
        query.whereEqualTo("golfTeam", mGolfTeamPlayerModel.getGolfTeam());

        // The three statuses cover every bucket showFilteredPlayers sorts into. Rows with any
        // other status are never fetched.
        List<String> statusConstraints = new ArrayList<>();
        statusConstraints.add("ACTIVE");
        statusConstraints.add("USER_ACCEPTANCE_PENDING");
        statusConstraints.add("ADMIN_ACCEPTANCE_PENDING");

        query.whereContainedIn("status", statusConstraints);
        query.addDescendingOrder("joinedTeamAt");
        // At most 1000 rows come back, newest joinedTeamAt first.
        query.setLimit(1000);

        query.findInBackground(findCallback);
    }

    private View createEmptyView(View parent, MembersOption membersOption) {
        // The empty view is the TextView already in the layout. Only the applicant and unlinked
        // modes replace its text; the other modes keep the layout's own text.
        TextView emptyTextView = parent.findViewById(R.id.empty_member_text);

        switch (membersOption) {
            case JOIN_APPLY:
                emptyTextView.setText(R.string.team_memberList_label_noOneApplyingForThisTeam);
                break;

            case CONNECTED_NOT_YET:
                emptyTextView.setText(R.string.team_memberList_label_noNotYetLinkedPlayer);
                break;
        }

        return emptyTextView;
    }

    private void denyPlayer(int index, DialogInterface dialog, int which) {
        // Network is checked before any UI changes, so an offline deny leaves no loading dialog or
        // spinning header.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.general_checkNetwork,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The null check keeps a single loading dialog on screen. onRespondResult dismisses it and
        // clears the field so the next action can show a new one.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.newInstance();
            mLoadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        mPtrFrameLayout.autoRefresh();

        // index is an adapter position, so the objectId comes from the filtered applicant list,
        // not from mPlayers.
        callRespondFunction(mAdapter.getItem(index).getObjectId(), false);
    }

    // Actions -
    private void acceptPlayer(int position, DialogInterface dialog, int which) {
        // There is no network check here, unlike denyPlayer. Both callers, onAddOptionSelected and
        // addNewPlayer, check connectivity before the confirm dialog that leads here.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.newInstance();
            mLoadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        mPtrFrameLayout.autoRefresh();

        callRespondFunction(mAdapter.getItem(position).getObjectId(), true);
    }

    // Add confirm dialog
    private void showAddConfirmDialog(int position) {
        // A missing adapter item ends the call before the dialog tries to read the player's name.
        if (mAdapter.getItem(position) == null) {
            return;
        }

        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.general_alert)
                .setMessage(getString(R.string.team_memberList_dialog_sureToAdd) + mAdapter.getItem(position).getUser().getRealName()+"?")
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok, (dialog, which) -> acceptPlayer(position, dialog, which))
                .show();
    }

    /**
     * status true asks the cloud function to accept the join request and false asks it to reject.
     * The objectId and status are passed through to onRespondResult for tracking and messaging.
     */
    private void callRespondFunction(String gtPlayerObjectId, boolean status) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("golfTeamPlayerId", gtPlayerObjectId);
        parameters.put("isAcceptRequest", status);
        ParseCloud.callFunctionInBackground("adminRespondToUserJoinGolfTeamRequest", parameters, (FunctionCallback<Boolean>) (object, e) ->
                onRespondResult(gtPlayerObjectId, status, object, e));
    }

    private void onRespondResult(String gtPlayerObjectId, boolean status, Boolean object, ParseException e) {
        // The reply can arrive after the fragment is detached. In that case the activity and views
        // are not touched.
        if (!isAdded()) {
            return;
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        // On failure the loading dialog is closed, a message is shown and the refresh stops.
        if (null == e) {
            // Both accepts and rejects are tracked with the request id and the decision.
            AnalyticsTracker.trackJoinRequestResponse(getActivity().getApplication(), gtPlayerObjectId, status);

            if (status) {
                LocalBroadcastManager helper = LocalBroadcastManager.getInstance(getActivity());
                Intent intent = new Intent(ACTION_UPDATE_MEMBER);
                // Setting all three flags, with update_all_member_now, makes each registered tab
                // reload at once. For example, an accepted applicant leaves the applicant list and
                // appears in the member list.
                intent.putExtra(ACTION_UPDATE_MEMBER_INDEX, new boolean[]{true, true, true});

                intent.putExtra("update_all_member_now", true);
                helper.sendBroadcast(intent);

                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.team_addPlayer_dialog_addedPlayerSuccess,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.team_memberEditor_dialog_hasRejectedThisPlayerToJoin,
                        Toast.LENGTH_SHORT).show();
            }

            // The current list is reloaded after either decision. For an accept, updateReceiver
            // also reloads this JOIN_APPLY tab, since flag 0 is set.
            reloadMembers();
        } else {
            // On failure the refresh header started by acceptPlayer or denyPlayer is stopped here,
            // because no reload will stop it.
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
        }
    }

    private void beginRefreshAfterLink() {
        mPtrFrameLayout.autoRefresh();
    }

    private void beginRefreshAfterAccept() {
        mPtrFrameLayout.autoRefresh();
    }

    private void beginRefreshNormal() {
        mPtrFrameLayout.autoRefresh();
    }

    /**
     * item is the chosen row of apply_confirm_items: 0 adds the applicant and 1 links the
     * applicant to an existing anonymous player.
     */
    private void onAddOptionSelected(int position, List<GolfTeamPlayerModel> golfTeamPlayerModels, DialogInterface dialog, int item) {
        switch (item) {
            // Add to team
            case 0:
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.general_checkNetwork,
                            Toast.LENGTH_SHORT).show();
                } else {
                    showAddConfirmDialog(position);
                }
                break;

            // Link account
            case 1:
                Bundle args = new Bundle();

                ParseObjectProxy parseObjectProxy = new ParseObjectProxy();
                // The tapped applicant is wrapped as a proxy under the same key this fragment
                // reads its own argument from.
                parseObjectProxy.setParseObject(mAdapter.getItem(position));
                args.putParcelable(ARG_PARSE_OBJECT_PROXY, parseObjectProxy);

                // Will show the unlinked players
                ArrayList<ParseObjectProxy> parcelableArrayList = new ArrayList<>();
                // Every active anonymous player found by onAddClicked is wrapped, so the link
                // screen can offer them as targets.
                for (int i=0; i < golfTeamPlayerModels.size(); i++) {
                    ParseObjectProxy proxy = new ParseObjectProxy();
                    proxy.setParseObject(golfTeamPlayerModels.get(i));
                    parcelableArrayList.add(proxy);
                }
                args.putParcelableArrayList("arg_parse_object_proxy_array", parcelableArrayList);

                args.putString("arg_playerObjectId", mGolfTeamPlayerModel.getObjectId());
                ((TeamMembersHolderFragment) getParentFragment()).navigateToConnectAccount(args);
                break;

            default:
                break;
        }

    }

    /**
     * Used when the team has no active anonymous player, so the only choice is to add. Any other
     * item index does nothing.
     */
    private void addNewPlayer(int position, DialogInterface dialog, int item) {
                switch (item) {
                    // Add 添加成員
                    case 0:
                        if (!AppUtils.isNetworkConnected(getActivity())) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.general_checkNetwork,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showAddConfirmDialog(position);
                        }
                        break;
                }
    }
    /**
     * Call back of a list item click listener.
     */
    @Override
    public void onDenyClicked(int index) {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.general_alert)
                .setMessage(getString(R.string.team_memberList_dialog_sureToDeny) + mAdapter.getItem(index).getUser().getRealName()+"?")
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok, (dialog, which) -> denyPlayer(index, dialog, which))
                .show();
    }

    /**
     * Call back of a Btn item click listener.
     */
    @Override
    public void onAddClicked(int position){

        // The list is empty when the lambda below is created and filled in the loop after it. The
        // lambda reads it only when a dialog item is tapped, so it sees the filled list.
        List<GolfTeamPlayerModel> anonymousAndActiveList = new ArrayList<>();

        DialogInterface.OnClickListener onDialogListener = (dialog, which) -> onAddOptionSelected(position, anonymousAndActiveList, dialog, which);
        DialogInterface.OnClickListener addNewPlayerListener = (dialog, item) -> addNewPlayer(position, dialog, item);

        // Picks players who are both anonymous and ACTIVE. For example, with an ACTIVE anonymous
        // player and a pending anonymous one, only the first is collected.
        for (int i = 0; i < mPlayers.size(); i++) {
            if (((GolfTeamPlayerModel)(mPlayers.get(i))).getUser().isAnonymousUser() &&
                    ((GolfTeamPlayerModel)(mPlayers.get(i))).getStatus().equals("ACTIVE"))
                anonymousAndActiveList.add(((GolfTeamPlayerModel)(mPlayers.get(i))));
        }

        ChoiceDialogBuilder builder = ChoiceDialogBuilder.create(getActivity());
        builder.setTitle(R.string.team_memberList_dialog_whatToDoForNewPlayer);

        // With at least one candidate the dialog also offers linking, through apply_confirm_items.
        // Otherwise only the add choice is shown.
        if (anonymousAndActiveList.size() > 0) {
            builder.setItems(getResources().getStringArray(R.array.apply_confirm_items), onDialogListener);
        } else {
            builder.setItems(getResources().getStringArray(R.array.apply_confirm_item_to_add_new), addNewPlayerListener);
        }

        builder.show();
    }

    private void showFilteredPlayers() {
        List<GolfTeamPlayerModel> pendingPlayers = new ArrayList<>();
        List<GolfTeamPlayerModel> filteredPlayers = new ArrayList<>();
        List<GolfTeamPlayerModel> anonymousPlayers = new ArrayList<>();

        String status;
        // Each row is checked twice: once by status and once for anonymity. A row can therefore
        // land in two lists.
        for (int i = 0; i < mPlayers.size(); i++) {
            status = ((GolfTeamPlayerModel)(mPlayers.get(i))).getStatus();

            // Example: A is ACTIVE and anonymous, B is ADMIN_ACCEPTANCE_PENDING, and C is
            // USER_ACCEPTANCE_PENDING. Then filtered holds A and C, pending holds B, and anonymous
            // holds A.
            if (status.equals("ADMIN_ACCEPTANCE_PENDING")) {
                pendingPlayers.add(((GolfTeamPlayerModel)(mPlayers.get(i))));
            } else if (status.equals("ACTIVE") || status.equals("USER_ACCEPTANCE_PENDING")) {
                filteredPlayers.add(((GolfTeamPlayerModel)(mPlayers.get(i))));
            }

            // Filter anonymous account
            if ((((GolfTeamPlayerModel)(mPlayers.get(i))).getUser() != null) &&
                    (((GolfTeamPlayerModel)(mPlayers.get(i))).getUser().isAnonymousUser()))
            {
                anonymousPlayers.add((GolfTeamPlayerModel)(mPlayers.get(i)));
            }
        }

        PlayerComparator mPlayerComparator = new PlayerComparator();
        // Only the member list is sorted with PlayerComparator. The pending and anonymous lists
        // keep the query's newest-joined-first order.
        Collections.sort(filteredPlayers, mPlayerComparator);

        switch (membersOption) {
            case TEAM_MEMBERS:
            case NORMAL_USER_MEMBERS:
                mAdapter.setPlayers(filteredPlayers);
                break;

            case JOIN_APPLY:
                mAdapter.setPlayers(pendingPlayers);

                TeamMembersHolderFragment fragment = (TeamMembersHolderFragment) getParentFragment();
                // The applicant tab's title shows how many requests are pending. With one pending
                // row, as in the example above, that count is 1.
                fragment.updateTabTitle(pendingPlayers.size());
                break;

            // The unlinked-player view shows every anonymous row, whatever its status.
            case CONNECTED_NOT_YET:
                mAdapter.setPlayers(anonymousPlayers);
                break;
        }
    }

    /**
     * The action and extra names are shared by the sender in onRespondResult and this receiver.
     */
    private static final String ACTION_UPDATE_MEMBER = "update_member";
    private static final String ACTION_UPDATE_MEMBER_INDEX = "update_member_index";
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_UPDATE_MEMBER)) {

                    boolean[] indexes = intent.getBooleanArrayExtra(ACTION_UPDATE_MEMBER_INDEX);
                    // A payload without exactly three flags is ignored. That protects the fixed
                    // indexes read below.
                    if (indexes == null || indexes.length != 3) {
                        return;
                    }

                    // Flag 0 belongs to JOIN_APPLY, flag 1 to TEAM_MEMBERS and flag 2 to
                    // CONNECTED_NOT_YET. needsReload is set even when the reload happens
                    // immediately, so the next onViewCreated reloads once more.
                    switch (membersOption) {
                        case TEAM_MEMBERS:
                            if (indexes[1]) {
                                needsReload = true;
                                if (intent.getBooleanExtra("update_all_member_now", false))
                                    reloadMembers();
                            }
                            break;

                        case JOIN_APPLY:
                            if (indexes[0]) {
                                needsReload = true;
                                if (intent.getBooleanExtra("update_all_member_now", false))
                                    reloadMembers();
                            }
                            break;

                        case CONNECTED_NOT_YET:
                            if (indexes[2]) {
                                needsReload = true;
                                if (intent.getBooleanExtra("update_all_member_now", false))
                                    reloadMembers();
                            }
                            break;

                    }
                }
            }
    };

    private final PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pulling is allowed only when the list content is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Every autoRefresh in this class is paired with its own query or save. Skipping those
            // refreshes here means only a user pull starts a reload.
            if (frame.isAutoRefresh()) return;
            AppUtils.hideKeyboard(getActivity());
            if (AppUtils.isNetworkConnected(getActivity())) {
                reloadMembers();
                // Clearing the search text fires onTextChanged with empty text, which resets the
                // adapter filter to the full list.
                mEditText.setText("");
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                // When offline, the pulled header is closed at once, because no query will finish
                // it.
                if (frame.isRefreshing())
                    frame.refreshComplete();
            }
        }
    };

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (mAdapter != null) {
                // Filtering is done by the adapter on each keystroke over the players last given
                // to it, without a new query.
                mAdapter.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private final FindCallback findCallback = new FindCallback() {
        @Override
        public void done(final Object o, Throwable throwable) {
            // The untyped overload forwards to the typed one, so both signatures share the
            // handling below.
            done((List) o, (ParseException) throwable);
        }

        @Override
        public void done(final List golfTeamPlayerModels, ParseException e) {
            // A reply that arrives after the fragment is detached, or before any view has set up
            // the frame layout, is dropped.
            if (!isAdded() || mPtrFrameLayout == null) {
                return;
            }

            // The header is stopped on success and on failure alike. On failure mPlayers and the
            // shown list stay as they were.
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            if (e == null && golfTeamPlayerModels != null) {
                mPlayers = golfTeamPlayerModels;
                // The menu is rebuilt because mPlayers is now non-null, which allows the add icon.
                getActivity().invalidateOptionsMenu();
                showFilteredPlayers();

                // Save data by model list
                if (membersOption == MembersOption.TEAM_MEMBERS ||
                        membersOption == MembersOption.NORMAL_USER_MEMBERS) {
                    // Only the full-member modes save the result, both pinned under the
                    // TeamMembers label and in QueryCache. The cache entry is what the next
                    // loadMembers shows first.
                    ParseObject.pinAllInBackground("TeamMembers", golfTeamPlayerModels,
                            e1 -> {
                            });

                    LruCache cache = QueryCache.getCache();
                    if (mGolfTeamPlayerModel != null)
                        cache.put(mGolfTeamPlayerModel.getObjectId(), golfTeamPlayerModels);
                }

            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This checks the current user's own record, not the tapped row. A user whose own
            // membership is still pending cannot open any profile.
            if (mGolfTeamPlayerModel.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                return; // Do nothing if player is still pending
            }

            ParseObjectProxy parseObjectProxy = new ParseObjectProxy();
            parseObjectProxy.setParseObject(mAdapter.getItem(position));

            Bundle args;
            int accountStatus;
            switch (membersOption) {
                case TEAM_MEMBERS:
                    if (mAdapter != null) {
                        args = new Bundle();
                        // Add parseObjectProxy to transfer data
                        args.putParcelable(ARG_PARSE_OBJECT_PROXY, parseObjectProxy);
                        // A user with write access to the tapped player's team, according to its
                        // ACL, is treated as an administrator.
                        args.putBoolean("is_administrator", mAdapter.getItem(position).getGolfTeam().getACL()
                                .getWriteAccess(ParseUser.getCurrentUser()));

                        // The code chosen here is 1003 for an anonymous player, 1002 for
                        // USER_ACCEPTANCE_PENDING, and 1001 otherwise. For example, an ACTIVE
                        // linked player gives 1001.
                        if (mAdapter.getItem(position).getUser().isAnonymousUser()) {
                            accountStatus = 1003;
                        } else {
                            if (mAdapter.getItem(position).getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                                accountStatus = 1002;
                            } else {
                                accountStatus = 1001;
                            }
                        }

                        args.putInt("connected_account_status", accountStatus);
                        args.putString("user_Object_Id", mAdapter.getItem(position).getUser().getObjectId());
                        args.putString("team_player_Object_Id", mAdapter.getItem(position).getObjectId());
                        args.putString("arg_playerObjectId", mGolfTeamPlayerModel.getObjectId());

                        // Administrators open the profile through the parent fragment. Other users
                        // use this fragment's navigation action.
                        if (mAdapter.getItem(position).getGolfTeam().getACL().getWriteAccess(ParseUser.getCurrentUser())) {
                            ((TeamMembersHolderFragment) getParentFragment()).navigateToMemberProfile(args);
                        } else {
                            NavHostFragment.findNavController(TeamMembersFragment.this)
                                    .navigate(R.id.action_teamMembersFragment_to_teamMemberProfileFragment, args);
                        }
                    }
                    break;

                case CONNECTED_NOT_YET:

                    GolfTeamPlayerModel golfTeamPlayerModel = mAdapter.getItem(position);

                    // A rejected invitation only shows a notice, and tapping OK clears the
                    // rejection instead of opening the profile.
                    if (golfTeamPlayerModel.isRejected()) {
                        // 被擁有者拒絕
                        UserModel cacheUser = mAdapter.getItem(position).getCacheUser();

                        String name = "";
                        // Without a cached user, the name in the message is empty.
                        if (cacheUser != null) {
                            name = cacheUser.getRealName();
                        }
                        String message = String.format(getString(R.string.team_memberList_dialog_invitationHasBeenRejectedBy), name);
                        new MaterialAlertDialogBuilder(getActivity())
                                .setTitle(R.string.general_alert)
                                .setMessage(message)
                                .setPositiveButton(R.string.general_iGotIt, (dialog, which) -> onRejectedAcknowledged(golfTeamPlayerModel, dialog, which))
                                .show();
                        return;
                    }

                    if (mAdapter != null) {
                        args = new Bundle();
                        // transfer data
                        args.putParcelable(ARG_PARSE_OBJECT_PROXY, parseObjectProxy);
                        args.putBoolean("is_administrator", mAdapter.getItem(position).getGolfTeam().getACL()
                                .getWriteAccess(ParseUser.getCurrentUser()));

                        if (mAdapter.getItem(position).getUser().isAnonymousUser()) {
                            accountStatus = 1003;
                        } else {
                            if (mAdapter.getItem(position).getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                                accountStatus = 1002;
                            } else {
                                accountStatus = 1001;
                            }
                        }

                        args.putInt("connected_account_status", accountStatus);
                        args.putString("user_Object_Id", mAdapter.getItem(position).getUser().getObjectId());
                        args.putString("team_player_Object_Id", mAdapter.getItem(position).getObjectId());
                        args.putString("arg_playerObjectId", mGolfTeamPlayerModel.getObjectId());

                        if (mAdapter.getItem(position).getGolfTeam().getACL().getWriteAccess(ParseUser.getCurrentUser())) {
                            ((TeamMembersHolderFragment) getParentFragment()).navigateToMemberProfile(args);
                        } else {
                            NavHostFragment.findNavController(TeamMembersFragment.this)
                                    .navigate(R.id.action_teamMembersFragment_to_teamMemberProfileFragment, args);
                        }
                    }
                    break;

                case JOIN_APPLY:

                    args = new Bundle();
                    // Add parseObjectProxy to transfer data
                    args.putParcelable(ARG_PARSE_OBJECT_PROXY, parseObjectProxy);
                    args.putBoolean("is_administrator", false);
                    // In this branch the status key carries a boolean, true when the applicant is
                    // not anonymous, instead of the integer codes used by the other branches.
                    args.putBoolean("connected_account_status", !mAdapter.getItem(position).getUser().isAnonymousUser());
                    args.putBoolean("should_not_query_data", true);
                    args.putString("arg_playerObjectId", mGolfTeamPlayerModel.getObjectId());
                    ((TeamMembersHolderFragment) getParentFragment()).navigateToMemberProfile(args);

                    break;

                case NORMAL_USER_MEMBERS:

                    args = new Bundle();
                    args.putParcelable(ARG_PARSE_OBJECT_PROXY, parseObjectProxy);
                    args.putBoolean("is_administrator", false);

                    if (mAdapter.getItem(position).getUser().isAnonymousUser())
                        accountStatus = 1003;
                    else {
                        if (mAdapter.getItem(position).getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                            accountStatus = 1002;
                        } else {
                            accountStatus = 1001;
                        }
                    }
                    args.putInt("connected_account_status", accountStatus);
                    args.putString("user_Object_Id", mAdapter.getItem(position).getUser().getObjectId());
                    args.putString("arg_playerObjectId", mGolfTeamPlayerModel.getObjectId());
                    args.putString("team_player_Object_Id", mAdapter.getItem(position).getObjectId());

                    // Normal users always go through this fragment's navigation action, with
                    // administrator set to false.
                    NavHostFragment.findNavController(TeamMembersFragment.this)
                            .navigate(R.id.action_teamMembersFragment_to_teamMemberProfileFragment, args);

                    break;

                case CONNECT_ACCOUNT:
                    break;

                case SELECT_CAPTAIN_OR_EXE_SECRETARY:
                    break;

                default:
                    break;
            }
        }
    };

    // the user has acknowledged the rejected invitation
    private void onRejectedAcknowledged(@NonNull GolfTeamPlayerModel model, DialogInterface dialog, int which) {
        // The header shows while the save runs. onSaveResult stops it through the reload or
        // directly.
        mPtrFrameLayout.autoRefresh();

        // remove rejected status
        model.remove("cachedUser");
        model.remove("isRejected");

        model.saveInBackground(e -> onSaveResult(e));
    }

    private void onSaveResult(ParseException e) {
        // The save can finish after the fragment is detached. In that case the list and header are
        // not touched.
        if (!isAdded()) {
            return;
        }

        if (null == e) {
            // A successful save reloads from the network, and that reply closes the refresh
            // header. A failed save only stops the header, without any message.
            reloadMembers();
        } else {
            if (mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
        }
    }
}
