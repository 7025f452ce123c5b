/*
 * Shows a tournament's prizes in a pull-to-refresh list and adds a snow view on top whenever at
 * least one prize exists. The tournament is rebuilt in onCreate from a ParseObjectProxy, read from
 * the arguments or from saved state. onViewCreated first renders the prize JSON strings already
 * held by that object, then fetches fresh detail through the repository. onTournamentFetched
 * replaces the list, toggles the snow view and refreshes the menu. Administrators can tap a prize
 * to edit it, or use the add icon, which appears only once the tournament has games. Both paths
 * open AddPrizeActivity, and a RESULT_OK reply triggers a reload.
 */
package tw.com.welnenix.android.feature.team.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.PrizeListAdapter;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.SnowView;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PrizeListFragment extends Hilt_PrizeListFragment {

    private WelnenixStoreHouseFrameLayout refreshLayout;
    private ListView listView;
    private SnowView snowView;

    private PrizeListAdapter adapter;
    SocialRepository repository;


    /**
     * Replaced by every successful fetch; onViewCreated, createEmptyView and onCreateOptionsMenu
     * use it without a null check, so the proxy argument has to resolve to a tournament.
     */
    private GolfTeamTournamentModel tournament;
    /**
     * Gates both editing paths: item taps and the add menu icon.
     */
    private boolean administrator;
    /**
     * The only piece saved across recreation; onCreate derives tournament from it again.
     */
    private ParseObjectProxy objectProxy;
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (!administrator) {
                return;
            }
            // Each adapter item is a raw prize JSON string, which is parsed here so its title,
            // owner name and owner id can travel with the list position.
            String jsonString = (String) adapter.getItem(position);
            GolfTeamTournamentModel.PrizeJSON prizeJSON = GolfTeamTournamentModel.getPrizeJSON2(jsonString);

            Intent intent = new Intent(getActivity(), AddPrizeActivity.class);
            intent.putExtra("arg_prize_position", position);
            intent.putExtra("arg_title", prizeJSON.getTitle());
            intent.putExtra("arg_owner_name", prizeJSON.getOwner());
            intent.putExtra("arg_owner_object_id", prizeJSON.getUserObjectId());
            intent.putExtra("arg_playerObjectId", getArguments().getString("arg_playerObjectId"));
            intent.putExtra("arg_game_tournament_object_id", tournament.getObjectId());
            // Uses the same request code as the add path; onActivityResult does not inspect it.
            startActivityForResult(intent, 1877);
            getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
        }
    };


    /**
     * The tournament is loaded as ScoreSumRankFragment loads it, with its games' players and score
     * cards.
     */
    private void loadTournament() {
        // The result arrives in onTournamentFetched, which must cope with the fragment having been
        // detached in the meantime.
        repository.loadTournamentDetail(tournament.getObjectId(), this::onTournamentFetched);
    }

    /**
     * 建立空資料畫面。
     *
     * @param rootView 根視圖。
     * @return 空資料視圖。
     */
    private View createEmptyView(final View rootView) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final ViewGroup container = (ViewGroup) rootView;
        final View emptyView = inflater.inflate(R.layout.empty_prize_view, container, false);
        // The empty view is added to the root itself because ListView.setEmptyView only toggles
        // its visibility, so it needs a parent already.
        container.addView(emptyView);
        ArrayList<GameModel> gameModels = tournament.getGames();
        // With no games the default text is swapped for the no-group message; the choice is made
        // once per view and later fetches do not revisit it.
        if(gameModels == null || gameModels.size() == 0){
            TextView tittle = (TextView)emptyView.findViewById(R.id.no_prize_text);
            tittle.setText(R.string.golfTerm_thisTournamentHasNotEstablishedGroup);
        }

        return emptyView;
    }

    private void showSnowView() {
        // Returns without effect when the view is gone, for example when a fetch finishes after
        // onDestroyView.
        final View rootView = getView();
        if (rootView == null) {
            return;
        }
        snowView = (SnowView) rootView.findViewById(R.id.snow_view);
        // Inflates and appends a snow view only when the layout has none, so repeated successful
        // fetches never stack several views.
        if (snowView == null) {
            snowView = (SnowView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.snow_view, (ViewGroup) getView(), false);
            ((ViewGroup)getView()).addView(snowView);
        }
    }

    /**
     * 取得賽事。
     *
     * @param object 賽事。
     * @param exception 例外物件。
     */
    private void onTournamentFetched(final GolfTeamTournamentModel object,
                                            final Throwable exception) {
        // Ignores results that arrive after the fragment is detached, since the code below needs
        // getActivity() and the views.
        if (!isAdded()) {
            return;
        }
        // Ends the refresh header on success and failure alike; on failure the list shown before
        // stays untouched and no message appears.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (exception == null) {
            tournament = object;
            // Pins the fetched object in the background under the "TeamTournament" label.
            tournament.pinInBackground("TeamTournament");
            final ArrayList<String> prizes = tournament.getPrizeJSON();
            updatePrizeList(prizes);
            if(prizes != null && prizes.size()>0){
                showSnowView();
            }else{
                removeSnowView();
            }
            // Forces onCreateOptionsMenu to run again, because the add icon depends on the freshly
            // fetched game count.
            getActivity().invalidateOptionsMenu();
        }
    }

    private void finishRefresh() {
        // Starts the header's automatic refresh animation rather than ending it; onRefreshBegin
        // skips loading for auto refreshes, so the caller must start loadTournament itself and
        // onTournamentFetched closes the animation.
        refreshLayout.autoRefresh();
    }


    /**
     * 移除雪花視圖。
     */
    private void removeSnowView() {
        final View rootView = getView();
        if (rootView == null) {
            return;
        }
        if (snowView != null) {
            // Stops the animation before detaching the view; clearing the field keeps onDestroy
            // from stopping it a second time.
            snowView.stop(true);
            ((ViewGroup) rootView).removeView(snowView);
            snowView = null;
        }
    }

    private void updatePrizeList(final List<String> prizes) {
        // The adapter is made once and kept across fetches. Later calls swap items, attach it to
        // a recreated list if needed, and notify.
        if (adapter == null) {
            adapter = new PrizeListAdapter(getActivity());
            adapter.setItems(prizes);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(prizes);
            // Checked because onDestroyView sets the old list's adapter to null while the field
            // keeps this adapter.
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, so any child returning RESULT_OK reloads, whatever the
        // request code; other results are ignored.
        switch (resultCode){
            case Activity.RESULT_OK:
                // Shows the refresh animation only; the real fetch is the next call.
                refreshLayout.autoRefresh();
                loadTournament();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first creation reads the arguments and a recreation reads its own saved state, which
        // uses the same keys.
        if (savedInstanceState == null) {
            administrator = getArguments().getBoolean("arg_isAdministrator");
            objectProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            administrator = savedInstanceState.getBoolean("arg_isAdministrator");
            objectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }
        // A null proxy leaves tournament null.
        if (objectProxy != null) {
            tournament = (GolfTeamTournamentModel) objectProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        if(administrator){
            ArrayList<GameModel> gameModels = tournament.getGames();
            // Requires at least one game, the same condition that picks the empty-view text.
            if(gameModels != null && gameModels.size() > 0){
                inflater.inflate(R.menu.menu_add_new_icon, menu);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_swipe_listview, container, false);

        refreshLayout = (WelnenixStoreHouseFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        listView = (ListView) rootView.findViewById(R.id.list_view);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snowView != null) {
            snowView.stop(true);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            // Detaches the adapter from the list being destroyed; the adapter field survives, so
            // updatePrizeList reuses and reattaches it on the next view.
            listView.setAdapter(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_new_button) {
            Intent intent = new Intent(getActivity(), AddPrizeActivity.class);
            // Unlike the item-click path, no position, title or owner is passed.
            intent.putExtra("arg_game_tournament_object_id", tournament.getObjectId());
            intent.putExtra("arg_playerObjectId", getArguments().getString("arg_playerObjectId"));
            startActivityForResult(intent, 1877);
            getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
        }

        // Always defers to the superclass for the return value, even after handling the add icon.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("arg_isAdministrator", administrator);
        outState.putParcelable("arg_parse_object_proxy", objectProxy);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((in.srain.cube.views.ptr.header.StoreHouseHeader) refreshLayout.getHeaderView())
                .setTextColor(Color.WHITE);


        refreshLayout.setPtrHandler(ptrHandler);

        view.setBackgroundResource(R.drawable.prize_background);
        ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(android.R.color.white));
        listView.setDivider(dividerColor);
        listView.setDividerHeight((int) AppUtils.dpToPx(getActivity(), 1));


        // Adds the empty view once per ListView; a recreated view brings a new ListView and gets
        // its own empty view.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(createEmptyView(view));
        }

        // Renders the prizes already held by the tournament right away, before the network fetch
        // returns.
        final ArrayList<String> prizes = tournament.getPrizeJSON();
        updatePrizeList(prizes);
        if(prizes != null && prizes.size()>0){
            showSnowView();
        }

        listView.setOnItemClickListener(itemClickListener);

        // Posted so the auto refresh starts after the current setup pass, once the layout is
        // attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        });
        loadTournament();
        setHasOptionsMenu(true);
    }

    private final PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Auto refreshes come from finishRefresh or onActivityResult, which already start
            // loadTournament, so loading here would fetch twice.
            if (frame.isAutoRefresh()) {
                return;
            }


            if (AppUtils.isNetworkConnected(getActivity())) {
                loadTournament();
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                // Offline there is no fetch callback to close the header, so it is closed here.
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Allows a pull only when the list cannot scroll further up.
            return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };
}
