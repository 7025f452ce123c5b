/*
 * Builds the member ad grid. Visible ad blocks are queried from Parse in index order together with
 * their nested content. Every pixel of every block becomes one grid item and one share content in
 * the same flat order, so a grid position is also an index into the share list. Pull-to-refresh
 * reruns the query. Tapping a pixel, or a pixel id stored in preferences as a destination, opens
 * ADContentActivity at that index for logged-in users and a registration dialog for everyone else.
 * A stored MYTICKETS destination opens the tickets screen when the fragment is created, and the
 * options menu hands off to another app's purchase page.
 */
package tw.com.welnenix.android.feature.more.member_only;

import app.golf.ui.AppUtils;
import app.golf.ui.Preferences;

import analytics.AnalyticsTracker;

import adapters.MemberActivityAdapter;

import config.AppConfig;

import registration.RegistrationLauncher;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.felipecsl.asymmetricgridview.AsymmetricRecyclerView;
import com.felipecsl.asymmetricgridview.AsymmetricRecyclerViewAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ADBlockSpan;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent;
import tw.com.welnenix.android.infrastructure.dao.ADShareItems;
import tw.com.welnenix.android.infrastructure.dao.MemberActivityItem;
import tw.com.welnenix.android.infrastructure.parseobject.ADBlock;
import tw.com.welnenix.android.infrastructure.parseobject.ADContent;
import tw.com.welnenix.android.infrastructure.parseobject.ADPixel;

public class MemberActivityListFragment extends Fragment implements MemberActivityAdapter.OnItemClickListener {

    private static final String TAG = MemberActivityListFragment.class.getCanonicalName();

    /**
     * Holds both the grid items and the share items, set together in onBlocksLoaded. Click
     * handling reads pixel ids and contents back from it.
     */
    private MemberActivityAdapter adapter;

    /**
     * Set in setupViews and nulled in onDestroyView. Asynchronous callbacks check it for null to
     * learn that the view is gone.
     */
    private WelnenixStoreHouseFrameLayout refreshLayout;

    /**
     * Set when a MYTICKETS destination carries an order id; while true, onBlocksLoaded does not
     * open the destination pixel. onResume sets it back to false.
     */
    private boolean skipDestination;

    private void loadBlocks() {
        ParseQuery<ADBlock> query = ADBlock.getQuery();
        // The includes fetch the pixels, their contents and the nested video, form, phone,
        // gallery, magazine and coupon objects in the same request, so buildShareItems can read
        // them without further queries.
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

    private void onBlocksLoaded(List<ADBlock> parseBlocks, ParseException e) {
        // fragment is no longer added to activity or is destroyed
        if (!isAdded() || refreshLayout == null) {
            return;
        }

        if (e == null) {
            List<MemberActivityItem> items = new ArrayList<>();
            List<ADPixel> adPixels = new ArrayList<>();

            // count runs across all blocks, so blocks with 2 and 3 pixels give items 0 to 4. A
            // block without a pixel array is skipped here and adds nothing to adPixels, which
            // keeps items and share contents the same length and order.
            int count = 0;
            for (ADBlock block : parseBlocks) {
                List<ADPixel> pixels = block.getPixelArray();
                if (pixels == null) {
                    continue;
                }

                for (ADPixel pixel : pixels) {
                    MemberActivityItem item;
                    ParseFile image = pixel.getImage();
                    String bgHexColor = pixel.getColorHexString();
                    ADBlockSpan blockSpan = pixel.getADBlockSpan();

                    // The pixel's row and column spans set its size in the grid. A pixel without
                    // an image gets a null URL.
                    item = new MemberActivityItem(
                            count,
                            blockSpan.getRowSpan(),
                            blockSpan.getColumnSpan(),
                            image == null ? null : image.getUrl(),
                            bgHexColor);

                    items.add(item);
                    count++;
                }
                adPixels.addAll(pixels);
            }

            ADShareItems shareItems = buildShareItems(adPixels);

            adapter.setItems(items, shareItems);
            adapter.notifyDataSetChanged();

            // The refresh header is closed only when it is showing, on success and on failure
            // alike.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            // The destination pixel is opened only after the adapter holds the new items, because
            // onPixelClicked reads its id from there.
            if (!skipDestination) {
                scrollToDestinationPixel(parseBlocks);
            }
        } else {
            Log.d(TAG, "find fail: " + e);
            Toast.makeText(getActivity(), R.string.alert_no_internet_connection, Toast.LENGTH_SHORT).show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * Converts each pixel's ADContent into a serializable ADShareContent whose contentIndex is its
     * position in the flat list. The content names decide which payloads are copied; for example,
     * "video" copies the video data and "galleries" copies the galleries. Any other name marks the
     * pixel as unknown. The pixel is still added, and the message is shown once per such pixel, so
     * two of them show it twice.
     */
    private ADShareItems buildShareItems(List<ADPixel> pixels) {
        List<ADShareContent> contents = new ArrayList<>();

        for (int p = 0; p < pixels.size(); p++) {
            ADPixel adPixel = pixels.get(p);
            Boolean hasUnknownContent = false;
            ADShareContent shareContent = new ADShareContent();
            ADContent adContent = adPixel.getADContent();

            shareContent.setAdPixelObjectId(adPixel.getObjectId());
            shareContent.setAdContentObjectId(adContent.getObjectId());
            shareContent.setScrollDownTitle(adContent.getScrollDownTitle());
            shareContent.setContentIndex(p);

            shareContent.setType(adContent.getType());

            ParseFile pixelImage = adPixel.getImage();
            if (pixelImage != null) {
                shareContent.setTempImageURL(pixelImage.getUrl());
            }

            List<String> contentList = adContent.getContent();
            shareContent.setContent(contentList);
            for (String content : contentList) {
                switch (content) {
                    case "video":
                        shareContent.setADVideoData(adContent.getVideo());
                        break;
                    case "form":
                        shareContent.setADFormData(adContent.getForm());
                        break;
                    case "phone":
                        shareContent.setADPhoneData(adContent.getPhone());
                        break;
                    case "coupon":
                        shareContent.setADCouponData(adContent.getCoupon());
                        break;
                    case "galleries":
                        shareContent.setADGalleriesData(adContent.getGalleries());
                        break;
                    case "magazines":
                        shareContent.setADMagazinesData(adContent.getMagazines());
                        break;
                    default:
                        hasUnknownContent = true;
                        break;
                }
            }

            contents.add(shareContent);
            if (hasUnknownContent) {
                AppUtils.showMessage(getActivity(), getString(R.string.ad_have_incompatible_content));
            }
        }

        return new ADShareItems(contents);
    }

    private void setupViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.storeHouseRefreshLayout);
        refreshLayout.setPtrHandler(refreshListener);

        adapter = new MemberActivityAdapter();
        adapter.setOnItemClickListener(this);
        AsymmetricRecyclerView asymmetricRecyclerView = rootView.findViewById(R.id.grid);
        // Three columns with no horizontal gap; each item covers as many cells as its spans give.
        asymmetricRecyclerView.setRequestedColumnCount(3);
        asymmetricRecyclerView.setDebugging(true);
        asymmetricRecyclerView.setRequestedHorizontalSpacing(0);
        // The asymmetric adapter wraps the plain adapter and lays its items out by their spans.
        AsymmetricRecyclerViewAdapter asymmetricRecyclerViewAdapter = new AsymmetricRecyclerViewAdapter(getActivity(), asymmetricRecyclerView, adapter);
        asymmetricRecyclerView.setAdapter(asymmetricRecyclerViewAdapter);
        asymmetricRecyclerView.addOnScrollListener(scrollListener);
    }

    private final PtrHandler refreshListener = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Defers to the library's default check of whether the content can be pulled down.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // An automatic refresh comes from stopRefreshing, which onViewCreated posts after it
            // has already called loadBlocks. Returning here keeps it from starting a second load.
            if (frame.isAutoRefresh())
                return;

            // A manual pull reloads only when online. Offline, it shows a toast and closes the
            // header at once.
            if (AppUtils.isNetworkConnected(getActivity())) {
                loadBlocks();
            } else {
                Toast.makeText(getActivity(), R.string.alert_no_internet_connection, Toast.LENGTH_SHORT).show();
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Belongs to a listener field that lives as long as the fragment, so the scroll event is
        // logged once per fragment instance, not once per view.
        private boolean scrolled;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            Log.d(TAG, "newState = " + newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                adapter.onDragStarted();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (scrolled) {
                return;
            }

            scrolled = true;
            if (!AppUtils.isLoggedIn()) {
                AnalyticsTracker.logEvent(requireActivity().getApplication(), "Scroll in AD Platform Homepage as a Unregistered User");
            } else {
                AnalyticsTracker.logEvent(requireActivity().getApplication(), "Scroll in AD Platform Homepage as a Registered User");
            }

        }
    };

    @Override
    public void onItemClick(View v, int position) {
        onPixelClicked(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppUtils.isLoggedIn()) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Enter AD Platform Homepage as a Unregistered User");
        } else {
            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Enter AD Platform Homepage as a Registered User");
        }

        // Runs before any view or data exists, so only the tickets destination is handled here.
        // Pixel destinations wait for onBlocksLoaded.
        handleDestination();
    }

    /**
     * A destination has the form TYPE or TYPE_ID. "MYTICKETS_A1" splits into MYTICKETS and A1,
     * sets skipDestination and opens the tickets screen for order A1. A plain "MYTICKETS" keeps
     * the two-slot array with slot 1 null and opens the screen with no order. Other types are left
     * for scrollToDestinationPixel.
     */
    private void handleDestination() {
        String destination = Preferences.getString("pref_destination_ad_open_object_id", null);
        Log.d(TAG, "destination = " + destination);

        if (destination != null) {
            String[] destinations = new String[2];

            if (destination.contains("_")) {
                destinations = destination.split("_");
            } else {
                destinations[0] = destination;
            }

            String destinationType = destinations[0];
            if (destinationType != null && destinationType.equals("MYTICKETS")) {
                String destinationOrderId = destinations.length > 1 ? destinations[1] : null;
                if (destinationOrderId != null) {
                    skipDestination = true;
                    openMyTickets(destinations[1]);
                } else {
                    openMyTickets(null);
                }
            }
        }
    }

    /**
     * Finds the flat index of the pixel whose object id equals the stored destination, counting
     * pixels across blocks as onBlocksLoaded does, and opens it as if it were clicked. With no
     * stored destination or no match, nothing happens.
     */
    private void scrollToDestinationPixel(List<ADBlock> parseObjects) {
        String destinationAD = Preferences.getString("pref_destination_ad_open_object_id", null);
        Integer destinationIndex = null;
        int count = 0;
        Log.d(TAG, "destinationAD = " + destinationAD);

        if (destinationAD != null) {
            for (Object parseObject : parseObjects) {
                List<ADPixel> adPixels = ((ADBlock) parseObject).getPixelArray();

                if (adPixels == null) {
                    continue;
                }

                for (int p = 0; p < adPixels.size(); p++) {
                    ADPixel adPixel = adPixels.get(p);
                    String adPixelId = adPixel.getObjectId();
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

        if (destinationIndex != null) {
            onPixelClicked(destinationIndex);
        }
    }

    /**
     * contentIndex indexes the adapter's share list, which matches grid positions. Logged-out
     * users only get the registration dialog. Logged-in users have the click counted, then get
     * ADContentActivity with the whole list and this index, so they can swipe on to other pixels.
     */
    private void onPixelClicked(int contentIndex) {
        String adPixelObjectId = adapter.getShareItems().getAdShareContentList().get(contentIndex).getAdPixelObjectId();
        if (!AppUtils.isLoggedIn()) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Click an ADPixel as a Unregistered User " + adPixelObjectId);

            showRegisterDialog(adPixelObjectId);
        } else {

            recordPixelClick(contentIndex);

            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Click an ADPixel as a Registered User " + adPixelObjectId);

            Intent intent = new Intent(getActivity(), ADContentActivity.class);
            intent.putExtra("arg_share_items", adapter.getShareItems());
            intent.putExtra("arg_start_page_index", contentIndex);
            startActivity(intent);
        }
    }

    private void recordPixelClick(int position) {
        String adPixelObjectId = adapter.getShareItems().getAdShareContentList().get(position).getAdPixelObjectId();
        ADPixel.getQuery().getInBackground(adPixelObjectId, MemberActivityListFragment::onPixelFetched);
    }

    /**
     * Static, so the fetch holds no reference to the fragment. On success the click count is
     * incremented and saved in the background; on failure nothing is recorded.
     */
    private static void onPixelFetched(ADPixel pixel, ParseException exception) {
        if (exception == null) {
            pixel.incrementClickCount();
            pixel.saveInBackground();
        }
    }

    private void openMyTickets(String myTicketsOrderId) {
        AnalyticsTracker.logEvent(requireActivity().getApplication(), "Clicked My Tickets Notification");

        Intent intent = new Intent(getActivity(), MyTicketsActivity.class);
        if (myTicketsOrderId != null) {
            intent.putExtra("arg_open_ticket_order", myTicketsOrderId);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_alpha_enter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);

        if (AppUtils.isNetworkConnected(getActivity())) {
            // loadBlocks is called directly. The posted stopRefreshing only shows the header, and
            // onRefreshBegin ignores that automatic refresh, so one query runs.
            refreshLayout.post(this::stopRefreshing);
            loadBlocks();
        } else {
            Toast.makeText(getActivity(), R.string.alert_no_internet_connection, Toast.LENGTH_SHORT).show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Marks the view as gone for onBlocksLoaded and stopRefreshing, which can still run after
        // this.
        refreshLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        skipDestination = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The stored destination is cleared on every pause, so it is acted on only during the
        // visit that found it.
        Preferences.remove("pref_destination_ad_open_object_id");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (AppUtils.isLoggedIn()) {
            inflater.inflate(R.menu.fragment_ad_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_my_ticket) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Click My Ticket in VIP Zone");

            openAppPage("purchase_record");
        }

        // The super call's result is returned even when the ticket item was handled.
        return super.onOptionsItemSelected(item);
    }

    private void openAppPage(String page) {
        PackageManager manager = requireActivity().getPackageManager();
        // A null launch intent means the target app is not installed or has no launcher activity,
        // so its Play Store page opens instead. Otherwise the app starts with the page name in the
        // "open_page" extra.
        Intent intent = manager.getLaunchIntentForPackage(AppConfig.TARGET_APP_PACKAGE);
        if (intent == null) {
            AppUtils.openPlayStore(requireActivity(), AppConfig.TARGET_APP_PACKAGE);
        } else {
            intent.putExtra("open_page", page);
            startActivity(intent);
        }
    }

    /**
     * Starts the layout's automatic refresh only if the view still exists, since the posted call
     * can run after onDestroyView.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void showRegisterDialog(String pixelObjectId) {
        // A one-element array, because lambdas can capture only effectively final locals. The
        // positive button sets it and the dismiss listener reads it.
        boolean[] clickOK = {false};
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.register_now)
                .setMessage(R.string.member_activity_read_article_first_register_hint)
                .setNegativeButton(R.string.next_time, null)
                .setPositiveButton(R.string.register, (dialog, id) -> onRegisterConfirmed(clickOK, dialog, id))
                .show()
                .setOnDismissListener(dialog -> onRegisterDismissed(clickOK, pixelObjectId, dialog));
    }

    private void onRegisterConfirmed(boolean[] clickOK, DialogInterface dialog, int id) {
        clickOK[0] = true;
        // Opens registration with a source marker and a slide-up entrance.
        RegistrationLauncher.INSTANCE.launch(requireActivity(), "COME_FROM_WELNENIX_APP");
        requireActivity().overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_alpha_enter);
    }

    /**
     * Runs however the dialog closes: positive button, negative button or back. The flag is
     * therefore the only thing that separates a registration from a cancel.
     */
    private void onRegisterDismissed(boolean[] clickOK, String pixelObjectId, DialogInterface dialog) {
        Log.d(TAG, "clickOK[0] = " + clickOK[0]);
        if (clickOK[0]) {
            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Click Register on Register Dialog of an ADPixel " + pixelObjectId);
        } else {
            AnalyticsTracker.logEvent(requireActivity().getApplication(), "Click Cancel on Register Dialog of an ADPixel " + pixelObjectId);
        }
    }
}
