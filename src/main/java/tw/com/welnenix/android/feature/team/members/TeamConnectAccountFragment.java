/*
 * Shows the player being linked (name, picture) above a list of other team players, any of which
 * can be chosen as the account to connect to. `onCreate` reads the current player and the
 * candidate list from fragment arguments or saved state. `onViewCreated` unwraps the candidates
 * into `players`, maps them to row DTOs and hands them to the adapter. Choosing a row's captain
 * action asks for confirmation, shows a loading dialog and calls the repository. On success it
 * broadcasts refresh intents and pops back. Tapping a row instead navigates onward with that
 * player in a bundle.
 */
package tw.com.welnenix.android.feature.team.members;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.adapters.MemberListAdapter;
import app.dto.TeamMemberRowDto;
import app.golf.data.BulletinMapper;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;

import analytics.Analytics;

import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;

public class TeamConnectAccountFragment extends TeamConnectAccountFragmentHiltBase implements MemberListAdapter.CaptainSelectListener {


    /**
     * Used only by `connectToExistPlayer`, so it must be set before any confirmation is accepted.
     */
    SocialRepository socialRepository;

    private String playerObjectId;
    private GolfTeamPlayerModel currentPlayer;
    private ParseObjectProxy proxy;
    /**
     * Raw list of `ParseObjectProxy` entries, kept as received so `onSaveInstanceState` can write
     * it back; `players` is rebuilt from it on each view creation.
     */
    private ArrayList proxyList;
    private MemberListAdapter adapter;
    private TextView nameText;
    private TextView infoText;
    /**
     * Stays null until `onViewCreated` first runs; `getPlayerAt` and `refreshAdapterData` treat
     * null as having no players.
     */
    private List players;
    /**
     * Non-null only while a connect request is pending; `onConfirmConnect` reuses an existing
     * dialog rather than showing a second one, and `onConnectResult` dismisses and clears it.
     */
    private MessageDialogFragment loadingDialog;
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Null when the row cannot be matched back to a loaded player, in which case the tap
            // is ignored.
            GolfTeamPlayerModel player = getPlayerAt(position);
            if (player == null) return;

            Bundle bundle = new Bundle();
            ParseObjectProxy proxy = new ParseObjectProxy();
            proxy.setParseObject(player);
            bundle.putParcelable("arg_parse_object_proxy", proxy);
            // Both flags are false and the id passed on is this screen's own `playerObjectId`, not
            // the tapped player's.
            bundle.putBoolean("member_is_administrator", false);
            bundle.putBoolean("connected_account_status", false);
            bundle.putString("arg_playerObjectId", playerObjectId);
            NavHostFragment.findNavController(TeamConnectAccountFragment.this).navigate(R.id.action_teamConnectAccountFragment_pop_including_teamFragment, bundle);

        }
    };

    private void connectToExistPlayer(String golfTeamPlayerId, String mergedGolfTeamPlayerId) {
        // Passes `true` as the status and the chosen player as the merged id; the callback gets
        // only an error, where null means success.
        socialRepository.setPlayerStatus(golfTeamPlayerId, true, mergedGolfTeamPlayerId, error -> onConnectResult(golfTeamPlayerId, mergedGolfTeamPlayerId, error));
    }

    private void onConnectResult(@NonNull String golfTeamPlayerId, @NonNull String mergedGolfTeamPlayerId, @Nullable Throwable error) {
        // The result can arrive after the fragment is detached, when `getActivity` would no longer
        // be usable, so it is dropped.
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // On error only the dialog is dismissed and the user stays on this screen.
        if (error == null) {
            Analytics.logConnectAccount(getActivity().getApplication(), golfTeamPlayerId, mergedGolfTeamPlayerId);

            LocalBroadcastManager a = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("update_member");
            // All three flags in the array are set, together with the update-now extra.
            intent.putExtra("update_member_index", new boolean[]{true, true, true});
            intent.putExtra("update_all_member_now", true);
            a.sendBroadcast(intent);

            // A second broadcast reuses the same manager to switch the member page to index 1.
            intent = new Intent("change_member_page");
            intent.putExtra("member_page_index", 1);
            a.sendBroadcast(intent);

            // Pops back only after both broadcasts have been sent.
            NavHostFragment.findNavController(this).popBackStack();
        }
    }

    /**
     * `dialog` and `i` are not used; `currentPlayer` is the account being connected and the chosen
     * player becomes the merged one.
     */
    private void onConfirmConnect(@NonNull GolfTeamPlayerModel player, @Nullable DialogInterface dialog, int i) {
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        connectToExistPlayer(currentPlayer.getObjectId(), player.getObjectId());
    }

    /**
     * Applied only on screens below density 2.0. It pulls the header image 30dp to the right and
     * offsets the name by 120dp and the info text by 110dp left and 40dp top. `nameText` and
     * `infoText` must already be assigned.
     */
    private void adjustHeaderMargins(View v) {
        RelativeLayout.LayoutParams params;
        ImageView headerImage = (ImageView) v.findViewById(R.id.team_connect_account_header_image);
        params = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        params.setMargins(0, 0, (int) AppUtils.dpToPx(getActivity(), -30), 0);
        headerImage.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        params.setMargins((int) AppUtils.dpToPx(getActivity(), 120), 0, 0, 0);
        nameText.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) infoText.getLayoutParams();
        params.setMargins((int) AppUtils.dpToPx(getActivity(), 110), (int) AppUtils.dpToPx(getActivity(), 40), 0, 0);
        infoText.setLayoutParams(params);
    }

    /**
     * Returns null if the adapter is not yet created, the row has no object id or `players` is not
     * loaded. The scan is linear and the first player with a matching id wins.
     */
    private GolfTeamPlayerModel getPlayerAt(int position) {
        TeamMemberRowDto item = adapter != null ? adapter.getItem(position) : null;
        if (item == null || item.getObjectId() == null || players == null) {
            return null;
        }

        for (Object object : players) {
            GolfTeamPlayerModel player = (GolfTeamPlayerModel) object;
            if (item.getObjectId().equals(player.getObjectId())) {
                return player;
            }
        }

        return null;
    }

    /**
     * Rebuilds the whole row list each time, pushing an empty list when `players` is null. It
     * needs `adapter` to exist, so it may only run after `onViewCreated` has created it.
     */
    private void refreshAdapterData() {
        List data = new ArrayList();
        if (players != null) {
            for (Object object : players) {
                GolfTeamPlayerModel player = (GolfTeamPlayerModel) object;
                data.add(BulletinMapper.buildPlayerState(player));
            }
        }

        adapter.updateMembers(data);
    }

    @Override
    public void onCaptainSelected(int position) {
        // The network is checked before the dialog, so no confirmation appears while offline.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        GolfTeamPlayerModel player = getPlayerAt(position);
        if (player == null) return;

        // The template is filled with the chosen player's real name, then a label and the current
        // player's name from `nameText` are appended on a new line.
        String message = String.format(getString(R.string.dialog_message_connect_account), player.getUser().getRealName()) + "\n" + this.getString(R.string.real_name) + " : " + nameText.getText();
        (new MaterialAlertDialogBuilder(getActivity()))
                .setTitle(R.string.dialog_title_connect)
                .setMessage(message)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> onConfirmConnect(player, dialog, which))
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First creation reads the arguments; recreation reads the same keys from saved state,
        // which `onSaveInstanceState` writes.
        if (savedInstanceState == null) {
            playerObjectId = getArguments().getString("arg_playerObjectId");
            proxy = getArguments().getParcelable("arg_parse_object_proxy");
            proxyList = getArguments().getParcelableArrayList("arg_parse_object_proxy_array");
        } else {
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            proxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            proxyList = savedInstanceState.getParcelableArrayList("arg_parse_object_proxy_array");
        }

        // Without a proxy, `currentPlayer` stays null.
        if (proxy != null) {
            currentPlayer = (GolfTeamPlayerModel) proxy.getParseObject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_connect_account_rebuild, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the argument keys, so `onCreate` can read either bundle identically.
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putParcelable("arg_parse_object_proxy", proxy);
        outState.putParcelableArrayList("arg_parse_object_proxy_array", proxyList);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        nameText = (TextView) v.findViewById(R.id.text_name);
        infoText = (TextView) v.findViewById(R.id.text_info);

        // For example, density 1.5 triggers the adjustment, while 2.0 or above keeps the layout
        // margins.
        if (AppUtils.getDensity(getActivity()) < 2.0) {
            adjustHeaderMargins(v);
        }

        ImageView pictureImage = (ImageView) v.findViewById(R.id.image_picture);
        ImageView genderImage = (ImageView) v.findViewById(R.id.image_gender);

        ListView list = (ListView) v.findViewById(R.id.list);
        list.setOnItemClickListener(onItemClickListener);

        adapter = new MemberListAdapter(getActivity(), TeamMembersFragment.MemberListType.CONNECT_ACCOUNT);
        adapter.setCaptainSelectListener(this);
        list.setAdapter(adapter);
        // On a first view this is skipped because `players` is null. On a recreated view, the
        // previous list fills the adapter at once before it is rebuilt below.
        if (players != null) {
            refreshAdapterData();
        }

        nameText.setText(currentPlayer.getUser().getRealName());
        infoText.setText(R.string.require_connect_your_google_account);

        String pictureUrl = currentPlayer.getUser().getProfilePictureUrl();
        // When there is no URL, the picture's visibility and the gender icon keep their layout
        // defaults.
        if(pictureUrl != null) {
            Glide.with(getActivity())
                    .load(pictureUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(pictureImage);
            pictureImage.setVisibility(View.VISIBLE);
            genderImage.setImageResource(R.drawable.ic_camera);
        }
        // A fresh list each time keeps repeated view creation from duplicating rows.
        players = new ArrayList();

        if (proxyList != null) {
            for (int i = 0; i < proxyList.size(); i++) {
                ParseObjectProxy proxy = (ParseObjectProxy) proxyList.get(i);
                players.add((GolfTeamPlayerModel) proxy.getParseObject());
            }
        }
        // Shows the players decoded from `proxyList`, or an empty list when it is null.
        refreshAdapterData();

        // A font scale above 1.15, for example 1.3, shrinks the info text to 12sp so it still
        // fits.
        if (getActivity().getResources().getConfiguration().fontScale > 1.15) {
            infoText.setTextSize(12);
        }

        setHasOptionsMenu(true);
    }
}
