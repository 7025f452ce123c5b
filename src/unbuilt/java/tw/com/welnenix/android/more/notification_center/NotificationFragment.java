/*
 * Shows a paged list of notifications read from Parse, marks them as fetched and read on the
 * server, and opens whatever each tapped row points to. When the user is signed in, loading runs
 * as a chain: fetchPublicMessages first collects the IDs of public messages the user has not read
 * into readPublicMessageIds. Then loadNotifications pulls a page of 15, filterByAppVersion drops
 * entries aimed at other builds, convertToNotificationData turns the rest into NotificationData
 * rows, and markUserNotificationsFetched flags private ones as fetched. Signed-out users skip the
 * first step and see only public messages, all shown as read. skipCount is shared by the query,
 * the paging listener and pull-to-refresh, and resetPaging must run before every fresh first load.
 */
package tw.com.welnenix.android.more.notification_center;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.paging.listview.PagingListView;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.activity.MainKotlinActivity;
import tw.com.welnenix.android.dao.NotificationData;
import tw.com.welnenix.android.parseobject.NotificationModel;

import adapter.NotificationAdapter;
import badge.BadgeHelper;
import databinding.FragmentNotificationBinding;
import util.AnalyticsTracker;
import util.AppUtils;
import util.PrefsHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class NotificationFragment extends Fragment {

    private static final String TAG = NotificationFragment.class.getName();

    /**
     * Holds the inflated views only between onCreateView and onDestroyView; every callback that
     * can run later checks it for null before touching views.
     */
    private FragmentNotificationBinding binding;
    /**
     * Created once per fragment instance in onViewCreated and kept when the view is destroyed, so
     * a recreated view reuses the same adapter object while resetPaging clears its rows.
     */
    private NotificationAdapter adapter;
    // 尚未讀過的公開訊息ID
    private List readPublicMessageIds;
    // 抓取結果轉成可顯示在 UI 的格式後存在List裡
    private List notificationDataList;
    /**
     * Offset for the next query: it grows by 15 after each page that comes back full and returns
     * to 0 in resetPaging. For example, two full pages followed by a short one leave it at 30.
     */
    private int skipCount = 0;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        binding = FragmentNotificationBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before binding is dropped so the destroyed list view no longer
        // holds it; the adapter field itself stays for the next view.
        binding.listView.setAdapter(null);
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.ptrFrame.setPtrHandler(ptrHandler);
        binding.fab.setOnClickListener(fabClickListener);

        // ListView 去除 divider
        binding.listView.setDivider(null);
        // ListView 加入 Loading footer
        binding.listView.setHasMoreItems(true);
        // ListView 加入 scroll listener 控制 Floating Action Button
        binding.listView.setOnScrollListener(scrollListener);

        view.setBackgroundResource(android.R.color.white);

        binding.listView.setOnItemClickListener(itemClickListener);
        binding.listView.setPagingableListener(pagingableListener);

        binding.listView.setTag(0);

        // The adapter object survives view recreation and is reattached to the new list view.
        if (binding.listView.getAdapter() == null) {
            // The adapter must exist before resetPaging runs below, because resetPaging clears its
            // items.
            if (adapter == null) {
                adapter = new NotificationAdapter(getActivity());
            }

            // 設定此Fragment Adapter提供内容到View Pool的内容
            binding.listView.setAdapter(adapter);
        }

        // 若App有網路，進行訊息撈取
        if (AppUtils.isNetworkConnected(getActivity())) {
            // Paging is reset before the first load so a recreated view starts again at offset 0
            // with an empty adapter instead of appending to old rows.
            resetPaging();
            loadByLoginState(AppUtils.isLoggedIn(getActivity()));

            // 若有登入，開始撈取未被撈取過的公開訊息
            if (AppUtils.isLoggedIn(getActivity())) {
                // Runs alongside the page load and does not change what is shown; it only tags
                // each public message this user has not yet fetched.
                queryUnfetchedPublicMessages();
            }
        } else {// App沒有網路的情況
            // Passing false stops the loading footer, since no page was requested that could end
            // it.
            binding.listView.onFinishLoading(false, null);
            Toast.makeText(getActivity(), R.string.general_checkNetwork,
                    Toast.LENGTH_LONG).show();
        }

        // 把通知夾的數字圖示設成0，但是訊息的未讀看了才變已讀
        resetNotificationBadge();

        // 讓 Fragment 有 menu
        setHasOptionsMenu(true);
    }

    /**
     * 點此 View 將回到上層列表View
     */
    private final View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A smooth scroll starts at once; when the click happens 30 or more rows down, a hard
            // jump to row 0 is also scheduled 500 ms later so long lists still end at the top.
            if (v.getId() == R.id.fab) {
                if (binding == null) {
                    return;
                }

                binding.listView.smoothScrollToPosition(0);

                if (binding.listView.getFirstVisiblePosition() >= 30) {
                    binding.listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToTop();
                        }
                    }, 500);
                }
            }
        }

        private void scrollToTop() {
            // The delayed jump can fire after onDestroyView, so binding is checked again here.
            if (binding == null) {
                return;
            }
            binding.listView.setSelection(0);
        }
    };

    /**
     * Called by the list when the bottom is reached while more items are expected; loadNextPage
     * decides whether a query is actually sent.
     */
    private final PagingListView.Pagingable pagingableListener = () -> loadNextPage();

    /**
     * 捲動的時候調整 Floating Action Button（回到頂部）的可見性
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // 以第一列的項目做為依準，計算捲動距離
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            View c = view.getChildAt(0);
            if (c == null || binding == null) {
                return;
            }
            // Estimated offset from the top, assuming rows of equal height: with first visible
            // position 2, row height 100 and child top -30, scrollY is 30 + 200 = 230.
            int scrollY = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
            Log.d(TAG, "scrollY = " + scrollY);
            final int YPOS = 0;
            // At the very top the button slides out and hides; elsewhere it slides in only while
            // it is hidden, so repeated scroll events further down don't restart the show
            // animation.
            if (scrollY == YPOS) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.translate_bottom_out);
                binding.fab.startAnimation(animation);
                binding.fab.setVisibility(View.GONE);
            } else if (binding.fab.getVisibility() == View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.translate_bottom_in);
                binding.fab.startAnimation(animation);
                binding.fab.setVisibility(View.VISIBLE);
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView
            .OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long
                id) {
            // Get the selected item text from ListView
            NotificationData notificationData = (NotificationData) adapter.getItem(position);
            // The adapter can return null for a position, in which case the tap does nothing.
            if (notificationData == null) {
                return;
            }
            // Analytics
            AnalyticsTracker.trackNotificationClick(requireActivity().getApplication(),
                    notificationData.getObjectId());

            // 若已登入且訊息未讀，則把訊息設成已讀
            if (AppUtils.isLoggedIn(getActivity()) && !notificationData.isRead()) {
                // The row is marked read locally first so its background changes at once; the
                // server copy is then fetched by object ID and updated in the background, with
                // failures only logged.
                notificationData.setIsRead(true);
                view.setBackgroundResource(R.drawable.notification_read_selector);
                adapter.updateItem(position, notificationData);
                final NotificationData finalNotificationData = notificationData;
                NotificationModel.getQuery().getInBackground(finalNotificationData.getObjectId(),
                        (notificationModel, e) -> {
                            if (e == null) {
                                // A null object with no error ends the update without saving
                                // anything.
                                if (notificationModel == null) {
                                    return;
                                }
                                // Public messages are shared by all users, so read state is kept
                                // per user by adding the current user to the readUsers relation;
                                // private messages carry a single isRead flag.
                                if (notificationModel.isPublicMessage()) {
                                    notificationModel.getReadUsersRelation().add(ParseUser
                                            .getCurrentUser());
                                } else {
                                    notificationModel.setIsRead(true);
                                }

                                // The save result is only logged; the row already shows as read
                                // either way.
                                notificationModel.saveInBackground((SaveCallback) e1 -> {
                                    if (e1 != null) {
                                        Log.d(TAG, "save is read fail: " + e1);
                                    }
                                });
                            } else {
                                Log.d(TAG, "getInBackground fail: " + e);
                            }

                        });
            }

            String action = notificationData.getAction();
            Log.d(TAG, "action = " + action);
            // With no action the tap only shows the message text in a dialog, and if the message
            // is also null nothing happens.
            if (action == null) {
                String updateMessage = notificationData.getMessage();
                if (updateMessage != null) {
                    showMessageDialog(updateMessage);
                }
                return;
            }

            String destination = notificationData.getDestination();
            Log.d(TAG, "destination = " + destination);

            switch (action) {
                // No handling for this action; the list query also leaves out public messages with
                // this action.
                case "OPEN_APPSTORE":
                    break;
                case "OPEN_GOOGLE_PLAY":
                    AppUtils.openGooglePlay(requireActivity());
                    break;

                case "OPEN_WEBSITE": {
                    // An invalid URL ends the tap quietly instead of starting an ACTION_VIEW
                    // intent.
                    boolean isValid = AppUtils.isValidUrl(destination);
                    if (!isValid) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(destination));
                    requireActivity().startActivity(intent);
                }
                break;

                case "OPEN_FACEBOOK":
                    Intent intent = AppUtils.getFacebookIntent(requireActivity().getPackageManager(),
                            destination);
                    requireActivity().startActivity(intent);
                    break;
                // Opens an in-app screen through NotificationOpenActivity: destination picks the
                // screen and detailDestination narrows it, with a team ID passed only for
                // PERSONAL_RECORD and TEAM_MANAGEMENT.
                case "OPEN_VIEW": {

                    String detailDestination = notificationData.getDetailDestination();
                    Log.d(TAG, "detailDestination = " + detailDestination);

                    // A null destination is skipped, since the string switch throws a
                    // NullPointerException on it.
                    if (destination == null) {
                        break;
                    }
                    switch (destination) {
                        case "PERSONAL_RECORD":
                            startDetailActivity(destination, detailDestination, notificationData
                                    .getGolfTeamModelObjectId());
                            break;
                        case "TEAM_MANAGEMENT": {
                            // The analytics event is logged only for details starting with one of
                            // the three prefixes; the detail screen opens either way.
                            if (detailDestination != null && (detailDestination.startsWith
                                    ("TOURNAMENTPOSTCOMMENT_") ||
                                    detailDestination.startsWith("POLL_") || detailDestination.startsWith
                                    ("POST_"))) {
                                // 點擊A球隊留言推播
                                AnalyticsTracker.logEvent(requireActivity().getApplication(),
                                        "Click A Golf Team Comment Notification");
                            }

                            String golfTeamModelObjectId = notificationData
                                    .getGolfTeamModelObjectId();
                            startDetailActivity(destination, detailDestination,
                                    golfTeamModelObjectId);
                            break;
                        }
                        case "AD_PLATFORM":
                            // A non-empty ad detail is also stored in preferences under
                            // pref_destination_ad_open_object_id before opening; a null or empty
                            // one falls back to the plain destination with no detail.
                            if (detailDestination != null && !detailDestination.isEmpty()) {

                                PrefsHelper.putString
                                        ("pref_destination_ad_open_object_id",
                                                detailDestination);

                                openDetailDestination(destination, detailDestination);

                            } else {
                                openDestination(destination);
                            }

                            break;
                        default:
                            openDestination(destination);
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The single OK button has no listener, so it only closes the dialog.
     */
    private void showMessageDialog(String updateMessage) {
        // 顯示更新訊息
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.more_notificationCenter_title_notification)
                .setMessage(updateMessage)
                .setPositiveButton(R.string.general_ok, null)
                .show();
    }

    /**
     * Clears the stored new-notification count and refreshes the launcher badge only when the
     * count is non-zero, but always clears the tab badge on the host. The cast requires the host
     * activity to be MainKotlinActivity; any other host throws ClassCastException.
     */
    private void resetNotificationBadge() {
        int newNotificationCount = PrefsHelper.getInt("pref_new_notification", 0);
        Log.d(TAG, "newNotificationCount = " + newNotificationCount);

        // 若未讀通知數不等於零，就把它重設並更新
        if (newNotificationCount != 0) {
            // 重設"通知夾"的數字
            PrefsHelper.setNewNotificationCount(0);
            BadgeHelper.update(requireActivity().getApplicationContext());
        }

        // 清除分頁上的通知數字
        ((MainKotlinActivity) requireActivity()).setBadgeCount(4, 0);
    }

    /**
     * Removes in place, and returns, the entries whose version bounds exclude this build; entries
     * with none of the three bounds are kept. availableBelowVersion is an inclusive upper bound,
     * availableForVersion an exact match and availableAboveVersion an inclusive lower bound,
     * checked in that order until one fails. For versionCode 120: below 110 removes the entry,
     * above 100 keeps it, and for "119" removes it.
     */
    private List filterByAppVersion(List notificationModelList) {
        // 比對版本，使舊版本的App隱藏
        int versionCode;
        PackageInfo pInfo;
        try {
            pInfo = requireActivity().getPackageManager().getPackageInfo
                    (requireActivity().getPackageName(), 0);
            versionCode = pInfo.versionCode;
            Log.d(TAG, "versionCode = " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package info can't be read, nothing is filtered.
            return notificationModelList;
        }

        // A version code of zero or less also turns filtering off.
        if (versionCode > 0) {
            List removeList = new ArrayList();
            for (NotificationModel notificationMode : (java.util.List<NotificationModel>)
                    notificationModelList) {
                Number availableBelowObject = notificationMode.getAvailableBelowVersion();
                String availableForObject = notificationMode.getAvailableForVersion();
                Number availableAboveObject = notificationMode.getAvailableAboveVersion();
                if (availableBelowObject == null && availableForObject == null &&
                        availableAboveObject == null) {
                    continue;
                }

                if (availableBelowObject != null) {
                    int availableBelowVersion = availableBelowObject.intValue();
                    Log.d(TAG, "availableBelowVersion = " + availableBelowVersion);
                    if (versionCode > availableBelowVersion) {
                        removeList.add(notificationMode);
                        continue;
                    }
                }

                if (availableForObject != null) {
                    try {
                        // A value that doesn't parse as an integer is ignored, and the lower-bound
                        // check still runs.
                        int availableForVersion = Integer.parseInt(availableForObject);
                        Log.d(TAG, "availableForVersion = " + availableForVersion);
                        if (versionCode != availableForVersion) {
                            removeList.add(notificationMode);
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (availableAboveObject != null) {
                    int availableAboveVersion = availableAboveObject.intValue();
                    Log.d(TAG, "availableAboveVersion = " + availableAboveVersion);
                    if (versionCode < availableAboveVersion) {
                        removeList.add(notificationMode);
                    }
                }
            }
            if (removeList.size() > 0) {
                Log.d(TAG, "removeList size = " + removeList.size());
                // Removal waits until after the loop, since removing during the for-each would
                // throw ConcurrentModificationException.
                notificationModelList.removeAll(removeList);
            }
        }
        return notificationModelList;
    }

    /**
     * Returns paging to the first page: offset 0, an empty adapter and the loading footer turned
     * back on. It needs adapter and binding, so it is only called once the view is set up.
     */
    private void resetPaging() {
        skipCount = 0;
        adapter.removeAllItems();
        binding.listView.setHasMoreItems(true);
    }

    /**
     * Requests one page of 15 rows, newest first, at the current skipCount. Signed in, the page is
     * the OR of the user's own notifications and public ones, and the OS and action filters apply
     * only to the public side, so the user's own notifications come back whatever their OS or
     * action.
     */
    private void loadNotifications() {
        final boolean isLogin = AppUtils.isLoggedIn(getActivity());
        ParseQuery<NotificationModel> query;
        if (isLogin) {
            ParseQuery<NotificationModel> notiQuery = NotificationModel.getQuery();
            notiQuery.whereEqualTo("user", ParseUser.getCurrentUser());

            ParseQuery<NotificationModel> publicMessageQuery = NotificationModel.getQuery();
            publicMessageQuery.whereEqualTo("publicMessage", true);
            // 不拿 iOS 的公開訊息
            publicMessageQuery.whereNotEqualTo("OS", "ios");
            // 不拿 action 是 AppStore 的訊息
            publicMessageQuery.whereNotEqualTo("action", "OPEN_APPSTORE");

            // OR queries
            List<ParseQuery<NotificationModel>> queries = new ArrayList<>();
            queries.add(notiQuery);
            queries.add(publicMessageQuery);

            query = ParseQuery.or(queries);
        } else {
            query = NotificationModel.getQuery();
            query.whereEqualTo("publicMessage", true);
            // 不拿 iOS 的公開訊息
            query.whereNotEqualTo("OS", "ios");
            // 不拿 action 是 AppStore 的訊息
            query.whereNotEqualTo("action", "OPEN_APPSTORE");
        }

        query.addDescendingOrder("createdAt");
        // This page size must match the full-page check in the callback, which decides whether
        // skipCount advances.
        query.setLimit(15);

        // 分頁：略過已載入的筆數
        if (skipCount != 0) {
            query.setSkip(skipCount);
        }

        // Both pointers come back with the results, so convertToNotificationData can read each
        // row's team object ID and photo directly.
        query.include("golfTeam");
        query.include("user");

        query.findInBackground((list, e) -> {
            if (binding == null) {
                return;
            }

            // The pull-to-refresh indicator is closed on both success and failure.
            if (binding.ptrFrame.isRefreshing()) {
                binding.ptrFrame.refreshComplete();
            }

            if (e == null) {
                Log.d(TAG, "fetchNotifications list size = " + list.size());
                // The size is taken before version filtering, so a page of 15 with some rows
                // removed still counts as full and the next page is still requested.
                int querySize = list.size();
                // 比對版本，使舊版本的App隱藏
                List notificationModelList = filterByAppVersion(list);

                // This replaces notificationDataList with only this page's rows, which
                // onFinishLoading then hands to the list.
                convertToNotificationData(notificationModelList);

                Log.d(TAG, "querySize = " + querySize);
                markUserNotificationsFetched(notificationModelList);

                // A full page means more may exist, so skipCount moves on by 15 and the footer
                // stays; any shorter page, including an empty one, ends paging.
                if (querySize == 15) {
                    // 查詢頁數
                    skipCount += 15;
                    binding.listView.onFinishLoading(true, notificationDataList);
                } else {
                    binding.listView.onFinishLoading(false, notificationDataList);
                }
            } else {
                // A failed query keeps the footer with no new rows and leaves skipCount unchanged,
                // so a later paging event can ask for the same offset again once skipCount is
                // non-zero.
                binding.listView.onFinishLoading(true, null);
                Log.d(TAG, "find notification fail: " + e);
            }
        });
    }

    /**
     * Signed-in users need the unread public IDs before rows can be converted, so
     * fetchPublicMessages runs first and chains into loadNotifications; signed-out users load
     * directly.
     */
    private void loadByLoginState(boolean isLogin) {
        if (isLogin) {
            fetchPublicMessages();
        } else {
            loadNotifications();
        }
    }

    /**
     * This helper and openDetailDestination forward to startDetailActivity with the missing
     * arguments as null and return early on a null destination.
     */
    private void openDestination(String destination) {
        if (destination == null) {
            return;
        }

        openDetailDestination(destination, null);
    }

    private void openDetailDestination(String destination,
            String detailDestination) {
        if (destination == null) {
            return;
        }

        startDetailActivity(destination, detailDestination, null);
    }

    private void startDetailActivity(String destination, String detailDestination, String
            golfTeamModelObjectId) {
        if (destination == null) {
            return;
        }

        // NotificationOpenActivity receives the three values as extras; detailDestination and the
        // team ID may be null.
        Intent intent = new Intent(getActivity(), NotificationOpenActivity.class);
        intent.putExtra("ARG_DESTINATION", destination);
        intent.putExtra("ARG_DETAIL_DESTINATION", detailDestination);
        intent.putExtra("ARG_TEAM_OBJECT_ID", golfTeamModelObjectId);
        startActivity(intent);

        // push up 動畫
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * Collects the object IDs of public messages whose readUsers relation lacks the current user,
     * then starts loadNotifications. On failure it only closes the refresh indicator, so no page
     * is requested and the list stays as resetPaging left it.
     */
    private void fetchPublicMessages() {
        ParseQuery<NotificationModel> publicMessageQuery = NotificationModel.getQuery();
        publicMessageQuery.whereEqualTo("publicMessage", true);
        // 使用者尚未讀過的公開訊息
        publicMessageQuery.whereNotContainedIn("readUsers", Collections
                .singletonList(ParseUser.getCurrentUser()));
        publicMessageQuery.addDescendingOrder("updatedAt");

        // Up to 1000 IDs are gathered in one request; they are matched against every page loaded
        // until the next reset.
        publicMessageQuery.setLimit(1000);
        publicMessageQuery.findInBackground((list, e) -> {
            if (binding == null) {
                return;
            }
            if (e == null) {
                Log.d(TAG, "fetchPublicMessage list size = " + list.size());
                // A new list replaces the previous one on each refresh, so IDs used up by earlier
                // pages don't carry over.
                readPublicMessageIds = new ArrayList();
                for (Object obj : list) {
                    NotificationModel notificationModel = (NotificationModel) obj;
                    readPublicMessageIds.add(notificationModel.getObjectId());
                }
                loadNotifications();
            } else {
                Log.d(TAG, "fetchPublicMessage fail: " + e);
                if (binding.ptrFrame.isRefreshing()) {
                    binding.ptrFrame.refreshComplete();
                }
            }
        });
    }

    private final PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-down is allowed only when the list content can't scroll further up, using the
            // library's default check.
            return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Auto refreshes are ignored here; only a pull by the user reloads.
            if (frame.isAutoRefresh()) {
                return;
            }

            if (AppUtils.isNetworkConnected(getActivity())) {// 有網路
                AnalyticsTracker.logEvent(getActivity().getApplication(), "Notification List Refreshed");

                // A refresh starts again from the first page, the same way onViewCreated does.
                resetPaging();
                loadByLoginState(AppUtils.isLoggedIn(getActivity()));
            } else {
                Toast.makeText(getActivity(), R.string.general_checkNetwork,
                        Toast.LENGTH_SHORT).show();
                if(frame.isRefreshing()) {
                    // Without network no query runs, so nothing else would close the indicator.
                    frame.refreshComplete();
                }
            }
        }
    };

    private void loadNextPage() {
        Log.d(TAG, "querySkip = " + skipCount);

        // skipCount stays 0 until a full first page has arrived, so paging events fired while page
        // one is still loading don't request it twice. Later pages reuse readPublicMessageIds
        // without fetching it again.
        if (skipCount != 0) {
            loadNotifications();
        }
    }

    /**
     * 記錄保存為已抓取時的錯誤
     */
    private static void logSaveFetchedError(ParseException e) {
        // Both logging helpers ignore a null exception, which means the batch save succeeded.
        if (e != null) {
            Log.d(TAG, "save fetched fail: " + e);
        }
    }

    /**
     * 確認保存為已抓取公開訊息
     */
    private static void logSavePublicError(ParseException e1) {
        if (e1 != null) {
            Log.d(TAG, "saveFetchedPublicNotifications save fail: " + e1);
        }
    }

    /**
     * Adds the current user to the fetchedUsers relation of each returned public message and saves
     * them all in one background batch; a failed query is only logged. It returns early once the
     * fragment is detached, since the query callback can arrive after that.
     */
    private void markPublicMessagesFetched(List list, ParseException e) {
        // Fragment 未附加時不處理
        if (!isAdded()) {
            return;
        }

        if (e == null) {
            Log.d(TAG, "saveFetchedPublicNotifications list size = " + list.size());

            List<NotificationModel> saveAllList = new ArrayList<>();
            for (Object obj : list) {
                NotificationModel notificationModel = (NotificationModel) obj;

                // 建立已拿過的公開訊息
                notificationModel.getFetchedUsersRelation().add(ParseUser.getCurrentUser());

                saveAllList.add(notificationModel);
            }
            ParseObject.saveAllInBackground(saveAllList, (SaveCallback) e1 -> logSavePublicError
                    (e1));
        } else {
            Log.d(TAG, "saveFetchedPublicNotifications fail: " + e);
        }
    }

    /**
     * 使用者登入情況下，把沒被抓過的非公開訊息設成已經抓取過
     */
    private void markUserNotificationsFetched(List notificationModelList) {
        // Only signed-in pages contain the user's own notifications, so signed-out loads skip
        // this.
        if (!AppUtils.isLoggedIn(getActivity())) {
            return;
        }

        final List<NotificationModel> userNeverFetchedNotifications = new ArrayList<>();
        for (NotificationModel notificationModel : (java.util.List<NotificationModel>)
                notificationModelList) {
            // 把沒抓過且不是公開訊息的建立起來
            if (!notificationModel.isPublicMessage() && !notificationModel.isFetched()) {
                userNeverFetchedNotifications.add(notificationModel);
            }
        }
        Log.d(TAG, "userNeverFetchedNotifications size = " + userNeverFetchedNotifications.size());

        // 直接更新沒抓過的訊息為已抓取
        for (NotificationModel notificationModel : userNeverFetchedNotifications) {
            // Each row is flagged locally before the batch save, and the local flag stays set even
            // if the save fails, which is only logged.
            notificationModel.setIsFetched(true);
        }
        // Runs even when no row qualified, with an empty list.
        ParseObject.saveAllInBackground(userNeverFetchedNotifications, (SaveCallback) e ->
                logSaveFetchedError(e));
    }

    /**
     * 查詢未抓取的公開訊息，直接保存成已抓取
     */
    private void queryUnfetchedPublicMessages() {
        // Unlike loadNotifications, this query has no OS or action filter, so every public message
        // the user has not fetched is tagged.
        ParseQuery<NotificationModel> publicMessageQuery = NotificationModel.getQuery();
        publicMessageQuery.whereEqualTo("publicMessage", true);
        // 抓取過的公開訊息不要再抓
        publicMessageQuery.whereNotContainedIn("fetchedUsers", Collections
                .singletonList(ParseUser.getCurrentUser()));
        publicMessageQuery.findInBackground((list, e) -> {
            markPublicMessagesFetched(list, e);
        });
    }

    private void convertToNotificationData(List notificationModelList) {
        // A fresh list on each call, holding only the current page's rows.
        notificationDataList = new ArrayList<NotificationData>();
        final boolean isLogin = AppUtils.isLoggedIn(getActivity());
        if (isLogin) {
            for (NotificationModel notificationModel : (java.util.List<NotificationModel>)
                    notificationModelList) {

                NotificationData notificationData = new NotificationData();
                notificationData.setObjectId(notificationModel.getObjectId());
                notificationData.setMessage(notificationModel.getMessage());
                notificationData.setAction(notificationModel.getAction());
                // The team is optional; without one the row has no team ID or photo, and the photo
                // URL is read only when a photo is set.
                if (notificationModel.getGolfTeam() != null) {
                    notificationData.setGolfTeamModelObjectId(notificationModel.getGolfTeam()
                            .getObjectId());
                    if (notificationModel.getGolfTeam().getTeamPhoto() != null) {
                        notificationData.setGolfTeamPhotoUrl(notificationModel.getGolfTeam()
                                .getTeamPhoto().getUrl());
                    }
                }

                notificationData.setDestination(notificationModel.getDestination());
                notificationData.setDetailDestination(notificationModel
                        .getDetailDestination());
                // Every signed-in row records the current user's ID, public messages included.
                notificationData.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
                notificationData.setCreatedDate(notificationModel.getCreatedAt());

                notificationData.setIsPublicMessage(notificationModel.isPublicMessage());
                if (notificationModel.isPublicMessage()) {
                    String objectId = notificationModel.getObjectId();

                    boolean isRead = true;
                    // A public message shows as unread only when its ID is in
                    // readPublicMessageIds: with IDs [a, b], message a is unread and message c is
                    // read.
                    for (Object readPublicMessageId : readPublicMessageIds) {
                        if (objectId.equals((String) readPublicMessageId)) {
                            isRead = false;
                            break;
                        }
                    }

                    // 已比對到的未讀公開訊息從清單移除
                    if (!isRead) {
                        // Removing the match shrinks the list, so after message a the list is [b]
                        // and later pages compare against fewer IDs; List.remove(Object) drops
                        // only the first equal entry.
                        readPublicMessageIds.remove(objectId);
                    }

                    notificationData.setIsRead(isRead);
                } else {
                    // 非公開訊息:直接取isRead狀態顯示
                    notificationData.setIsRead(notificationModel.isRead());
                }

                if (notificationModel.getUserImage() != null) {
                    notificationData.setUserImageUrl(notificationModel
                            .getUserImage().getUrl());
                }

                notificationDataList.add(notificationData);
            }
        } else {
            // Signed-out rows carry no object ID, team or user data, only the message, routing
            // fields and date.
            for (NotificationModel notificationModel : (java.util.List<NotificationModel>)
                    notificationModelList) {

                NotificationData notificationData = new NotificationData();

                notificationData.setMessage(notificationModel.getMessage());
                notificationData.setAction(notificationModel.getAction());
                notificationData.setDestination(notificationModel.getDestination());
                notificationData.setDetailDestination(notificationModel
                        .getDetailDestination());

                notificationData.setCreatedDate(notificationModel.getCreatedAt());

                // 未登入時一律設為公開訊息且已讀
                notificationData.setIsPublicMessage(true);
                notificationData.setIsRead(true);

                notificationDataList.add(notificationData);
            }
        }
    }
}
