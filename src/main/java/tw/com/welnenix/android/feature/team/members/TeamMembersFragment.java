/*
 * Shows one tab of a golf team's player list: join applications, team members, players not yet
 * tied to a real account, or the list an ordinary member sees. The MemberListType passed in the
 * arguments picks the tab. Players for the current player's team come from the injected
 * SocialRepository and are kept in the players field. refreshAdapter sorts them into buckets by
 * status and hands the tab's bucket to MemberListAdapter as row objects, and taps map a row back
 * to its player by object id. Accepting or declining an application ends in setPlayerStatus, and
 * an accept is followed by an "update_member" local broadcast that makes the other registered tabs
 * reload.
 */
package tw.com.welnenix.android.feature.team.members;

import app.adapters.MemberListAdapter;
import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cache.PlayerCache;
import session.AppContextHolder;
import app.golf.data.BulletinMapper;
import app.golf.data.SocialRepository;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.dto.TeamMemberRowDto;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import app.sort.PlayerRoleComparator;
import app.golf.ui.AppUtils;

import android.app.Activity;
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
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import util.ErrorMessages;

import javax.inject.Inject;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.ListDialog;
import tw.com.welnenix.android.infrastructure.component.LoadingDialog;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;

/**
 * Implements MemberActionListener so that the accept and decline actions of JOIN_APPLY rows reach
 * onAccept and onDecline here.
 */
public class TeamMembersFragment extends HiltTeamMembersFragment implements MemberListAdapter.MemberActionListener {


    /**
     * Injected repository used to load the team's players, save a player and set a join request's
     * status. fetchMembers calls it, so it must be injected before the view is created.
     */
    @Inject
    SocialRepository teamPlayerService;

    /**
     * refreshAdapter fills rows only for JOIN_APPLY, TEAM_MEMBERS, NORMAL_USER_MEMBERS and
     * CONNECTED_NOT_YET. CONNECT_ACCOUNT and SELECT_CAPTAIN_OR_EXE_SECRETARY fall to its default
     * branch, so the adapter gets no rows for them there.
     */
    public enum MemberListType {
        JOIN_APPLY,
        TEAM_MEMBERS,
        CONNECTED_NOT_YET,
        NORMAL_USER_MEMBERS,
        CONNECT_ACCOUNT,
        SELECT_CAPTAIN_OR_EXE_SECRETARY
    }

    /**
     * Set once in onCreate and never null after it, since a missing value becomes
     * NORMAL_USER_MEMBERS. It decides the header text, the empty text, which bucket is shown, what
     * a tap does and whether the update receiver is registered.
     */
    private MemberListType listType;

    /**
     * When true, rows get no click listener and the add-member menu is not inflated.
     */
    private boolean isSecretaryPromotion;

    /**
     * Non-null only while an accept or reject request is running. onRespondFinished dismisses it
     * and sets it back to null, and the null checks before showing it keep a second request from
     * stacking another dialog.
     */
    private LoadingDialog loadingDialog;

    private MemberListAdapter adapter;

    /**
     * The viewing user's team player, unwrapped from playerProxy. Its team is what gets loaded,
     * its object id is the PlayerCache key, and the id is passed on as "arg_playerObjectId".
     */
    private GolfTeamPlayerModel currentPlayer;

    private ParseObjectProxy playerProxy;

    private WelnenixStoreHouseFrameLayout ptrLayout;

    private EditText searchInput;

    /**
     * Set by updateReceiver when a broadcast targets this tab. The next onViewCreated reads it,
     * forces a server reload and clears it.
     */
    private boolean pendingRefresh = false;

    private LocalBroadcastManager broadcastManager;

    /**
     * Raw GolfTeamPlayerModel list from the last successful load or from the cache. It stays null
     * until the first result arrives, and refreshAdapter, findPlayerAt and onAccept all read it.
     */
    private List players;

    /**
     * Stores the three values under the same keys that onCreate and onSaveInstanceState use.
     */
    public static TeamMembersFragment newInstance(MemberListType listType, ParseObjectProxy parseObjectProxy, boolean isSecretaryPromotion) {
        TeamMembersFragment fragment = new TeamMembersFragment();
        Bundle args = new Bundle();
        args.putSerializable("members_options", listType);
        args.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        args.putBoolean("arg_is_secretary_promotion", isSecretaryPromotion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first creation reads the arguments, and a re-creation reads the state written by
        // onSaveInstanceState. Both use the same keys, so either path restores the same three
        // values.
        if (savedInstanceState == null) {
            listType = (MemberListType) getArguments().getSerializable("members_options");
            isSecretaryPromotion = getArguments().getBoolean("arg_is_secretary_promotion", false);
            playerProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            listType = (MemberListType) savedInstanceState.getSerializable("members_options");
            isSecretaryPromotion = savedInstanceState.getBoolean("arg_is_secretary_promotion", false);
            playerProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }

        if (playerProxy != null) {
            // The cast expects the proxy to wrap a GolfTeamPlayerModel. With no proxy,
            // currentPlayer stays null, and the later code that dereferences it would then fail.
            currentPlayer = (GolfTeamPlayerModel) playerProxy.getParseObject();
        }

        if (listType == null) {
            listType = MemberListType.NORMAL_USER_MEMBERS;
        }

        // Only tabs other than NORMAL_USER_MEMBERS listen for "update_member". Registering here,
        // with the matching unregister in onDestroy, keeps the receiver alive while the view is
        // destroyed and re-created.
        if (!listType.equals(MemberListType.NORMAL_USER_MEMBERS)) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_member");
            broadcastManager.registerReceiver(updateReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_fragment, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored view is bound the same way as a new one, so the adapter, listeners, ptrLayout
        // handler and search watcher are set up on every view.
        if (listType == null) {
            return;
        }

        final RelativeLayout searchView = view.findViewById(R.id.rl_search);
        ListView listView = view.findViewById(R.id.list_view);
        TextView tvOptions = view.findViewById(R.id.tvOptions);

        ptrLayout = view.findViewById(R.id.store_house_ptr_frame);
        ptrLayout.setPtrHandler(refreshHandler);


        String team = "";
        if (currentPlayer != null && currentPlayer.getGolfTeam() != null && currentPlayer.getGolfTeam().getTeamName() != null) {
            team = currentPlayer.getGolfTeam().getTeamName();
        }
        // The team name falls back to an empty string when any link of the chain is null. The text
        // is only applied in the branches that check the same chain again.
        String description = String.format(Locale.getDefault(), getString(R.string.members_tip), team);

        // CONNECT_ACCOUNT and SELECT_CAPTAIN_OR_EXE_SECRETARY leave the header text and the search
        // bar as the layout defines them.
        switch (listType) {
            case CONNECTED_NOT_YET:
                searchView.setVisibility(View.GONE);
                tvOptions.setText(getString(R.string.members_connected_not_yet));
                break;
            case CONNECT_ACCOUNT:

                break;
            case SELECT_CAPTAIN_OR_EXE_SECRETARY:

                break;
            case JOIN_APPLY:
                searchView.setVisibility(View.GONE);
                tvOptions.setText(getString(R.string.members_join_apply));
                break;
            case TEAM_MEMBERS:
                if (currentPlayer != null && currentPlayer.getGolfTeam() != null && currentPlayer.getGolfTeam().getTeamName() != null) {
                    tvOptions.setText(description);
                }
                break;
            case NORMAL_USER_MEMBERS:
                if (currentPlayer != null && currentPlayer.getGolfTeam() != null && currentPlayer.getGolfTeam().getTeamName() != null) {
                    tvOptions.setText(description);
                }
                break;
            default:
                break;
        }


        // The empty view and adapter are set only when the ListView has none yet.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(bindEmptyView(view, listType));
        }

        searchInput = view.findViewById(R.id.search_view);
        // A watcher is added to each new EditText. Typing filters the adapter's rows, not the
        // players list.
        searchInput.addTextChangedListener(searchWatcher);


        // The adapter field is reused when the view is re-created, so rows bound earlier survive.
        // Only the ListView is new.
        if (listView.getAdapter() == null) {
            if (adapter == null)
                adapter = new MemberListAdapter(getActivity(), listType);
            listView.setAdapter(adapter);
            if (!isSecretaryPromotion) {
                listView.setOnItemClickListener(itemClickListener);
            }
        }


        // Only JOIN_APPLY rows send their accept and decline actions to this fragment.
        if (listType.equals(MemberListType.JOIN_APPLY)) {
            adapter.setMemberActionListener(this);
        }


        // Three cases follow. A pending broadcast forces a server reload. A tab with a
        // TeamMembersHolderFragment parent reloads when the parent asks for it, rebinds a list it
        // already has, or on first load shows cached players and then fetches. The ordinary-member
        // tab rebinds or loads cached. The posted autoRefresh only starts the spinner after
        // layout: onRefreshBegin ignores automatic refreshes, so the direct load call here does
        // the fetching.
        if (pendingRefresh) {
            ptrLayout.post(this::startDeferredRefresh);
            reloadMembers();
            pendingRefresh = false;
        } else if (!listType.equals(MemberListType.NORMAL_USER_MEMBERS)) {
            // This cast expects the parent to be a TeamMembersHolderFragment for every tab except
            // NORMAL_USER_MEMBERS.
            TeamMembersHolderFragment holder = (TeamMembersHolderFragment) getParentFragment();
            //noinspection ConstantConditions
            if (holder.getNeedsRefresh()) {
                holder.setNeedsRefresh(false);
                reloadMembers();
            } else if (players != null) {
                refreshAdapter();
            } else {
                ptrLayout.post(this::startEmptyRefresh);
                loadMembersCached();
            }
        } else {
            if (players != null) {
                refreshAdapter();
            } else {
                ptrLayout.post(this::startNormalRefresh);
                loadMembersCached();
            }
        }
        setHasOptionsMenu(true);
    }


    /**
     * @param view     parent view.
     * @param listType list type determines which view should display.
     * @return empty view.
     */
    private View bindEmptyView(View view, MemberListType listType) {

        // Only CONNECTED_NOT_YET and JOIN_APPLY set their own text. Every other type keeps the
        // text from the layout.
        final TextView empty = view.findViewById(R.id.activity_list_tv_empty);

        switch (listType) {
            case CONNECTED_NOT_YET:
                empty.setText(R.string.members_empty_connected_not_yet);
                break;
            case JOIN_APPLY:
                empty.setText(R.string.members_empty_join_apply);
                break;
            case TEAM_MEMBERS:
                break;
            case NORMAL_USER_MEMBERS:
                break;
            default:
                break;
        }
        return empty;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // players is null until the first load finishes. onMembersLoaded then calls
        // invalidateOptionsMenu, so the add-member item can only appear after members have
        // arrived.
        if (!listType.equals(MemberListType.NORMAL_USER_MEMBERS) && !isSecretaryPromotion && players != null) {
            inflater.inflate(R.menu.group_add_member_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_group_add_member) {
            // Passes the team's object id and the current player's id to AddMemberActivity.
            // currentPlayer and its team must both be non-null here.
            Intent intent = new Intent(getActivity(), AddMemberActivity.class);
            //noinspection ConstantConditions
            intent.putExtra("teamObjectId", currentPlayer.getGolfTeam().getObjectId());
            intent.putExtra("arg_playerObjectId", currentPlayer.getObjectId());
            startActivity(intent);
            //noinspection ConstantConditions
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when leaving, so it does not stay open over the next screen after a
        // search.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys as the arguments so that onCreate can restore from either bundle.
        outState.putSerializable("members_options", listType);
        outState.putBoolean("arg_is_secretary_promotion", isSecretaryPromotion);
        outState.putParcelable("arg_parse_object_proxy", playerProxy);
    }

    /**
     * Turns a tapped row into its player, then builds arguments for the next screen according to
     * listType. Nothing happens while the viewing player's own status is USER_ACCEPTANCE_PENDING.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (currentPlayer.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                return;
            }

            // The position indexes the adapter's current, possibly filtered, rows. findPlayerAt
            // matches that row to a player by object id, so a tap still lands on the right player
            // after a search.
            GolfTeamPlayerModel tmpPlayer = findPlayerAt(position);
            if (tmpPlayer == null) {
                return;
            }


            // Wraps the tapped player so it can travel in a Bundle as a Parcelable.
            ParseObjectProxy proxy = new ParseObjectProxy();
            proxy.setParseObject(tmpPlayer);

            Bundle arguments;


            switch (listType) {
                case JOIN_APPLY:

                    arguments = new Bundle();

                    arguments.putParcelable("arg_parse_object_proxy", proxy);
                    arguments.putBoolean("is_administrator", false);
                    // This branch stores "connected_account_status" as a boolean that is true for
                    // a non-anonymous user. The other branches store an int under the same key.
                    arguments.putBoolean("connected_account_status", !tmpPlayer.getUser().isAnonymousUser());
                    arguments.putBoolean("should_not_query_data", true);
                    arguments.putString("arg_playerObjectId", currentPlayer.getObjectId());

                    ((TeamMembersHolderFragment) getParentFragment()).openSecretaryPromotion(arguments);
                    break;

                case TEAM_MEMBERS:

                    if (adapter == null) {
                        return;
                    }

                    arguments = new Bundle();

                    arguments.putParcelable("arg_parse_object_proxy", proxy);

                    // True when the signed-in user has write access on the tapped player's team
                    // ACL. Such users go to openSecretaryPromotion, and everyone else navigates to
                    // the member detail screen.
                    boolean isAdmin = tmpPlayer.getGolfTeam().getACL().getWriteAccess(AppContextHolder.getCurrentUser());
                    arguments.putBoolean("is_administrator", isAdmin);
                    // The anonymous check comes first, so an anonymous player gets 1003 even while
                    // pending. Otherwise USER_ACCEPTANCE_PENDING gives 1002 and anything else
                    // gives 1001. Example: a non-anonymous ACTIVE player gives 1001.
                    int status;
                    if (tmpPlayer.getUser().isAnonymousUser()) {
                        status = 1003;
                    } else if (tmpPlayer.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                        status = 1002;
                    } else {
                        status = 1001;
                    }
                    arguments.putInt("connected_account_status", status);
                    arguments.putString("user_Object_Id", tmpPlayer.getUser().getObjectId());
                    arguments.putString("team_player_Object_Id", tmpPlayer.getObjectId());
                    arguments.putString("arg_playerObjectId", currentPlayer.getObjectId());

                    if (isAdmin) {
                        ((TeamMembersHolderFragment) getParentFragment()).openSecretaryPromotion(arguments);
                    } else {
                        NavHostFragment.findNavController(TeamMembersFragment.this)
                                .navigate(R.id.action_team_members_holder_fragment_to_memberDetailFragment, arguments);
                    }
                    break;

                case CONNECTED_NOT_YET:


                    // A rejected player gets a retry dialog instead of navigation. Retry removes
                    // "cachedUser" and "isRejected", then saves the team player and reloads when
                    // that succeeds.
                    if (tmpPlayer.isRejected()) {
                        // Stays empty when the player has no cached user, so the message is
                        // formatted with an empty name.
                        String playerName = "";
                        if (tmpPlayer.getCacheUser() != null) {
                            playerName = tmpPlayer.getCacheUser().getRealName();
                        }

                        String message = String.format(getString(R.string.join_retry_description), playerName);

                        new MaterialAlertDialogBuilder(getActivity())
                                .setTitle(R.string.title_alert)
                                .setMessage(message)
                                .setPositiveButton(R.string.action_retry, (dialog, which) -> {
                                    // Clear the rejection and save the player again.
                                    ptrLayout.autoRefresh();
                                    tmpPlayer.remove("cachedUser");
                                    tmpPlayer.remove("isRejected");
                                    // The spinner started above loads nothing itself.
                                    // onActionResult either reloads, and onMembersLoaded then ends
                                    // the spinner, or ends the spinner directly on an error.
                                    teamPlayerService.savePlayer(tmpPlayer, (e) -> onActionResult(e));
                                }).show();
                        // A rejected player never reaches the detail screen; only the retry dialog
                        // is shown.
                        return;
                    }

                    if (adapter == null) {
                        return;
                    }

                    arguments = new Bundle();

                    arguments.putParcelable("arg_parse_object_proxy", proxy);

                    // Same admin test and status mapping as in TEAM_MEMBERS, applied to players
                    // that are not yet connected.
                    boolean isAdminisrator = tmpPlayer.getGolfTeam().getACL().getWriteAccess(AppContextHolder.getCurrentUser());
                    arguments.putBoolean("is_administrator", isAdminisrator);
                    int status2;
                    if (tmpPlayer.getUser().isAnonymousUser()) {
                        status2 = 1003;
                    } else if (tmpPlayer.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                        status2 = 1002;
                    } else {
                        status2 = 1001;
                    }
                    arguments.putInt("connected_account_status", status2);
                    arguments.putString("user_Object_Id", tmpPlayer.getUser().getObjectId());
                    arguments.putString("team_player_Object_Id", tmpPlayer.getObjectId());
                    arguments.putString("arg_playerObjectId", currentPlayer.getObjectId());

                    if (isAdminisrator) {
                        ((TeamMembersHolderFragment) getParentFragment()).openSecretaryPromotion(arguments);
                    } else {
                        NavHostFragment.findNavController(TeamMembersFragment.this)
                                .navigate(R.id.action_team_members_holder_fragment_to_memberDetailFragment, arguments);
                    }
                    break;

                case NORMAL_USER_MEMBERS:

                    // Ordinary members always get is_administrator false and always go to the
                    // member detail screen, never to openSecretaryPromotion.
                    arguments = new Bundle();

                    arguments.putParcelable("arg_parse_object_proxy", proxy);
                    arguments.putBoolean("is_administrator", false);

                    int _status;
                    if (tmpPlayer.getUser().isAnonymousUser()) {
                        _status = 1003;
                    } else if (tmpPlayer.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                        _status = 1002;
                    } else {
                        _status = 1001;
                    }

                    arguments.putInt("connected_account_status", _status);
                    arguments.putString("user_Object_Id", tmpPlayer.getUser().getObjectId());
                    arguments.putString("arg_playerObjectId", currentPlayer.getObjectId());
                    arguments.putString("team_player_Object_Id", tmpPlayer.getObjectId());
                    NavHostFragment.findNavController(TeamMembersFragment.this)
                            .navigate(R.id.action_team_members_holder_fragment_to_memberDetailFragment, arguments);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAccept(int position) {

        // Filled before the dialog is shown and captured by dialogListener, so onOptionChosen sees
        // the finished candidate list.
        final List connectMember = new ArrayList<GolfTeamPlayerModel>();

        DialogInterface.OnClickListener dialogListener =
                (dialog, which) -> onOptionChosen(position, connectMember, dialog, which);
        DialogInterface.OnClickListener dialogPositive =
                (dialog, which) -> onSingleOptionChosen(position, dialog, which);

        // Rows only come from refreshAdapter, which reads players, so players is already set when
        // a row can call this.
        for (int i = 0; i < players.size(); i++) {
            //noinspection ConstantConditions
            if (((GolfTeamPlayerModel) players.get(i)).getUser().isAnonymousUser() && ((GolfTeamPlayerModel) players.get(i)).getStatus().equals("ACTIVE")) {
                connectMember.add(players.get(i));
            }
        }

        ListDialog listDialog = ListDialog.newInstance(getActivity());
        listDialog.setTitle(R.string.text_accept_member);
        if (connectMember.size() > 0) {
            listDialog.setItems(getResources().getStringArray(R.array.member_options_pick), dialogListener);
        } else {
            listDialog.setItems(getResources().getStringArray(R.array.member_one_option_not_data), dialogPositive);
        }
        listDialog.show();
    }


    /**
     * Item 0 checks the network and then asks for confirmation. Item 1 opens the parent's member
     * detail with the applicant and a proxy for each candidate. Any other index does nothing.
     */
    private void onOptionChosen(int position, List connectMember, DialogInterface dialog, int which) {

        switch (which) {
            case 0:
                if (AppUtils.isNetworkConnected(getActivity())) {
                    confirmAccept(position);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                GolfTeamPlayerModel tmpPlayer = findPlayerAt(position);
                if (tmpPlayer == null) {
                    return;
                }

                Bundle data = new Bundle();
                ParseObjectProxy proxy = new ParseObjectProxy();
                proxy.setParseObject(tmpPlayer);
                data.putParcelable("arg_parse_object_proxy", proxy);


                ArrayList<ParseObjectProxy> userList = new ArrayList<>();

                for (int i = 0; i < connectMember.size(); i++) {
                    ParseObjectProxy userProxy = new ParseObjectProxy();
                    userProxy.setParseObject((ParseObject) connectMember.get(i));
                    userList.add(userProxy);
                }
                // The candidates travel as a list of ParseObjectProxy under
                // "arg_parse_object_proxy_array", next to the applicant under
                // "arg_parse_object_proxy".
                data.putParcelableArrayList("arg_parse_object_proxy_array", userList);
                data.putString("arg_playerObjectId", currentPlayer.getObjectId());


                ((TeamMembersHolderFragment) getParentFragment()).openMemberDetail(data);
                break;
        }
    }


    /**
     * Without candidates, only item 0 is handled, with the same network check as in
     * onOptionChosen.
     */
    private void onSingleOptionChosen(int position, DialogInterface dialog, int which) {

        switch (which) {
            case 0:
                if (AppUtils.isNetworkConnected(getActivity())) {
                    confirmAccept(position);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Looks the player up again from the position at the moment the option is chosen. A row that
     * no longer matches any player silently shows no dialog.
     */
    private void confirmAccept(int position) {

        GolfTeamPlayerModel tmpPlayer = findPlayerAt(position);
        if (tmpPlayer == null) {
            return;
        }

        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.title_alert)
                .setMessage(getString(R.string.text_confirm_accept) + tmpPlayer.getUser().getRealName() + "?")
                .setNegativeButton(R.string.act_cancel, null)
                .setPositiveButton(R.string.act_ok, (dialog, which) -> approveMember(tmpPlayer, dialog, which)).show();
    }

    /**
     * No network check happens before this dialog. rejectMember checks the network once OK is
     * pressed.
     */
    @Override
    public void onDecline(int position) {

        GolfTeamPlayerModel tmpPlayer = findPlayerAt(position);

        if (tmpPlayer == null) {
            return;
        }

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.title_alert)
                .setMessage(getString(R.string.text_confirm_reject) + tmpPlayer.getUser().getRealName() + "?")
                .setNegativeButton(R.string.act_cancel, null)
                .setPositiveButton(R.string.act_ok, (dialog, which) -> rejectMember(tmpPlayer, dialog, which))
                .show();
    }

    /**
     * The network was already checked in onOptionChosen or onSingleOptionChosen before
     * confirmAccept ran. This shows the loading dialog and spinner, then sends the acceptance.
     */
    private void approveMember(GolfTeamPlayerModel tmpPlayer, DialogInterface dialog, int which) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }
        ptrLayout.autoRefresh();
        respondJoinRequest(tmpPlayer.getObjectId(), true);

    }

    /**
     * Checks the network first so that no loading dialog is left open when the request cannot be
     * sent.
     */
    private void rejectMember(GolfTeamPlayerModel tmpPlayer, DialogInterface dialog, int which) {

        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }
        ptrLayout.autoRefresh();
        respondJoinRequest(tmpPlayer.getObjectId(), false);
    }

    /**
     * Posted from onViewCreated so that autoRefresh runs after the layout pass. The three helpers
     * do the same thing.
     */
    private void startDeferredRefresh() {
        ptrLayout.autoRefresh();
    }

    private void startEmptyRefresh() {
        ptrLayout.autoRefresh();
    }

    private void startNormalRefresh() {
        ptrLayout.autoRefresh();
    }

    /**
     * Goes straight to the server, so anything on screen stays until the new result arrives.
     */
    private void reloadMembers() {
        fetchMembers(false);
    }

    private void loadMembersCached() {
        fetchMembers(true);
    }

    /**
     * withCaching only controls the cached preview; the server load always follows. currentPlayer
     * and its team must be non-null, because the load dereferences them without a check.
     */
    private void fetchMembers(boolean withCaching) {

        // Show cached members first, then load them from the server.
        if (withCaching && currentPlayer != null) {
            String teamId = currentPlayer.getObjectId();
            if (teamId != null) {
                // The key is currentPlayer's object id, the same key onMembersLoaded writes. A
                // cache hit immediately replaces players and rebinds the rows.
                players = (List) PlayerCache.getInstance().get(teamId);
                if (players != null) {
                    refreshAdapter();
                }
            }
        }
        //noinspection ConstantConditions
        teamPlayerService.loadTeamPlayers(currentPlayer.getGolfTeam(), (golfTeamPlayerModels, e) -> {
            onMembersLoaded(golfTeamPlayerModels, e);
        });
    }

    /**
     * Runs when the repository answers. It returns if the fragment is detached or has no view yet.
     * The spinner is ended before the error checks, so a failed load does not leave it spinning,
     * and an error or null result keeps the previous players.
     */
    private void onMembersLoaded(List golfTeamPlayerModels, Throwable e) {
        if (!isAdded()) {
            return;
        }

        if (ptrLayout == null) {
            return;
        }

        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }

        if (e != null) {
            return;
        }
        if (golfTeamPlayerModels == null) {
            return;
        }

        players = golfTeamPlayerModels;

        Activity activity = getActivity();
        // Rebuilds the options menu, because onCreateOptionsMenu only offers add-member once
        // players is non-null.
        activity.invalidateOptionsMenu();

        refreshAdapter();



        // Only full member lists are written back to the repository and cache. Every tab reads the
        // cache under the same key and filters the list in refreshAdapter, so a JOIN_APPLY preview
        // also comes from one of these lists.
        if (listType == MemberListType.TEAM_MEMBERS || listType == MemberListType.NORMAL_USER_MEMBERS) {
            teamPlayerService.addPlayers(golfTeamPlayerModels);
            LruCache playerCache = PlayerCache.getInstance();
            if(currentPlayer != null) {
                playerCache.put(currentPlayer.getObjectId(), golfTeamPlayerModels);
            }
        }

    }

    /**
     * Sorts every player into status buckets. waitList holds ADMIN_ACCEPTANCE_PENDING, and
     * joinList holds ACTIVE and USER_ACCEPTANCE_PENDING. connectList holds anyone with an
     * anonymous user, whatever the status. Example: an ACTIVE anonymous player lands in joinList
     * and connectList, and a player with any other status lands in no status bucket.
     */
    private void refreshAdapter() {
        List<GolfTeamPlayerModel> waitList = new ArrayList<>();
        List<GolfTeamPlayerModel> joinList = new ArrayList<>();
        List<GolfTeamPlayerModel> connectList = new ArrayList<>();

        for (int i = 0; i < players.size(); i++) {
            String status = ((GolfTeamPlayerModel) players.get(i)).getStatus();

            if (status.equals("ADMIN_ACCEPTANCE_PENDING")) {
                waitList.add((GolfTeamPlayerModel) players.get(i));
            } else if (status.equals("ACTIVE") || status.equals("USER_ACCEPTANCE_PENDING")) {
                joinList.add((GolfTeamPlayerModel) players.get(i));
            }

            // A player without a user is skipped for connectList but can still be in a status
            // bucket. getStatus, however, must not be null, or equals throws.
            if (((GolfTeamPlayerModel) players.get(i)).getUser() != null) {
                if (((GolfTeamPlayerModel) players.get(i)).getUser().isAnonymousUser()) {
                    connectList.add((GolfTeamPlayerModel) players.get(i));
                }
            }
        }

        // Only the member list is ordered with PlayerRoleComparator. The other two buckets keep
        // the order the server returned.
        Collections.sort(joinList, new PlayerRoleComparator());

        switch (listType) {
            case JOIN_APPLY:

                adapter.updateMembers((toListItems(waitList)));
                TeamMembersHolderFragment holder = ((TeamMembersHolderFragment) getParentFragment());
                //noinspection ConstantConditions
                holder.updateMemberTabCount(waitList.size());
                break;
            case TEAM_MEMBERS:
            case NORMAL_USER_MEMBERS:
                adapter.updateMembers((toListItems(joinList)));
                break;
            case CONNECTED_NOT_YET:
                adapter.updateMembers(toListItems(connectList));
                break;
            default:
                break;
        }
    }


    /**
     * checkCanDoRefresh uses the library's default test, so a pull only starts when the list is
     * scrolled to its top.
     */
    private PtrHandler refreshHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

            // Automatic refreshes come from code that has already started a load, so only a user's
            // pull gets past this check and triggers a reload.
            if (frame.isAutoRefresh()) {
                return;
            }

            AppUtils.hideKeyboard(getActivity());

            if (AppUtils.isNetworkConnected(getActivity())) {
                reloadMembers();
                // Clearing the search text runs the watcher with an empty string, which drops the
                // filter for the reloaded rows.
                searchInput.setText("");
            } else {
                // Without a network, the spinner is stopped right away, because no load is running
                // that could end it.
                Toast.makeText(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }

    };

    /**
     * Result of saving a retried player. Success reloads the members, which ends the spinner in
     * onMembersLoaded, and an error only stops the spinner.
     */
    private void onActionResult(Throwable e) {

        if (!isAdded()) {
            return;
        }

        if (e == null) {
            reloadMembers();
        } else {
            if (ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
        }
    }

    /**
     * Result of setPlayerStatus. It always closes the loading dialog first. On success it logs the
     * response and reloads; on failure it stops the spinner and shows the error text from
     * ErrorMessages.
     */
    private void onRespondFinished(String objectId, boolean isAccepted, Throwable e) {

        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (e == null) {
            Analytics.logJoinResponse(getActivity().getApplication(), objectId, isAccepted);
            if (isAccepted) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
                Intent intent = new Intent("update_member");
                // Index 0 targets JOIN_APPLY, 1 TEAM_MEMBERS and 2 CONNECTED_NOT_YET, as read by
                // updateReceiver. All three are true, and update_all_member_now makes each
                // registered tab reload at once.
                intent.putExtra("update_member_index", new boolean[]{true, true, true});
                intent.putExtra("update_all_member_now", true);
                broadcastManager.sendBroadcast(intent);
                Toast.makeText(getActivity().getApplicationContext(), R.string.add_member_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.remove_member_success, Toast.LENGTH_SHORT).show();
            }

            reloadMembers();
        } else {
            if (ptrLayout != null && ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
            Toast.makeText(getActivity().getApplicationContext(), ErrorMessages.getMessage(getActivity(), e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts each player to a row with BulletinMapper, in the same order. A null list gives an
     * empty list.
     */
    private List toListItems(List players) {
        List items = new ArrayList();
        if (players != null) {
            for (GolfTeamPlayerModel player : (List<GolfTeamPlayerModel>) players) {
                items.add(BulletinMapper.buildPlayerState(player));
            }
        }
        return items;
    }

    /**
     * Returns null when there is no adapter, the row or its object id is missing, players is null,
     * or no player has that id. Example: with the filter showing only the third player, position 0
     * returns that third player.
     */
    private GolfTeamPlayerModel findPlayerAt(int position) {
        TeamMemberRowDto item = adapter != null ? adapter.getItem(position) : null;
        if (item == null || item.getObjectId() == null || players == null) {
            return null;
        }

        for (GolfTeamPlayerModel player : (List<GolfTeamPlayerModel>) players) {
            if (item.getObjectId().equals(player.getObjectId())) {
                return player;
            }
        }

        return null;
    }

    /**
     * The third argument is passed as null. The callback carries the id and the decision so that
     * onRespondFinished can log them.
     */
    private void respondJoinRequest(String playerObjectId, boolean isConfirmed) {
        teamPlayerService.setPlayerStatus(
                playerObjectId,
                isConfirmed,
                null,
                e -> onRespondFinished(playerObjectId, isConfirmed, e));
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter != null) {
                adapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Ignores extras that do not have exactly three flags. A flag set for this tab marks
     * pendingRefresh, and update_all_member_now also reloads right away. pendingRefresh stays set,
     * so the next view creation reloads again.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_member")) {

                boolean[] memberIndex = intent.getBooleanArrayExtra("update_member_index");
                if (memberIndex == null || memberIndex.length != 3) {
                    return;
                }

                switch (listType) {
                    case JOIN_APPLY:
                        if (memberIndex[0]) {
                            pendingRefresh = true;
                            if (intent.getBooleanExtra("update_all_member_now", false)) {
                                reloadMembers();
                            }
                        }
                        break;
                    case TEAM_MEMBERS:
                        if (memberIndex[1]) {
                            pendingRefresh = true;
                            if (intent.getBooleanExtra("update_all_member_now", false)) {
                                reloadMembers();
                            }
                        }
                        break;
                    case CONNECTED_NOT_YET:
                        if (memberIndex[2]) {
                            pendingRefresh = true;

                            if (intent.getBooleanExtra("update_all_member_now", false)) {
                                reloadMembers();

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Balances the registration in onCreate. broadcastManager is only set when a receiver was
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(updateReceiver);
        }
    }
}
