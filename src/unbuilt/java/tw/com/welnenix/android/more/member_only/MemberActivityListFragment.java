/*
 * Shows the member-only ad grid and routes taps on its cells. queryAdBlocks fetches visible
 * ADBlocks with their pixels and nested content. onBlocksLoaded flattens every block's pixels, in
 * block order, into grid cells plus a parallel ADShareItems list, and hands both to the adapter
 * together. A tap, or a pixel id stored as a destination in preferences, opens ADContentActivity
 * at that index for logged-in users and counts the click on the server; logged-out users get a
 * register dialog instead. A stored MYTICKETS destination opens the tickets screen, and the stored
 * value is removed in onPause.
 */
package tw.com.welnenix.android.more.member_only;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.felipecsl.asymmetricgridview.AsymmetricRecyclerView;
import com.felipecsl.asymmetricgridview.AsymmetricRecyclerViewAdapter;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.dao.ADBlockSpan;
import tw.com.welnenix.android.dao.ADShareContent;
import tw.com.welnenix.android.dao.ADShareItems;
import tw.com.welnenix.android.dao.MemberActivityItem;
import tw.com.welnenix.android.parseobject.ADBlock;
import tw.com.welnenix.android.parseobject.ADContent;
import tw.com.welnenix.android.parseobject.ADPixel;

import util.AnalyticsTracker;
import util.AppConstants;
import util.AppUtils;
import util.PrefsHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import settings.SettingsHelper;

import grid.AsymmetricListAdapter;

public class MemberActivityListFragment extends Fragment
        implements AsymmetricListAdapter.OnItemClickListener {

    private static final String TAG = MemberActivityListFragment.class.getName();

    private WelnenixStoreHouseFrameLayout ptrFrameLayout;
    private AsymmetricListAdapter adapter;

    /**
     * Set when onCreate opens a specific ticket order from a stored destination; while it is true,
     * a finished load does not also open an ad pixel. onResume clears it each time.
     */
    private boolean ticketDestinationOpened;

    /**
     * Marks the positive choice in the shared flag before opening registration, so the dismiss
     * listener that follows can log it as a register click.
     */
    private void onRegisterConfirmed(boolean[] clickOK, DialogInterface dialog, int which) {
        clickOK[0] = true;

        // Jump to register page
        SettingsHelper.Companion.openRegisterPage(requireActivity(), "COME_FROM_WELNENIX_APP");

        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * Dismissal follows either button as well as back or outside taps, so anything other than the
     * positive button is logged as Cancel.
     */
    private void onRegisterDismissed(boolean[] clickOK, String adPixelObjectId, DialogInterface dialog) {
        Log.d(TAG, "clickOK[0] = " + clickOK[0]);
        if (clickOK[0]) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(),
                    "Click Register on Register Dialog of an ADPixel " + adPixelObjectId);
        } else {
            AnalyticsTracker.logEvent(requireActivity().getApplication(),
                    "Click Cancel on Register Dialog of an ADPixel " + adPixelObjectId);
        }
    }

    private void showLoginDialog(String adPixelObjectId) {
        // A one-element array because the two lambdas can only capture effectively final locals
        // but must share a changing flag.
        final boolean[] clickOK = {false};

        // AD 只開放已加入會員者參加
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.more_listItem_vip)
                .setMessage(R.string.more_vip_dialog_loginToUseMoreService)
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok, (dialog, which) ->
                        onRegisterConfirmed(clickOK, dialog, which))
                .show()
                .setOnDismissListener(dialog ->
                        onRegisterDismissed(clickOK, adPixelObjectId, dialog));
    }

    /**
     * Builds one ADShareContent per pixel in list order, with contentIndex equal to its position,
     * so entry i matches grid item i built in onBlocksLoaded.
     */
    private ADShareItems buildShareItems(List pixels) {
        List<ADShareContent> shareItems = new ArrayList<>();
        for (int i=0; i<pixels.size(); ++i) {
            ADPixel pixel = (ADPixel) pixels.get(i);
            ADShareContent shareContent = new ADShareContent();
            ADContent adContent = pixel.getADContent();

            shareContent.setAdPixelObjectId(pixel.getObjectId());
            shareContent.setAdContentObjectId(adContent.getObjectId());
            shareContent.setScrollDownTitle(adContent.getScrollDownTitle());
            shareContent.setContentIndex(i);
            shareContent.setType(adContent.getType());

            ParseFile file = pixel.getImage();
            if (file != null) {
                shareContent.setTempImageURL(file.getUrl());
            }

            // Each name in the content list chooses which payload to copy; for example, a list of
            // video and coupon copies only the video and coupon data. Any unknown name sets the
            // flag, so the unsupported dialog is shown once for each pixel that has one, and that
            // pixel is still added.
            List<String> contents = adContent.getContent();
            shareContent.setContent(contents);
            boolean hasUnrecognizedTypes = false;
            for (String content : contents) {
                switch (content) {
                    case "video":
                        shareContent.setADVideoData(adContent.getVideo());
                        break;
                    case "phone":
                        shareContent.setADPhoneData(adContent.getPhone());
                        break;
                    case "form":
                        shareContent.setADFormData(adContent.getForm());
                        break;
                    case "galleries":
                        shareContent.setADGalleriesData(adContent.getGalleries());
                        break;
                    case "coupon":
                        shareContent.setADCouponData(adContent.getCoupon());
                        break;
                    case "magazines":
                        shareContent.setADMagazinesData(adContent.getMagazines());
                        break;
                    default:
                        hasUnrecognizedTypes = true;
                        break;
                }
            }
            shareItems.add(shareContent);

            if (hasUnrecognizedTypes) {
                AppUtils.showMessageDialog(getActivity(), getString(R.string.more_vip_title_dialog_thisVersionDoesNotSupport));
            }
        }

        return new ADShareItems(shareItems);
    }

    private void setupRecyclerView(View view) {
        ptrFrameLayout = view.findViewById(R.id.ptr_frame_layout);

        ptrFrameLayout.setPtrHandler(ptrHandler);

        adapter = new AsymmetricListAdapter();
        adapter.setOnItemClickListener(this);

        AsymmetricRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Cell spans from each pixel's ADBlockSpan are laid out against these 3 columns.
        recyclerView.setRequestedColumnCount(3);
        recyclerView.setDebugging(true);
        recyclerView.setRequestedHorizontalSpacing(0);

        AsymmetricRecyclerViewAdapter gridAdapter = new AsymmetricRecyclerViewAdapter(getActivity(), recyclerView, adapter);
        recyclerView.setAdapter(gridAdapter);

        recyclerView.addOnScrollListener(scrollListener);
    }

    private final PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The auto refresh started from onViewCreated also arrives here, and onViewCreated
            // already calls queryAdBlocks itself. This return keeps that case from starting a
            // second query, so only manual pulls query here.
            if(frame.isAutoRefresh()) { // 已在刷新中, 防呆
                return;
            }
            boolean connected = AppUtils.isNetworkConnected(getActivity());
            if(connected) {
                queryAdBlocks();
            }
            else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                // When offline, the spinner is stopped at once so the header does not stay open.
                if(frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull starts a refresh only when the content cannot scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    private void beginRefresh() {
        // ptrFrameLayout is null once the view is destroyed, and this runs from a posted runnable
        // that may fire after that.
        if(ptrFrameLayout != null) {
            ptrFrameLayout.autoRefresh();
        }
    }

    private void queryAdBlocks() {
        ParseQuery<ADBlock> query = ADBlock.getQuery();
        // Blocks come back ordered by index. The include paths pull the nested pixel, content and
        // media objects into the same response, so buildShareItems reads them without fetching
        // again. Only blocks marked visible for end users are returned.
        query.addAscendingOrder("index");
        query.include("pixelArray");
        query.include("pixelArray.adContent");
        query.include("pixelArray.adContent.video");
        query.include("pixelArray.adContent.form");
        query.include("pixelArray.adContent.phone");
        query.include("pixelArray.adContent.galleries");
        query.include("pixelArray.adContent.galleries.galleryPixels");
        query.include("pixelArray.adContent.magazines");
        query.include("pixelArray.adContent.magazines.magazineArticles");
        query.include("pixelArray.adContent.magazines.magazineArticles.galleryPixels");
        query.include("pixelArray.adContent.coupon");
        query.whereEqualTo("isVisibleForEndUser", true);
        query.findInBackground(this::onBlocksLoaded);
    }

    private void onBlocksLoaded(List list, ParseException e) {
        // The callback can arrive after the fragment is detached or its view destroyed; in that
        // case the result is dropped.
        if (isAdded() && ptrFrameLayout != null) {
            if (e == null) {
                List<MemberActivityItem> data = new ArrayList<>();
                List pixels = new ArrayList<>();
                // Numbers cells across all blocks in order: blocks of 2 and 3 pixels give ids 0 to
                // 4. Blocks with a null pixel array are skipped here and in
                // scrollToDestinationPixel alike, so both counts agree.
                int count = 0;

                for (Object objBlock : list) {
                    ADBlock block = (ADBlock) objBlock;
                    List<ADPixel> pixelArray = block.getPixelArray();
                    if(pixelArray==null) {
                        continue;
                    }

                    for(ADPixel pixel : pixelArray) {
                        ParseFile image = pixel.getImage();
                        String colorHex = pixel.getColorHexString();
                        // Every pixel must carry an ADBlockSpan, because its row and column spans
                        // are read without a null check.
                        ADBlockSpan blockSpan = pixel.getADBlockSpan();
                        MemberActivityItem item = new MemberActivityItem(count++, blockSpan.getRowSpan(),
                                blockSpan.getColumnSpan(), image == null ? null : image.getUrl(),
                                colorHex
                        );
                        data.add(item);
                    }

                    // Pixels are appended in the same order as the cells, which keeps grid
                    // position equal to share-list index; onAdPixelClicked depends on this.
                    pixels.addAll(pixelArray);
                }

                ADShareItems items = buildShareItems(pixels);

                // The cells and the share items are handed to the adapter together, before the
                // grid is redrawn.
                adapter.setItems(data, items);

                adapter.notifyDataSetChanged();

                if (ptrFrameLayout.isRefreshing()){
                    ptrFrameLayout.refreshComplete();
                }

                // The stored pixel is opened only after the adapter holds the new share items,
                // since opening a pixel reads that list.
                if (!ticketDestinationOpened) {
                    scrollToDestinationPixel(list);
                }
            } else {
                Log.d(TAG, "find fail: " + e);
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                if (ptrFrameLayout.isRefreshing()){
                    ptrFrameLayout.refreshComplete();
                }
            }
        }
    }

    /**
     * Finds the flat index of the pixel whose id equals the stored destination and opens it as if
     * tapped. For blocks [A, B] and [C] with destination C, count reaches 2. The break leaves only
     * the inner loop, so later blocks are still scanned and a repeated id would leave the last
     * match.
     */
    private void scrollToDestinationPixel(List list) {
        String destinationAD;
        Integer destinationIndex = null;
        int count = 0;
        destinationAD = PrefsHelper.getString("pref_destination_ad_open_object_id", null);
        Log.d(TAG, "destinationAD = " + destinationAD);
        if(destinationAD != null) {
            for (Object objBlock : list) {
                ADBlock block = (ADBlock) objBlock;
                List<ADPixel> pixelArray = block.getPixelArray();
                if(pixelArray==null) {
                    continue;
                }

                for (int i = 0; i < pixelArray.size(); ++i) {
                    ADPixel pixel = pixelArray.get(i);
                    String adPixelId = pixel.getObjectId();
                    Log.d(TAG, "count = " + count + " , adPixelId = " + adPixelId);
                    if (destinationAD.equals(adPixelId)) {
                        destinationIndex = count;
                        Log.d(TAG, "destinationIndex = " + destinationIndex);
                        break;
                    }

                    count++;
                }
            }
        }
        if(destinationIndex != null) {
            onAdPixelClicked(destinationIndex);
        }
    }

    /**
     * The click count is raised only on a successful fetch; on error nothing is saved.
     */
    private static void recordPixelClick(ADPixel pixel, ParseException e) {
        if (e == null) {
            pixel.incrementClickCount();
            pixel.saveInBackground();
        }
    }

    /**
     * Position indexes the share list, which matches the grid order. Logged-out users get the
     * register dialog and no click is counted. Logged-in users have the click counted, and
     * ADContentActivity opens with the whole list and this position as its start page.
     */
    private void onAdPixelClicked(int position) {
        String adPixelObjectId = adapter.getShareItems().getAdShareContentList().get(position).getAdPixelObjectId();

        boolean isLoggedIn = AppUtils.isLoggedIn(getActivity());
        if(!isLoggedIn) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(),
                    "Click an ADPixel as a Unregistered User " + adPixelObjectId);
            showLoginDialog(adPixelObjectId);
        }
        else {
            fetchPixelAndCountClick(position);
            AnalyticsTracker.logEvent(requireActivity().getApplication(),
                    "Click an ADPixel as a Registered User " + adPixelObjectId);
            Intent intent = new Intent(getActivity(), ADContentActivity.class);
            intent.putExtra("arg_share_items", adapter.getShareItems());
            intent.putExtra("arg_start_page_index", position);
            startActivity(intent);
        }
    }

    private void fetchPixelAndCountClick(int position) {
        // Fetches the pixel object by its id, then recordPixelClick increments and saves it in the
        // background.
        String objId = adapter.getShareItems().getAdShareContentList().get(position).getAdPixelObjectId();
        ParseQuery<ADPixel> query = ADPixel.getQuery();
        query.getInBackground(objId, (pixel, e) -> {
            recordPixelClick(pixel, e);
        });
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Kept per listener, and so per fragment instance; only the first scroll callback is
        // logged.
        private boolean hasScrolled;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (hasScrolled) {
                return;
            }

            hasScrolled = true;

            if (!AppUtils.isLoggedIn(getActivity())) {
                AnalyticsTracker.logEvent(requireActivity().getApplication(),
                        "Scroll in AD Platform Homepage as a Unregistered User");
            }
            else {
                AnalyticsTracker.logEvent(requireActivity().getApplication(),
                        "Scroll in AD Platform Homepage as a Registered User");
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "newState = " + newState);

            // The adapter is told each time the user starts dragging the grid.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                adapter.onDragStart();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppUtils.isLoggedIn(getActivity())) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(),
                    "Enter AD Platform Homepage as a Unregistered User");
        }
        else {
            AnalyticsTracker.logEvent(requireActivity().getApplication(),
                    "Enter AD Platform Homepage as a Registered User");
        }

        // Runs before any view exists, so a stored ticket destination opens the tickets screen
        // without waiting for the grid to load.
        openPendingDestination();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_activity_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because it assigns the ptrFrameLayout used just below.
        setupRecyclerView(view);

        boolean connected = AppUtils.isNetworkConnected(getActivity());
        if (connected) {
            // The spinner starts on a later frame through autoRefresh, whose callback skips
            // querying, while the query itself starts here at once.
            ptrFrameLayout.post(this::beginRefresh);

            queryAdBlocks();
        } else {
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
            if (ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.refreshComplete();
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so that the guards in onBlocksLoaded and beginRefresh can see the view is gone.
        ptrFrameLayout = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The tickets menu item exists only for logged-in users.
        if (AppUtils.isLoggedIn(getActivity())) {
            inflater.inflate(R.menu.menu_my_tickets, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_tickets) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Click My Ticket in VIP Zone");

            String customPage = "purchase_record";
            launchAppPage(customPage);
        }
        return super.onOptionsItemSelected(item);
    }

    private void launchAppPage(String customPage) {
        PackageManager manager = requireActivity().getPackageManager();
        // If the ticket app is not installed, its store page opens instead; otherwise the app is
        // launched with open_page set to the requested page.
        Intent launchIntent = manager.getLaunchIntentForPackage(AppConstants.TICKET_APP_PACKAGE);
        if (launchIntent == null) {
            AppUtils.openStorePage(requireActivity(), AppConstants.TICKET_APP_PACKAGE);
        } else {
            launchIntent.putExtra("open_page", customPage);
            startActivity(launchIntent);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        onAdPixelClicked(position);
    }

    @Override
    public void onResume() {
        super.onResume();

        ticketDestinationOpened = false;
    }

    /**
     * Acts only on destinations whose first underscore-separated part is MYTICKETS, and uses only
     * the first two parts. MYTICKETS_X1 opens order X1, while MYTICKETS alone or MYTICKETS_ opens
     * the ticket list, because split drops trailing empty parts. Other values are left for
     * scrollToDestinationPixel.
     */
    private void openPendingDestination() {
        String destination = PrefsHelper.getString("pref_destination_ad_open_object_id", null);
        Log.d(TAG, "destination = " + destination);

        if (destination != null) {
            final String TICKET = "MYTICKETS";
            String ticketOrderObjectId;

            String[] array = new String[2];
            if (destination.contains("_")) {
                array = destination.split("_");
            } else {
                array[0] = destination;
            }
            String adObjectId = array[0];
            if(adObjectId != null) {
                if(adObjectId.equals(TICKET)) {
                    ticketOrderObjectId = array.length > 1 ? array[1] : null;
                    if (ticketOrderObjectId != null) {
                        ticketDestinationOpened = true;
                        openMyTickets(ticketOrderObjectId);
                    } else {
                        openMyTickets(null);
                    }
                }
            }
        }
    }

    private void openMyTickets(@Nullable String myTicketOrderObjectId) {
        AnalyticsTracker.logEvent(requireActivity().getApplication(), "Clicked My Tickets Notification");

        Intent intent = new Intent(getActivity(), MyTicketsActivity.class);
        if (myTicketOrderObjectId != null) {
            intent.putExtra("arg_open_ticket_order", myTicketOrderObjectId);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.translate_bottom_in, R.anim.always_show);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the stored destination here means it is used at most until the fragment first
        // pauses; a load that finishes after that finds nothing to open.
        PrefsHelper.remove("pref_destination_ad_open_object_id");
    }
}
