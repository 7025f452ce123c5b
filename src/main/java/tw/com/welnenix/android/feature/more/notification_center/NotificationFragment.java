/*
 * Shows a paged, pull-to-refresh list of notifications and acts on taps. For a logged-in user, a
 * load first fetches the unread public message ids and then pages through messages 15 at a time
 * from queryOffset. A guest skips the first step and sees every message as read. Each page is
 * filtered by app version, turned into NotificationData rows, reported as fetched, and handed to
 * the paging list, which calls loadMore for the next page. Every asynchronous callback checks the
 * view binding for null, since replies may arrive after onDestroyView.
 */
package tw.com.welnenix.android.feature.more.notification_center;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.notification.NotificationRepository;

import app.ui.binding.StoreListBinding;

import app.dto.MessageModel;

import app.golf.ui.Preferences;
import app.golf.ui.AppUtils;

import session.AppContextHolder;

import analytics.Analytics;

import badge.BadgeHelper;

import app.notification2.NotificationAdapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.paging.listview.PagingListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;
import tw.com.welnenix.android.infrastructure.dao.NotificationData;

public class NotificationFragment extends NotificationHiltBase {
    
    private static final String CLASS_NAME = NotificationFragment.class.getName();

    /**
     * Set in onCreateView and cleared in onDestroyView; null means there is no view, so callbacks
     * and delayed tasks must check it.
     */
    private StoreListBinding binding;

    /**
     * Kept across view recreation, so onViewCreated reuses it instead of making a new adapter.
     */
    private NotificationAdapter adapter;

    @Inject
    NotificationRepository notificationRepository;

    /**
     * Ids of public messages still unread for the logged-in user; each public id fetch replaces
     * the list, and buildNotificationItems consumes ids as it builds rows.
     */
    private List publicMessageIds;
    /**
     * Rows for the latest page only, rebuilt by buildNotificationItems on every fetch.
     */
    private List notificationItems;

    /**
     * Called by the paging list when the user scrolls to the end and more items are expected.
     */
    private final PagingListView.Pagingable pagingListener = () -> NotificationFragment.this.loadMore();

    /**
     * Offset of the next page; it stays 0 until a first full page of 15 arrives, and loadMore uses
     * that to ignore requests made before then.
     */
    private int queryOffset = 0;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View parent, int index, long itemId) {
            NotificationData notificationData = adapter.getItem(index);
            if (notificationData == null) {
                return;
            }

            Analytics.logNotificationClick(requireActivity().getApplication(), notificationData.getObjectId());

            if (AppUtils.isLoggedIn()) {
                // The row is marked read at once, before the server reply; the reply is ignored.
                if (!notificationData.isRead()) {
                    notificationData.setIsRead(Boolean.TRUE);
                    parent.setBackgroundResource(R.drawable.default_tag_radius_unchecked_bg);
                    adapter.setItem(index, notificationData);
                    notificationRepository.markNotificationRead(notificationData.getObjectId(), e -> logReadResult(e));
                }
            }

            // With no action, only the message text is shown in a dialog; with no message either,
            // the tap does nothing.
            String action = notificationData.getAction();

            if (action == null) {
                String message = notificationData.getMessage();
                if (message == null) {
                    return;
                }
                showMessageDialog(message);
                return;
            }

            String destination = notificationData.getDestination();
            
            switch (action) {
                case "OPEN_FACEBOOK": {
                    Intent intent = AppUtils.createFacebookIntent(requireActivity().getPackageManager(), destination);
                    requireActivity().startActivity(intent);
                    break;
                }
                case "OPEN_GOOGLE_PLAY":
                    AppUtils.rateApp(requireActivity());
                    break;
                // A tap on this action does nothing.
                case "OPEN_APPSTORE":
                    break;
                case "OPEN_WEBSITE":
                    // An invalid URL leaves the tap without effect.
                    if (!AppUtils.isValidUrl(destination)) {
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(destination));
                    requireActivity().startActivity(intent);
                    break;
                case "OPEN_VIEW":
                    String detailDestination = notificationData.getDetailDestination();
                    // A null destination is skipped, since switch on a null string raises
                    // NullPointerException.
                    if (destination == null) {
                        break;
                    }
                    // Personal record and team management open with the team id; any other
                    // destination opens with neither detail destination nor team id.
                    switch (destination) {
                        case "PERSONAL_RECORD":
                            startOpenActivity(destination, detailDestination, notificationData.getGolfTeamModelObjectId());
                            break;
                        case "TEAM_MANAGEMENT":
                            // Team comment, poll and post details are logged as a team comment
                            // notification click before the screen opens.
                            if (detailDestination != null && (detailDestination.startsWith("TOURNAMENTPOSTCOMMENT_") || detailDestination.startsWith("POLL_") || detailDestination.startsWith("POST_"))) {
                                Analytics.logEvent(requireActivity().getApplication(), "Click A Golf Team Comment Notification");
                            }
                            String golfTeamModelObjectId = notificationData.getGolfTeamModelObjectId();
                            startOpenActivity(destination, detailDestination, golfTeamModelObjectId);
                            break;
                        default:
                            openDestination(destination);
                            break;
                    }
                default:
                    break;
            }
        }

        private void logReadResult(Throwable e) {
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View viewChildAt = absListView.getChildAt(0);

            if (viewChildAt != null && binding != null) {

                // Estimates the scroll distance from the first visible row, assuming all rows are
                // as tall as it. For first visible position 2, row height 100 and row top -30,
                // scrollY is 30 + 200 = 230, so the back button shows. At the very top the result
                // is 0 and the button fades out.
                int scrollY = -viewChildAt.getTop() + (absListView.getFirstVisiblePosition() * viewChildAt.getHeight());

                if (scrollY == 0) {
                    binding.backButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                    binding.backButton.setVisibility(View.GONE);
                } else if (binding.backButton.getVisibility() == View.GONE) {
                    binding.backButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    binding.backButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private final in.srain.cube.views.ptr.PtrHandler pullToRefreshHandler = new in.srain.cube.views.ptr.PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
            return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
            // Auto refreshes are ignored here; only a pull by the user reloads the list.
            if (frame.isAutoRefresh()) {
                return;
            }

            // A pull clears all rows and restarts paging from offset 0.
            if (AppUtils.isNetworkConnected(getActivity())) {
                Analytics.logEvent(getActivity().getApplication(), "Notification List Refreshed");
                resetPaging();
                loadNotifications(AppUtils.isLoggedIn());
            } else {
                Toast.makeText(getActivity(), R.string.network_disabled, Toast.LENGTH_SHORT).show();
                // Without network, the spinner is stopped at once, since no reply will arrive to
                // end it.
                if (frame.isRefreshing()) {
                    frame.refreshComplete();
                }
            }
        }
    };

    private final View.OnClickListener scrollToTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button triggers the scroll.
            if (v.getId() != R.id.back_button) {
                return;
            }

            if (binding == null) {
                return;
            }

            binding.pagingList.smoothScrollToPosition(0);

            // Far down the list, jump to the top once the smooth scroll has had time to start.
            if (binding.pagingList.getFirstVisiblePosition() >= 30) {
                binding.pagingList.postDelayed(() -> scrollToTop(), 500L);
            }
        }

        private void scrollToTop() {
            // The view may have been destroyed during the 500 ms delay, so the binding is checked
            // again.
            if (binding == null) {
                return;
            }
            binding.pagingList.setSelection(0);
        }
    };

    private void updateNewNotificationBadge() {
        // Clears the stored new-notification count and updates the badge through BadgeHelper only
        // when that count is nonzero; the activity's badge is set to 0 in every case.
        int pref_new_notification = Preferences.getInt("pref_new_notification", 0);
        if (pref_new_notification != 0) {
            Preferences.setNewNotificationCount(0);
            BadgeHelper.update(requireActivity().getApplicationContext());
        }
        ((MainKotlinActivity) requireActivity()).setNotificationBadge(4, 0);
    }

    // Drops messages whose version constraints exclude the installed build.
    private List removeHiddenNotifications(List list) {
        // Filters the list in place and returns that same list; if the version code can't be read
        // or isn't positive, nothing is removed.
        int versionCode;
        try {
            versionCode = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return list;
        }

        if (versionCode <= 0) {
            return list;
        }

        List removeList = new ArrayList();
        for (MessageModel messageModel : (List<MessageModel>) list) {
            Number availableBelowVersion = messageModel.getAvailableBelowVersion();
            String availableForVersion = messageModel.getAvailableForVersion();
            Number availableAboveVersion = messageModel.getAvailableAboveVersion();

            // Each constraint that is set must pass, and the first failing one removes the
            // message. For versionCode 120: below 100 removes it, "120" keeps it, above 130
            // removes it, and below 150 together with above 100 keeps it.
            if (availableBelowVersion != null || availableForVersion != null || availableAboveVersion != null) {

                if (availableBelowVersion != null) {
                    int belowVersion = availableBelowVersion.intValue();
                    if (versionCode > belowVersion) {
                        removeList.add(messageModel);
                        continue;
                    }
                }

                if (availableForVersion != null) {
                    try {
                        int forVersion = Integer.parseInt(availableForVersion);
                        if (versionCode != forVersion) {
                            removeList.add(messageModel);
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (availableAboveVersion != null) {
                    int aboveVersion = availableAboveVersion.intValue();
                    if (versionCode < aboveVersion) {
                        removeList.add(messageModel);
                    }
                }
            }

        }

        if (removeList.size() > 0) {
            list.removeAll(removeList);
        }

        return list;
    }

    /**
     * Needs the binding and adapter to be set, as they are in onViewCreated and during a refresh.
     * Marking that more items exist lets the paging list ask for pages again.
     */
    private void resetPaging() {
        queryOffset = 0;
        adapter.removeAllItems();
        binding.pagingList.setHasMoreItems(true);
    }

    /**
     * Requests one page of 15 at queryOffset, passing the login state along; the reply arrives in
     * onNotificationsFetched.
     */
    private void fetchNotifications() {
        boolean isLoggedIn = AppUtils.isLoggedIn();
        notificationRepository.fetchPublicUnreadIds(
                isLoggedIn,
                queryOffset,
                15,
                (list, e) -> onNotificationsFetched(list, e));
    }

    /**
     * Logged-in users need the unread public ids before the page, so the two fetches are chained;
     * guests go straight to the page fetch.
     */
    private void loadNotifications(boolean isLoggedIn) {
        if (isLoggedIn) {
            fetchPublicMessages();
        } else {
            fetchNotifications();
        }
    }

    /**
     * Opens the destination with no detail destination and no team id.
     */
    private void openDestination(String destination) {
        if (destination == null) {
            return;
        }
        openDestinationWithDetail(destination, null);
    }

    private void openDestinationWithDetail(String destination, String detailDestination) {
        if (destination == null) {
            return;
        }
        startOpenActivity(destination, detailDestination, null);
    }

    /**
     * Opens NotificationOpenActivity with the three extras; a null detail destination or team id
     * is passed as a null extra.
     */
    private void startOpenActivity(String destination, String detailDestination, String teamObjectId) {
        if (destination == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), NotificationOpenActivity.class);
        intent.putExtra("ARG_DESTINATION", destination);
        intent.putExtra("ARG_DETAIL_DESTINATION", detailDestination);
        intent.putExtra("ARG_TEAM_OBJECT_ID", teamObjectId);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left_fast);
    }

    private void fetchPublicMessages() {
        // On success, onPublicMessagesFetched stores the ids and then starts the page fetch.
        notificationRepository.fetchNotifications((list, e) -> onPublicMessagesFetched(list, e));
    }

    private void onNotificationsFetched(List list, Throwable e) {
        StoreListBinding binding = this.binding;
        if (binding == null) {
            return;
        }
        // The refresh spinner stops on any reply, whether success or failure.
        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.refreshComplete();
        }
        if (e == null) {
            // The page size is taken before filtering, so a full page of 15 advances the offset
            // even if version filtering drops rows; fewer than 15 marks the last page.
            int querySize = list.size();
            List filterList = removeHiddenNotifications(list);
            buildNotificationItems(filterList);
            markFetchedNotifications(filterList);
            if (querySize == 15) {
                queryOffset += 15;
                // onFinishLoading(...) gets only this page's items, as notificationItems is rebuilt each fetch.
                binding.pagingList.onFinishLoading(true, notificationItems);
            } else {
                binding.pagingList.onFinishLoading(false, notificationItems);
            }
        } else {
            // After an error, paging stays enabled with no new rows, so a later scroll retries at
            // the same offset.
            binding.pagingList.onFinishLoading(true, null);
        }
    }

    private void onPublicMessagesFetched(List list, Throwable e) {
        if (binding == null) {
            return;
        }

        // On failure the page fetch is skipped, so the list stays as it was and only the spinner
        // stops.
        if (e == null && list != null) {
            publicMessageIds = new ArrayList(list);
            fetchNotifications();
        } else {
            if (binding.refreshLayout.isRefreshing()) {
                binding.refreshLayout.refreshComplete();
            }
        }
    }

    private void loadMore() {
        // Before the first full page, the offset is still 0, and the initial load or refresh
        // already requests that page.
        if (queryOffset == 0) {
            return;
        }
        fetchNotifications();
    }

    private void markFetchedNotifications(List list) {
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        // Only private messages not yet marked fetched are reported, and the repository is called
        // even when none qualify.
        List unreadIds = new ArrayList();
        Iterator<MessageModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            MessageModel messageModel = iterator.next();
            boolean isPublicMessage = messageModel.isPublicMessage();
            boolean isFetched = messageModel.isFetched();
            if (!isPublicMessage && !isFetched) {
                unreadIds.add(messageModel.getObjectId());
            }
        }
        notificationRepository.markNotificationsFetched(unreadIds);
    }

    private void fetchUnreadCount() {
        // Asks the repository to mark public notifications as fetched; no result comes back here.
        notificationRepository.markPublicNotificationsFetched();
    }

    private void buildNotificationItems(List list) {
        notificationItems = new ArrayList();
        // Logged-in rows carry an id, team fields and a read state; guest rows get no id and are
        // always public and read.
        if (AppUtils.isLoggedIn()) {
            for (MessageModel messageModel : (List<MessageModel>) list) {
                NotificationData notificationData = new NotificationData();
                notificationData.setObjectId(messageModel.getObjectId());
                notificationData.setMessage(messageModel.getMessage());
                notificationData.setAction(messageModel.getAction());
                // The message title is stored as the team object id, and the message id as the
                // team photo URL, each only when present.
                if (messageModel.getTitle() != null) {
                    notificationData.setGolfTeamModelObjectId(messageModel.getTitle());
                }
                if (messageModel.getMessageId() != null) {
                    notificationData.setGolfTeamPhotoUrl(messageModel.getMessageId());
                }
                notificationData.setDestination(messageModel.getDestination());
                notificationData.setDetailDestination(messageModel.getDetailDestination());
                notificationData.setUserObjectId(AppContextHolder.getUserObjectId());
                notificationData.setCreatedDate(messageModel.getCreatedAt());
                boolean isPublicMessage = messageModel.isPublicMessage();
                notificationData.setIsPublicMessage(isPublicMessage);
                if (isPublicMessage) {
                    // A public message still listed in publicMessageIds is unread; it is consumed from the list.
                    String objectId = messageModel.getObjectId();
                    Iterator ids = publicMessageIds.iterator();
                    boolean hasNext = true;
                    while (true) {
                        if (!ids.hasNext()) {
                            break;
                        } else if (objectId.equals(ids.next())) {
                            hasNext = false;
                            break;
                        }
                    }
                    if (!hasNext) {
                        publicMessageIds.remove(objectId);
                    }
                    // With ids [a, b], message a is found, the list becomes [b], and the row shows
                    // as unread; message c is not found and shows as read. Only the first matching
                    // id is removed.
                    notificationData.setIsRead(hasNext);
                } else {
                    notificationData.setIsRead(messageModel.isRead());
                }
                if (messageModel.getUserImageUrl() != null) {
                    notificationData.setUserImageUrl(messageModel.getUserImageUrl());
                }
                notificationItems.add(notificationData);
            }
        } else {
            Iterator<MessageModel> it = list.iterator();
            while (it.hasNext()) {
                MessageModel messageModel = it.next();
                NotificationData notificationData = new NotificationData();
                notificationData.setMessage(messageModel.getMessage());
                notificationData.setAction(messageModel.getAction());
                notificationData.setDestination(messageModel.getDestination());
                notificationData.setDetailDestination(messageModel.getDetailDestination());
                notificationData.setCreatedDate(messageModel.getCreatedAt());
                // Guest rows are never unread, and the click handler also checks login, so guest
                // taps never send a mark-read request.
                notificationData.setIsPublicMessage(Boolean.TRUE);
                notificationData.setIsRead(Boolean.TRUE);
                notificationItems.add(notificationData);
            }
        }
    }

    private void showMessageDialog(String message) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        dialogBuilder.setTitle(R.string.push_message).setMessage(message).setPositiveButton(R.string.alert_dialog_ok, null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated and the callbacks depend on this binding being set here.
        binding = StoreListBinding.inflate(inflater, container, false);
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter before the binding is dropped; the adapter field keeps it for the
        // next view.
        binding.pagingList.setAdapter(null);
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.refreshLayout.setPtrHandler(pullToRefreshHandler);
        binding.backButton.setOnClickListener(scrollToTopListener);
        binding.pagingList.setDivider(null);
        binding.pagingList.setHasMoreItems(true);
        binding.pagingList.setOnScrollListener(scrollListener);

        view.setBackgroundResource(android.R.color.white);

        binding.pagingList.setOnItemClickListener(itemClickListener);
        binding.pagingList.setPagingableListener(pagingListener);
        binding.pagingList.setTag(0);

        // When the view is recreated, the kept adapter is reattached; resetPaging below then
        // empties it before reloading.
        if (binding.pagingList.getAdapter() == null) {
            if (adapter == null) {
                adapter = new NotificationAdapter(getActivity());
            }
            binding.pagingList.setAdapter(adapter);
        }

        // Online, the list is cleared and reloaded each time the view is created; offline, paging
        // is switched off and a toast is shown.
        if (AppUtils.isNetworkConnected(getActivity())) {
            resetPaging();
            loadNotifications(AppUtils.isLoggedIn());
            if (AppUtils.isLoggedIn()) {
                fetchUnreadCount();
            }
        } else {
            binding.pagingList.onFinishLoading(false, null);
            Toast.makeText(getActivity(), R.string.network_disabled, Toast.LENGTH_LONG).show();
        }

        // Runs even offline, so opening the screen always clears the new-notification badge.
        updateNewNotificationBadge();

        setHasOptionsMenu(true);
    }
}
