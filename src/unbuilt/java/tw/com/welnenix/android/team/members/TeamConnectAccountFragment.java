/*
 * Links a team player record, shown as unlinked, to one of the team's existing players chosen from
 * a list. The record and the candidate list arrive as ParseObjectProxy parcelables in the
 * arguments or in saved state. onViewCreated unwraps them, shows the player's name and photo, and
 * fills the PlayerListAdapter. A row's connect action asks for confirmation and then calls the
 * cloud function adminRespondToUserJoinGolfTeamRequest with both ids. On success, it broadcasts a
 * member refresh and a page change and pops back. Tapping the row itself opens that player's
 * profile.
 */
package tw.com.welnenix.android.team.members;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;

import adapters.PlayerListAdapter;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;

import utils.AnalyticsTracker;
import utils.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class TeamConnectAccountFragment extends Fragment implements PlayerListAdapter.ItemActionListener {

    /**
     * Passed on unchanged to the profile screen opened from a row.
     */
    private String playerObjectId;

    private ParseObjectProxy playerProxy;
    /**
     * Raw list of ParseObjectProxy values, each unwrapped into existingPlayers in onViewCreated.
     */
    private ArrayList playerProxies;
    /**
     * Unwrapped from playerProxy in onCreate. onViewCreated and onConfirmConnect dereference it,
     * so the proxy argument has to be present.
     */
    private GolfTeamPlayerModel teamPlayer;
    private PlayerListAdapter memberAdapter;
    private TextView userNameView;
    private TextView userAccountView;
    /**
     * Rebuilt on each onViewCreated and handed to the adapter by refreshMemberList.
     */
    private List existingPlayers;
    /**
     * Non-null while a connect call is in flight. onConfirmConnect reuses an open dialog instead
     * of stacking a second one, and onConnectResult dismisses and clears it.
     */
    private LoadingDialog loadingDialog;

    private void connectToExistPlayer(String golfTeamPlayerId , String mergedGolfTeamPlayerId) {
        new StringBuilder().append("connectToExistPlayer: golfTeamPlayerId = ").append(golfTeamPlayerId).append(" , mergedGolfTeamPlayerId = ").append(mergedGolfTeamPlayerId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("golfTeamPlayerId", golfTeamPlayerId);
        // isAcceptRequest is sent as true on every call. mergedGolfTeamPlayerId is added only when
        // it is non-null, so a null id sends just the player id and the flag.
        params.put("isAcceptRequest", Boolean.TRUE);
        if (mergedGolfTeamPlayerId!=null) {
            params.put("mergedGolfTeamPlayerId", mergedGolfTeamPlayerId);
        }
        ParseCloud.callFunctionInBackground(
                "adminRespondToUserJoinGolfTeamRequest"
                , params
                ,  (FunctionCallback<Boolean>) (object, e) -> {
                    onConnectResult(golfTeamPlayerId,mergedGolfTeamPlayerId, object, e);
                }
        );
    }

    private void onConnectResult(String golfTeamPlayerId ,String mergedGolfTeamPlayerId, Boolean object, ParseException e){
        // The cloud callback can arrive after the fragment is detached, and the code below needs
        // the activity.
        if ( !isAdded() ) return;

        if(loadingDialog!=null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if ( e == null ) {
            AnalyticsTracker.logConnectAccount(getActivity().getApplication(),golfTeamPlayerId,mergedGolfTeamPlayerId );

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            Intent updateMemberIntent = new Intent("update_member");
            // All three flags of the array are set, together with update_all_member_now, in the
            // update_member broadcast that receivers use to reload member data.
            boolean[] isUpdate = new boolean[3];
            isUpdate[0]=true;
            isUpdate[1]=true;isUpdate[2]=true;
            updateMemberIntent.putExtra("update_member_index",  isUpdate);
            updateMemberIntent.putExtra("update_all_member_now", true);
            broadcastManager.sendBroadcast(updateMemberIntent);

            Intent changeMemberPage = new Intent("change_member_page");
            // A second broadcast asks the member screen to switch to page index 1.
            changeMemberPage.putExtra("member_page_index", 1);
            broadcastManager.sendBroadcast(changeMemberPage);

            // The screen is popped only after a successful connect; on failure the user stays
            // here.
            NavHostFragment.findNavController(this)
                    .popBackStack();
        } else {
            new StringBuilder().append("connectToExistPlayer Fail!: ").append(e);
        }
    }

    /**
     * Positive button of the confirm dialog. It shows the loading dialog once, then links
     * teamPlayer to the adapter item at position.
     */
    private void onConfirmConnect(int position, DialogInterface dialog, int which) {
        if (loadingDialog==null) {
            loadingDialog = LoadingDialog.create();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        connectToExistPlayer(teamPlayer.getObjectId(), memberAdapter.getItem(position).getObjectId());
    }

    /**
     * Used for densities below 2.0. It shifts the profile background 30 dp past the right side,
     * moves the name to 120 dp from the left, and places the account 110 dp from the left and 40
     * dp down. Each value is converted with dpToPx.
     */
    private void adjustLayoutMargins(@NonNull View view) {
        ImageView playerProfileAreaBackground = view.findViewById(R.id.member_data_background);
        RelativeLayout.LayoutParams profileAreaBackgroundParams =
                (RelativeLayout.LayoutParams)playerProfileAreaBackground.getLayoutParams();
        // The negative right margin makes the background extend 30 dp past its slot on the right.
        profileAreaBackgroundParams.setMargins( 0,0, (int) AppUtils.dpToPx(getActivity(), -30), 0);
        playerProfileAreaBackground.setLayoutParams(profileAreaBackgroundParams);

        RelativeLayout.LayoutParams userNameParams =
                (RelativeLayout.LayoutParams) userNameView.getLayoutParams();
        userNameParams.setMargins( (int) AppUtils.dpToPx(getActivity(),120),0,0 , 0);
        userNameView.setLayoutParams(userNameParams);

        RelativeLayout.LayoutParams userAccountParams =
                (RelativeLayout.LayoutParams) userAccountView.getLayoutParams();
        userAccountParams.setMargins( (int) AppUtils.dpToPx(getActivity(),110),
                (int) AppUtils.dpToPx(getActivity(), 40), 0, 0);

        userAccountView.setLayoutParams(userAccountParams);
    }

    private void refreshMemberList() {
        memberAdapter.setItems(existingPlayers);
    }

    @Override
    public void onConnectClick(int index) {
        MaterialAlertDialogBuilder dialog;

        // The network is checked before building the dialog, so no confirmation appears when the
        // call could not go out.
        if ( !AppUtils.isNetworkConnected( getActivity() ) ) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.general_checkNetwork,Toast.LENGTH_SHORT).show();
            return;
        }

        // The message is the link prompt formatted with the chosen member's real name, then, on a
        // new line, the full-name label and this player's displayed name.
        String messageString = String.format(
                getString(R.string.team_linkAccount_dialog_linkToThisAccount) ,
                memberAdapter.getItem(index).getUser().getRealName()) +
                "\n" +
                getString(R.string.contact_fullName)+" : "+userNameView.getText();

        dialog = new MaterialAlertDialogBuilder(getActivity());
        dialog.setTitle(R.string.general_alert)
                .setMessage(messageString)
                .setNegativeButton(R.string.general_cancel , null)
                .setPositiveButton(
                        R.string.general_ok,
                        (dialog1, which) -> onConfirmConnect(index,dialog1,which)
                )
        .show();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( savedInstanceState == null ) {
            // These keys match what onSaveInstanceState writes, so both sources fill the same
            // fields.
            playerObjectId = getArguments().getString("arg_playerObjectId");
            playerProxy = getArguments().getParcelable("arg_parse_object_proxy");
            playerProxies = getArguments().getParcelableArrayList("arg_parse_object_proxy_array");
        }else{
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            playerProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            playerProxies = savedInstanceState.getParcelableArrayList("arg_parse_object_proxy_array");
        }

        // Without a proxy, teamPlayer stays null.
        if ( playerProxy!=null ) {
            teamPlayer = (GolfTeamPlayerModel) playerProxy.getParseObject();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_account , container , false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_playerObjectId",playerObjectId);
        outState.putParcelable("arg_parse_object_proxy" , playerProxy);
        outState.putParcelableArrayList("arg_parse_object_proxy_array", playerProxies);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userNameView = view.findViewById(R.id.user_name);
        userAccountView = view.findViewById(R.id.user_account);

        // Lower densities get tighter margins. For example, 1.5 is adjusted, while 2.0 and above
        // keep the layout values.
        if ( AppUtils.getDensity(getActivity()) < 2.0 ) {
            adjustLayoutMargins(view);
        }

        ImageView playerPic = view.findViewById(R.id.user_photo);
        ImageView background = view.findViewById(R.id.profile_area_background);
        ListView listView = view.findViewById(R.id.member_list);
        listView.setOnItemClickListener(itemClickListener);
        memberAdapter = new PlayerListAdapter(getActivity() , TeamMembersFragment.MembersOption.CONNECT_ACCOUNT);
        memberAdapter.setItemActionListener(TeamConnectAccountFragment.this);
        listView.setAdapter(memberAdapter);
        // After view recreation, existingPlayers still holds the previous list, so the adapter is
        // filled right away before the list is rebuilt below.
        if ( existingPlayers!=null ) {
            refreshMemberList();
        }

        userNameView.setText(teamPlayer.getUser().getRealName());
        userAccountView.setText( R.string.team_memberList_button_unlinked );

        ParseFile image = teamPlayer.getUser().getProfilePicture();
        // Without a profile picture, the photo view and the background keep their layout defaults.
        if(image!=null) {
            Glide.with(getActivity())
                    .load(image.getUrl())
                    .apply( new RequestOptions().centerCrop() )
                    .into(playerPic);
            playerPic.setVisibility( View.VISIBLE );
            background.setImageResource( R.drawable.profile_background );
        }

        // Each proxy is cast to ParseObjectProxy and its object to GolfTeamPlayerModel, so any
        // other element type would throw ClassCastException.
        existingPlayers = new ArrayList();
        if (playerProxies!=null) {
            for (int i = 0; i < playerProxies.size(); i++) {
                existingPlayers.add((GolfTeamPlayerModel) ((ParseObjectProxy)playerProxies.get(i)).getParseObject());
            }
        }
        refreshMemberList();

        Configuration config = getActivity().getResources().getConfiguration();
        // Above 115% system font scale, the account text drops to 12 sp. For example, a scale of
        // 1.3 triggers this, while exactly 1.15 does not.
        if ( config.fontScale > 1.15 ) {
            userAccountView.setTextSize( 12 );// in sp unit
        }
        setHasOptionsMenu( true );
    }

    /**
     * A row tap wraps the chosen player in a new proxy and opens its profile. The player is
     * flagged as a non-administrator with no connected account, and playerObjectId is carried
     * through.
     */
    private final AdapterView.OnItemClickListener  itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle data = new Bundle();
            ParseObjectProxy proxy = new ParseObjectProxy();
            proxy.setParseObject( memberAdapter.getItem(
                    position));
            data.putParcelable("arg_parse_object_proxy", proxy);
            data.putBoolean("member_is_administrator" , false);
            data.putBoolean("connected_account_status" , false); // representing the
            //Account status for this member

            data.putString("arg_playerObjectId" , playerObjectId);
            NavHostFragment.findNavController(TeamConnectAccountFragment.this)
                    .navigate(R.id.action_teamConnectAccountFragment_to_teamMemberProfileFragment
                                , data);
        }

    };
}
