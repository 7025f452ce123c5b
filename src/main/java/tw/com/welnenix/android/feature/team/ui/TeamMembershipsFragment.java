/*
 * Shows one of three golf-team membership lists, chosen by the list type passed to newInstance:
 * latest joined, the user's own teams, or favourites. fetchMemberships asks the repository for the
 * player records, and onMembershipsFetched filters or sorts them, shows the empty view or the
 * list, and hands rows to the adapter. loadCounts then fills the shared applyCounts and postCounts
 * maps that the adapter reads for badges. Row taps come back through the TeamListListener
 * callbacks, which toggle an action menu (the adapter's selected position plus the mask view) or
 * navigate through the parent TeamHolderFragment. Changes that touch other lists are announced as
 * local "update_immediately" broadcasts carrying a three-slot boolean mask, and each receiving
 * fragment reloads. Changing a team photo runs from source dialog through camera or picker,
 * cropper, upload and a broadcast.
 */
package tw.com.welnenix.android.feature.team.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.adapters.TeamListAdapter;
import app.dto.TeamMembershipRowDto;
import app.golf.data.AppErrors;
import app.golf.data.SocialRepository;
import app.golf.data.GolfTeamPlayerMapper;
import app.golf.ui.AppUtils;
import app.golf.ui.PermissionHelper;
import app.golf.ui.Preferences;
import app.golf.ui.UiHelper;
import app.sort.TeamComparator;

import session.AppContextHolder;

import analytics.Analytics;

import api.ApiConstants;
import util.ErrorMessages;

import score.HomeViewModel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.IconToast;
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * The adapter reports row actions by adapter position through the TeamListListener methods
 * implemented below.
 */
public class TeamMembershipsFragment extends TeamFragmentBase implements TeamListAdapter.TeamListListener {

	private static final String TAG = "tw.com.welnenix.android.feature.team.ui.e";

	/**
	 * All network and data work goes through this repository; each call reports back to one of the
	 * on...Result handlers in this class.
	 */
	SocialRepository presenter;
	private TeamListAdapter teamAdapter;
	/**
	 * Raw GolfTeamPlayerModel records for the current list, null until the first fetch returns;
	 * onViewCreated uses that null to decide on a first load. uploadPhoto, onFavoriteChanged and
	 * onLeaveClick index it by adapter row, which lines up because buildAdapterItems makes one row
	 * per record in the same order.
	 */
	private List memberships;
	/**
	 * True only from startRefresh until its result arrives; the result handler then calls
	 * loadMemberships, which sets it back to false. While true, updateAdapter skips badge loading.
	 */
	private boolean refreshing;

	/**
	 * Team objectId to number of join applications; the same map object is given to the adapter
	 * through setCounts, so updates here show on the next updateMessageCount.
	 */
	private final HashMap applyCounts = new HashMap();
	/**
	 * Team objectId to the sum of post and poll counts; both count callbacks add into the same
	 * entry.
	 */
	private final HashMap postCounts = new HashMap();
	private RelativeLayout pendingInvitationBar;
	private TextView pendingInvitationText;
	/**
	 * Number of rows with status USER_ACCEPTANCE_PENDING in the last list shown; declining an
	 * invitation decrements it so the banner text can change without a reload.
	 */
	private int pendingCount = 0;
	private WelnenixStoreHouseFrameLayout refreshLayout;
	private RelativeLayout emptyView;
	/**
	 * Read in onCreate from the saved state or the arguments; it selects the data source, the
	 * filtering, the empty-view text and the broadcast mask.
	 */
	private TeamListType listType;
	/**
	 * Camera output file created by startCameraCapture and read back when request 680 returns.
	 */
	private File photoFile = null;
	/**
	 * photoWidth and photoHeight are measured from the avatar of the first visible row in
	 * onShowClick; they set the crop aspect ratio and the final scaled size of the upload.
	 */
	private int photoWidth;
	private int photoHeight;
	/**
	 * Row whose photo is being changed; set to -1 after an upload finishes, and the crop result is
	 * ignored while it is -1.
	 */
	private int changePhotoPosition;
	private ListView teamList;
	/**
	 * Mask shown while a row's action menu is open; every place that clears the adapter selection
	 * also hides it.
	 */
	private ImageView actionView;
	private LocalBroadcastManager broadcastManager;
	private HomeViewModel viewModel;

	/**
	 * Tapping the pending-invitation banner scrolls the list back to the first row.
	 */
	private final View.OnClickListener scrollToTopListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.banner:
					teamList.smoothScrollToPosition(0);
					break;
			}
		}
	};

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, final int position, long id) {
			// A tapped row that is a pending invitation and already selected is left alone.
			if (teamAdapter.getItem(position).isUserAcceptancePending() && teamAdapter.isSelected(position)) {
				return;
			} else if (teamAdapter.getItem(position).isAdminAcceptancePending() && teamAdapter.getItem(position).isRejected()) {
				new MaterialAlertDialogBuilder(getActivity()).setTitle(R.string.alertDialog_title_notice).setMessage(R.string.team_remove_rejected_team_request)
					.setPositiveButton(R.string.alertDialog_button_ok, (d, w) -> confirmDelete(position, d, w)).show();
			} else {
				// Any other tap just closes an open action menu.
				if (teamAdapter.getSelectedPosition() != -1) {
					teamAdapter.clearSelection();
					actionView.setVisibility(View.GONE);
				}
			}
		}

		// Starts the refresh indicator, then saves the matching membership record;
		// handleDeleteResult reloads the list on success or stops the indicator on failure.
		private void confirmDelete(int position, DialogInterface dialog, int which) {
			refreshLayout.autoRefresh();
			GolfTeamPlayerModel membership = getMembershipAt(position);
			if (membership == null) {
				return;
			}
			presenter.savePlayer(membership, error -> handleDeleteResult(error));
		}

		private void handleDeleteResult(Throwable e) {
			// isAdded is checked because the callback can arrive after the fragment is detached.
			if (e == null && isAdded()) {
				loadMemberships();
			} else {
				if (isAdded() && refreshLayout.isRefreshing()) {
					refreshLayout.refreshComplete();
				}
			}
		}
	};

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A touch scroll closes the action menu so it never sits over a row that has moved.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// 偵測畫面的滑動事件
				if (teamAdapter.getSelectedPosition() != -1) {
					teamAdapter.clearSelection();
					actionView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	private final DialogInterface.OnClickListener photoSourceListener = (dialog, which) -> onPhotoSourceSelected(dialog, which);
	private final in.srain.cube.views.ptr.PtrHandler pullHandler = new in.srain.cube.views.ptr.PtrHandler() {

		// Pulling is only allowed for a logged-in user.
		@Override
		public boolean checkCanDoRefresh(final in.srain.cube.views.ptr.PtrFrameLayout ptrFrame, final View content, final View header) {
			// Pulling is refused when logged out, regardless of scroll position.
			if (!AppUtils.isLoggedIn()) {
				return false;
			}
			return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, content, header);
		}

		@Override
		public void onRefreshBegin(final in.srain.cube.views.ptr.PtrFrameLayout frame) {
			// Each autoRefresh call in this class is paired with its own load or broadcast, so an
			// automatic refresh must not start a second load here.
			if (frame.isAutoRefresh()) {
				return;
			}
			if (AppUtils.isNetworkConnected(getActivity())) {

				// A manual pull closes the action menu before reloading.
				if (teamAdapter.getSelectedPosition() != -1) {
					teamAdapter.clearSelection();
					actionView.setVisibility(View.GONE);
				}
				loadMemberships();
			} else {
				// Without a network the indicator is closed at once so it does not spin forever.
				Toast.makeText(getActivity(), R.string.misc_network_error, Toast.LENGTH_SHORT).show();
				if (frame.isRefreshing()) {
					frame.refreshComplete();
				}
			}
		}
	};
	/**
	 * Registered as a field initializer because the Activity Result API needs registration before
	 * the fragment is started; the map result goes to onPermissionsResult.
	 */
	private final androidx.activity.result.ActivityResultLauncher permissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
		result -> onPermissionsResult((Map) result));

	private void removeTeamPlayerById(String playerId) {
		presenter.removeTeamPlayer(playerId);
	}

	/**
	 * Only adds to an entry that loadCounts has already seeded, so a result arriving after the
	 * maps were cleared is dropped. Example: seeded 0, callback count 3, entry becomes 3.
	 */
	private void onApplyCountResult(GolfTeamModel team, String teamId, int count, Throwable throwable) {
		if (throwable == null) {
			if (applyCounts != null && applyCounts.get(teamId) != null) {
				int currentApplyCount = (Integer) applyCounts.get(teamId);
				applyCounts.put(teamId, (count + currentApplyCount));
				teamAdapter.updateMessageCount(teamId);
			}
		}
	}

	/**
	 * Poll and post counts share one postCounts entry, and each callback adds to what is there, so
	 * the total is right in either order. Example: seed 0, posts 2, polls 1, entry 3.
	 */
	private void onPollCountResult(GolfTeamPlayerModel player, String teamId, int count, Throwable throwable) {
		if (throwable == null) {
			// Grab the current count, which may have already been updated by onPostCountResult
			if (postCounts != null && postCounts.get(teamId) != null) {
				int currentPostCount = (Integer) postCounts.get(teamId);
				postCounts.put(teamId, (count + currentPostCount));
				teamAdapter.updateMessageCount(teamId);
			}
		}
	}

	private void onPostCountResult(GolfTeamPlayerModel player, String teamId, int count, Throwable throwable) {
		if (throwable == null) {
			// Grab the current count, which may have already been updated by onPollCountResult
			if (postCounts != null && postCounts.get(teamId) != null) {
				int currentPostCount = (Integer) postCounts.get(teamId);
				postCounts.put(teamId, (count + currentPostCount));
				teamAdapter.updateMessageCount(teamId);
			}
		}
	}

	/**
	 * Result of leaveTeam; on success it logs the event, shows a toast, and reloads with the
	 * indicator running. Failures are silent.
	 */
	private void onCancelJoinResult(Throwable throwable) {
		if (!isAdded()) return;
		if (throwable == null) {
			Analytics.logEvent(getActivity().getApplication(), "Leave A Admin Pending Golf Team");
			Toast.makeText(getActivity(), R.string.team_cancel_apply, Toast.LENGTH_SHORT).show();
			refreshLayout.autoRefresh();
			loadMemberships();
		}
	}

	/**
	 * Clears the row spinner first so it stops on both success and failure; on failure only a
	 * toast is shown and changePhotoPosition is reset.
	 */
	private void onPhotoUploaded(int position, Throwable throwable) {
		teamAdapter.setLoading(position, false);
		if (throwable != null) {
			if (isAdded()) {
				Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), throwable.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
			}
			changePhotoPosition = -1;
			return;
		}
		final LocalBroadcastManager broadcastManager = this.broadcastManager;
		final Intent broadcastIntent = new Intent("update_immediately");
		// Slots 0, 1 and 2 stand for LATEST_JOIN, MY_TEAMS and MY_FAVORITE. This fragment's own
		// slot is false and the others true; for MY_TEAMS the mask is {true, false, true}. This
		// class's updateReceiver reloads on the action alone and does not read the mask.
		boolean[] changeTeamIndex = new boolean[3];
		switch (listType) {
			case LATEST_JOIN:
				changeTeamIndex[0] = false;
				changeTeamIndex[1] = true;
				changeTeamIndex[2] = true;
				break;
			case MY_TEAMS:
				changeTeamIndex[0] = true;
				changeTeamIndex[1] = false;
				changeTeamIndex[2] = true;
				break;
			case MY_FAVORITE:
				changeTeamIndex[0] = true;
				changeTeamIndex[1] = true;
				changeTeamIndex[2] = false;
				break;
		}
		broadcastIntent.putExtra("update_team_index", changeTeamIndex);
		broadcastManager.sendBroadcast(broadcastIntent);
		changePhotoPosition = -1;
	}

	/**
	 * Returns early when detached because the handlers below touch views.
	 */
	private void onMembershipsFetched(List teamPlayers, Throwable throwable) {
		if (!isAdded()) return;
		if (throwable == null) {
			// Reset first so MY_FAVORITE starts from an empty list; the other two types replace it
			// with the fetched list itself.
			memberships = new ArrayList();
			switch (listType) {
				case LATEST_JOIN:
					// 最新加入的
					memberships = teamPlayers;
					break;
				case MY_TEAMS: {
					memberships = teamPlayers; // 我的球隊
					TeamComparator comparator = new TeamComparator();
					// Sorts the fetched list in place, since memberships and teamPlayers are the
					// same object here.
					Collections.sort(memberships, comparator);
					break;
				}
				case MY_FAVORITE: {
					// Favourites are walked from last to first and matching players appended, so
					// the list is in reverse favourite order. Example: favourites [A, B], players
					// for A and B, result [B, A]. Favourite ids with no matching player are
					// skipped.
					final ArrayList favoriteTeams = AppContextHolder.getCurrentUser().getFavoriteTeams();
					if (favoriteTeams != null && favoriteTeams.size() > 0) {
						for (int i = favoriteTeams.size() - 1; i >= 0; i--) {
							for (int j = 0; j < teamPlayers.size(); j++) {
								if (favoriteTeams.get(i).equals(((GolfTeamPlayerModel) teamPlayers.get(j)).getGolfTeam().getObjectId())) {
									memberships.add((GolfTeamPlayerModel) teamPlayers.get(j));
								}
							}
						}
					}
					break;
				}
				default:
					break;
			}

			updateEmptyState(memberships);
			updateAdapter(memberships);
			// Saved destinations are only applied to the own-teams list.
			if (listType == TeamListType.MY_TEAMS) restoreDestination();
			// A refresh result is shown, then a normal load follows at once, so one refresh makes
			// two fetches. The indicator is closed here only if rows came back; otherwise the
			// follow-up load closes it.
			if (refreshing) {
				if (teamPlayers.size() > 0 && refreshLayout != null && refreshLayout.isRefreshing()) {
					refreshLayout.refreshComplete();
				}
				loadMemberships();
			} else {
				if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
				// A normal load ends by handing the players back to the repository, flagged when
				// this is the own-teams list.
				presenter.updatePlayers(teamPlayers, listType == TeamListType.MY_TEAMS);
			}
		} else {
			// An empty-result error is retried as a normal load; any other error closes the
			// refresh indicator and shows a message.
			if (throwable == AppErrors.EmptyResult.INSTANCE) {
				loadMemberships();
			} else {
				if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
				Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), throwable.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The indexes follow the order of R.array.dialog_photo_options: 0 takes a picture, 1 picks an
	 * existing image.
	 */
	private void onPhotoSourceSelected(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
				startCameraCapture();
				break;
			}
			case 1: {
				pickImage();
				break;
			}
		}
	}

	/**
	 * The helper sees the results first; the camera starts only if every requested permission was
	 * granted, and a single denial stops here.
	 */
	private void onPermissionsResult(Map result) {
		PermissionHelper.Companion.onPermissionResults(result, requireActivity(), "Permission_Function_Camera");
		for (Map.Entry entry : (Set<Map.Entry>) result.entrySet()) {
			if (!(boolean) entry.getValue()) return;
		}
		startCameraCapture();
	}

	/**
	 * Used by the rejected-request dialog from onBadgeCleared; reloads on success, or closes the
	 * indicator on failure.
	 */
	private void onDeleteMembershipResult(Throwable throwable) {
		if (throwable == null && isAdded()) {
			loadMemberships();
		} else {
			if (isAdded() && refreshLayout.isRefreshing()) {
				refreshLayout.refreshComplete();
			}
		}
	}

	/**
	 * Starts the indicator before saving the record; onDeleteMembershipResult ends it.
	 */
	private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
		refreshLayout.autoRefresh();
		GolfTeamPlayerModel membership = getMembershipAt(position);
		if (membership == null) {
			return;
		}
		presenter.savePlayer(membership, error -> onDeleteMembershipResult(error));
	}

	/**
	 * Asks all team lists to update.
	 */
	private void sendUpdateBroadcast() {
		final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		final Intent broadcastIntent = new Intent("update_immediately");
		broadcastIntent.putExtra("update_team_index", new boolean[]{true, true, true});
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	public TeamMembershipsFragment() {
		// nothing to do.
	}

	/**
	 * Shows the row spinner and sends a decline; onRespondInvitationResult removes the row when it
	 * succeeds.
	 */
	private void declineInvitation(int position, DialogInterface dialog, int which) {
		if (!AppUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.misc_network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		teamAdapter.showLoading(position);
		teamAdapter.setLoading(position, true);
		respondTeamInvitation(teamAdapter.getItem(position).getTeamObjectId(), false, position);
	}

	/**
	 * leaveTeam deletes the player record and reports to onCancelJoinResult.
	 */
	private void retreatTeam(int position, DialogInterface dialog, int which) {
		leaveTeam(teamAdapter.getItem(position).getPlayerObjectId());
		teamAdapter.setLoading(position, true);
	}

	/**
	 * The value from the view model is ignored; any change just scrolls to the top.
	 */
	private void refreshListView(Integer viewNumber) {
		UiHelper.UiActions.scrollListToTop(teamList);
	}

	private void startRefreshAnimation() {
		refreshLayout.autoRefresh();
	}

	private void startRefreshOnEmpty() {
		refreshLayout.autoRefresh();
	}

	/**
	 * On success, acceptance toasts, starts the indicator and broadcasts slots 0 and 1; decline
	 * removes the row locally and updates the banner. Example: pendingCount 2 becomes 1 and the
	 * banner shows 1; from 1 it reaches 0 and the banner hides. Slot 2 is always false.
	 */
	private void onRespondInvitationResult(String teamObjectId, boolean isAcceptInvitation, int position, Throwable throwable) {
		if (throwable == null) {
			if (isAdded()) {
				Analytics.logTeamInvitationResponse(getActivity().getApplication(), teamObjectId, isAcceptInvitation);
			}
			final LocalBroadcastManager broadcastManager = this.broadcastManager;
			final Intent broadcastIntent = new Intent("update_immediately");
			boolean[] changeTeamIndex = new boolean[3];
			changeTeamIndex[2] = false;
			if (isAcceptInvitation && isAdded()) {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.team_joined), Toast.LENGTH_SHORT).show();
				refreshLayout.autoRefresh();
				changeTeamIndex[0] = true;
				changeTeamIndex[1] = true;
				broadcastIntent.putExtra("update_team_index", changeTeamIndex);
				broadcastManager.sendBroadcast(broadcastIntent);
			} else if (!isAcceptInvitation && isAdded()) {
				pendingCount--;
				teamAdapter.removeItem(position);
				// The spinner is cleared after the row is removed, at the same position index.
				teamAdapter.setLoading(position, false);
				if (pendingCount > 0) {
					String text = String.format(getString(R.string.team_pending_applications), String.valueOf(pendingCount));
					pendingInvitationText.setText(text);
				} else {
					pendingInvitationBar.setVisibility(View.GONE);
				}
				switch (listType) {
					case LATEST_JOIN:
						changeTeamIndex[0] = false;
						changeTeamIndex[1] = true;
						break;
					case MY_TEAMS:
						changeTeamIndex[0] = true;
						changeTeamIndex[1] = false;
						break;
					default:
						break;
				}
				broadcastIntent.putExtra("update_team_index", changeTeamIndex);
				broadcastManager.sendBroadcast(broadcastIntent);
			}
		} else {
			if (isAdded()) {
				teamAdapter.setLoading(position, false);
				String errorString = throwable.getLocalizedMessage();
				Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), errorString), Toast.LENGTH_SHORT).show();
				// For this one server error code the lists are also reloaded and broadcast, as on
				// acceptance.
				int code = ErrorMessages.getErrorCode(errorString);
				if (code == 54746) {
					refreshLayout.autoRefresh();
					final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
					final Intent broadcastIntent = new Intent("update_immediately");
					boolean[] changeTeamIndex = new boolean[3];
					changeTeamIndex[0] = true;
					changeTeamIndex[1] = true;
					broadcastIntent.putExtra("update_team_index", changeTeamIndex);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
			}
		}
	}

	/**
	 * The list type travels in the arguments so onCreate can read it after the system recreates
	 * the fragment.
	 */
	public static TeamMembershipsFragment newInstance(TeamListType options) {
		final TeamMembershipsFragment fragment = new TeamMembershipsFragment();
		final Bundle args = new Bundle();
		args.putSerializable("arg_team_options", options);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Finds the record by the row's player objectId rather than by position. Returns null if there
	 * is no adapter, the row or its id is null, nothing has been fetched, or no record matches.
	 */
	private GolfTeamPlayerModel getMembershipAt(int position) {
		TeamMembershipRowDto row = (teamAdapter != null) ? teamAdapter.getItem(position) : null;
		if (row == null || row.getPlayerObjectId() == null || memberships == null) {
			return null;
		}
		for (Object membershipObj : memberships) {
			GolfTeamPlayerModel membership = (GolfTeamPlayerModel) membershipObj;
			if (row.getPlayerObjectId().equals(membership.getObjectId())) {
				return membership;
			}
		}
		return null;
	}

	/**
	 * Sends accept or decline for the team; the result handler receives the same id, flag and row
	 * position.
	 */
	private void respondTeamInvitation(final String teamObjectId, final boolean isAcceptInvitation, final int position) {
		presenter.setTeamActive(teamObjectId, isAcceptInvitation, error -> onRespondInvitationResult(teamObjectId, isAcceptInvitation, position, error));
	}

	/**
	 * Both LATEST_JOIN and MY_TEAMS show the guest message with the picture; favourites show their
	 * own text with no picture.
	 */
	private void updateEmptyTitle() {
		TextView title = emptyView.findViewById(R.id.title);
		ImageView picture = emptyView.findViewById(R.id.picture);
		switch (listType) {
			case LATEST_JOIN:
			case MY_TEAMS:
				title.setText(R.string.team_empty_list_guest_message);
				picture.setVisibility(View.VISIBLE);
				break;
			case MY_FAVORITE:
				title.setText(R.string.team_favorite_empty);
				picture.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Does nothing before onViewCreated has found the banner. It counts USER_ACCEPTANCE_PENDING
	 * rows, though the banner appears only for MY_TEAMS. Example: three rows, two pending,
	 * own-teams list, banner shows 2. Badge counts are loaded only on a normal load.
	 */
	private void updateAdapter(final List teamPlayers) {
		if (pendingInvitationBar == null) {
			return;
		}
		final List remoteTeams = new ArrayList();
		pendingCount = 0;
		for (int i = 0; i < teamPlayers.size(); i++) {
			remoteTeams.add(teamPlayers.get(i));
			if (((GolfTeamPlayerModel) teamPlayers.get(i)).getStatus().equals("USER_ACCEPTANCE_PENDING")) {
				pendingCount++;
			}
		}

		if (pendingCount > 0 && listType == TeamListType.MY_TEAMS) {
			pendingInvitationBar.setVisibility(View.VISIBLE);
			String text = String.format(getString(R.string.team_pending_applications), String.valueOf(pendingCount));
			pendingInvitationText.setText(text);
		} else {
			pendingInvitationBar.setVisibility(View.GONE);
		}
		if (teamAdapter != null) {
			teamAdapter.setTeams(buildAdapterItems(remoteTeams), listType);
			if (!refreshing) // we delay the job loading badge count after refreshing
				loadCounts(remoteTeams);
		}
	}

	/**
	 * An empty list hides the ListView and shows the empty view; otherwise the reverse.
	 */
	private void updateEmptyState(List players) {
		if (teamList != null && emptyView != null) {
			if (players.size() > 0) {
				teamList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				teamList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * One adapter row per player, in the same order, each built with the current user.
	 */
	private List buildAdapterItems(List players) {
		List rows = new ArrayList();
		UserModel user = AppContextHolder.getCurrentUser();
		for (Object playerObj : players) {
			rows.add(GolfTeamPlayerMapper.toTeamItem((GolfTeamPlayerModel) playerObj, user));
		}
		return rows;
	}

	private void loadApplyCount(final GolfTeamModel team) {
		presenter.loadPlayerTeam(team, (teamId, count, throwable) -> onApplyCountResult(team, teamId, count, throwable));
	}

	/**
	 * Both maps are cleared and rebuilt on every call. Only ACTIVE memberships get badges, and
	 * each team is requested once: the 0 seed marks a team as requested and lets the callbacks add
	 * to it.
	 */
	private void loadCounts(List teamPlayers) {
		applyCounts.clear();
		postCounts.clear();
		for (int i = 0; i < teamPlayers.size(); i++) {
			GolfTeamPlayerModel player = (GolfTeamPlayerModel) teamPlayers.get(i);
			if (!player.getStatus().equals("ACTIVE")) {
				continue;
			}
			final String teamId = player.getGolfTeam().getObjectId();
			if (applyCounts.get(teamId) == null) {
				// Don't go any further if applyCounts already gets a value
				applyCounts.put(teamId, 0);
				// If with write access, load request apply amount
				if (player.getGolfTeam().getACL().getWriteAccess(AppContextHolder.getCurrentUser())) {
					loadApplyCount(player.getGolfTeam());
				}
			}
			if (postCounts.get(teamId) == null) {
				// Don't do anything further if postCounts already gets a value
				postCounts.put(teamId, 0);
				loadPostCount(player);
				loadPollCount(player);
			}
		}
	}

	private void loadPollCount(final GolfTeamPlayerModel player) {
		presenter.loadTeamFromPoll(player, (teamId1, count, throwable) -> onPollCountResult(player, teamId1, count, throwable));
	}

	private void loadPostCount(final GolfTeamPlayerModel player) {
		presenter.loadTeamFromPost(player, (teamId1, count, throwable) -> onPostCountResult(player, teamId1, count, throwable));
	}

	private void leaveTeam(String playerObjectId) {
		presenter.deletePlayer(playerObjectId, throwable -> onCancelJoinResult(throwable));
	}

	/**
	 * The record is looked up by row index in memberships. The image is rotated by its EXIF angle,
	 * scaled to the measured avatar size, and compressed to JPEG at quality 50 before upload.
	 */
	private void uploadPhoto(final int position, Uri uri) {
		teamAdapter.setLoading(position, true);
		GolfTeamModel team = ((GolfTeamPlayerModel) memberships.get(position)).getGolfTeam();
		try {
			int degree = AppUtils.getExifRotation(uri.getPath());
			Bitmap storeBM = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
			if (degree != 0) {
				storeBM = AppUtils.rotateBitmap(storeBM, degree);
			}
			View mCoverLocationView = teamList.getChildAt(0);
			ImageView teamAvatarImageView = mCoverLocationView.findViewById(R.id.team_avatar);
			Bitmap bm = Bitmap.createScaledBitmap(storeBM, photoWidth, photoHeight, true);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
			byte[] byteArray = outputStream.toByteArray();
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			presenter.uploadTeamPhoto(team, byteArray, error -> onPhotoUploaded(position, error));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a destination saved in preferences, a team objectId plus an optional action. Both
	 * keys are removed on every path that finds the team id, so a destination is applied at most
	 * once. Returns false when no id is stored or the team is not in the list.
	 */
	private boolean restoreDestination() {
		String teamObjectId = Preferences.getString("pref_destination_team_object_id", null);
		if (teamObjectId == null) {
			return false;
		}
		int position;
		Integer intObj = teamAdapter.findPositionOf(teamObjectId);
		if (intObj == null) {
			Preferences.remove("pref_destination_team_object_id");
			Preferences.remove("pref_destination_team_action");
			return false;
		} else {
			position = intObj.intValue();
			// The row is scrolled to even when no action follows.
			if (teamList != null && position < teamAdapter.getCount()) {
				teamList.setSelection(position);
			}
		}
		String action = Preferences.getString("pref_destination_team_action", null);
		if (action == null) {
			Preferences.remove("pref_destination_team_object_id");
			Preferences.remove("pref_destination_team_action");
			return true;
		} else {
			// Actions are only run on active memberships; for others the destination is dropped
			// after scrolling.
			if (!teamAdapter.getItem(position).isActive()) {
				Preferences.remove("pref_destination_team_object_id");
				Preferences.remove("pref_destination_team_action");
				return true;
			}
		}
		// An action is a keyword with an optional id after the first underscore. Example:
		// "POLL_x1" splits to ["POLL", "x1"] and opens bulletins with the poll view and id x1;
		// "POLL" alone leaves parts[1] null and opens posts with the poll view.
		String[] parts = new String[2];
		if (action.contains("_")) {
			parts = action.split("_");
		} else {
			parts[0] = action;
		}
		switch (parts[0]) {
			case "MEMBERS":
				onNoticeClick(position);
				break;
			case "TEAM_INFO":
				onLeaveClick(position);
				break;
			case "HANDICAP":
				onApplyClick(position);
				break;
			case "GAMES":
				onDetailClick(position);
				break;
			case "POLL":
				if (parts[1] == null) {
					openTeamPosts(position, true);
				} else {
					openTeamBulletins(position, true, parts[1]);
				}
				break;
			case "POST":
				if (parts[1] == null) {
					onJoinClick(position);
				} else {
					openTeamBulletins(position, false, parts[1]);
				}
				break;
			case "TOURNAMENTPOST":
			case "TOURNAMENTPOSTCOMMENT":
				if (parts[1] == null) {
					openTeamDetail(position, null);
				} else {
					openTeamDetail(position, parts[1]);
				}
				break;
		}
		Preferences.remove("pref_destination_team_object_id");
		Preferences.remove("pref_destination_team_action");
		return true;
	}

	/**
	 * The name is "JPEG_", a timestamp, "_" and the team id, and createTempFile adds a unique
	 * part. With distinguish true the file goes to the public Pictures directory, otherwise to the
	 * app cache.
	 */
	private File createImageFile(String teamObjectId, boolean distinguish) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_" + teamObjectId;

		File storageDir = distinguish ? Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES) : getActivity().getCacheDir();
		File imageFile = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);
		return imageFile;
	}

	/**
	 * Request code 681 marks picker results in onActivityResult; if no app can handle the intent,
	 * nothing happens.
	 */
	private void pickImage() {
		Intent pickImageIntent = new Intent();
		pickImageIntent.setType("image/*");
		pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
		// Verify the intent will resolve to at least one activity
		if (pickImageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			Intent chooser = Intent.createChooser(pickImageIntent, "Select Picture");
			startActivityForResult(chooser, 681);
		}
	}

	private void openTeamPosts(int position, boolean isPathFromPoll) {
		openTeamBulletins(position, isPathFromPoll, null);
	}

	/**
	 * Closes any open menu, then passes the membership record as a parcelable proxy. An item id
	 * goes into preferences, not into the arguments.
	 */
	private void openTeamBulletins(int position, boolean isPathFromPoll, String id) {
		if (teamAdapter.getSelectedPosition() != -1) {
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}
		GolfTeamPlayerModel player = getMembershipAt(position);
		if (player == null) {
			return;
		}
		Bundle args = new Bundle();
		ParseObjectProxy proxy = new ParseObjectProxy();
		proxy.setParseObject(player);
		args.putParcelable("arg_parse_object_proxy", proxy);
		args.putBoolean("arg_isAdministrator", teamAdapter.getItem(position).isAdmin());
		args.putBoolean("arg_show_poll", isPathFromPoll);

		if (id != null) {
			Preferences.putString("pref_destination_bulletins_object_id", id);
		}
		((TeamHolderFragment) getParentFragment()).navigateToBulletins(args);
	}

	/**
	 * Unlike openTeamBulletins, it sends only row fields (ids, name, admin flag) and does not need
	 * a matching membership record.
	 */
	private void openTeamDetail(int position, String id) {
		if (teamAdapter.getSelectedPosition() != -1) {
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}
		Bundle args = new Bundle();
		args.putBoolean("arg_isAdministrator", teamAdapter.getItem(position).isAdmin());
		args.putString("arg_playerObjectId", teamAdapter.getItem(position).getPlayerObjectId());
		args.putString("arg_teamObjectId", teamAdapter.getItem(position).getTeamObjectId());
		args.putString("arg_teamName", teamAdapter.getItem(position).getTeamName());
		if (id != null) {
			Preferences.putString("pref_destination_bulletins_object_id", id);
		}
		((TeamHolderFragment) getParentFragment()).navigateToTeamGames(args);
	}

	/**
	 * From Android Q only CAMERA is required; below it, external-storage write is also needed for
	 * the public Pictures file. If any permission is missing, the whole set is requested and this
	 * method runs again from onPermissionsResult.
	 */
	private void startCameraCapture() {
		String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{
				android.Manifest.permission.CAMERA} : new String[]{android.Manifest.permission.CAMERA,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
		for (String permission : permissions) {
			boolean hasPermission = (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) ==
					PackageManager.PERMISSION_GRANTED);
			if (!hasPermission) {
				permissionLauncher.launch(permissions);
				return;
			}
		}
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			try {
				// The file is exposed to the camera app through the FileProvider authority;
				// request code 680 marks its result.
				photoFile = createImageFile("", true);
			} catch (IOException ignored) {
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				Uri photoURI = FileProvider.getUriForFile(getActivity(), ApiConstants.FILE_PROVIDER_AUTHORITY, photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(takePictureIntent, 680);
			}
		}
	}

	/**
	 * startRefresh and loadMemberships differ only in the refreshing flag, which both the field
	 * and the repository call receive.
	 */
	private void startRefresh() {
		refreshing = true;
		fetchMemberships(true);
	}

	private void loadMemberships() {
		refreshing = false;
		fetchMemberships(false);
	}

	private void fetchMemberships(boolean refreshing) {
		// LATEST_JOIN and MY_FAVORITE are fetched with the remote flag set; MY_TEAMS is not, and
		// only LATEST_JOIN sets the latest-join flag.
		boolean fromRemote = (listType == TeamListType.LATEST_JOIN || listType == TeamListType.MY_FAVORITE);
		boolean latestJoin = (listType == TeamListType.LATEST_JOIN);
		presenter.loadTeamPlayers(refreshing, fromRemote, latestJoin, (players, error) -> onMembershipsFetched(players, error));
	}

	@Override
	public void onFavoriteChanged(final int position, boolean isFavorite) {
		if (teamAdapter.getSelectedPosition() == -1) {
			if (!AppUtils.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.misc_network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			if (memberships == null || memberships.size() <= position || memberships.get(position) == null ||
					((GolfTeamPlayerModel) memberships.get(position)).getGolfTeam() == null) return;
			IconToast iconToast = new IconToast(getActivity());
			iconToast.setDuration(Toast.LENGTH_SHORT);
			iconToast.setDetail(((GolfTeamPlayerModel) memberships.get(position)).getGolfTeam().getTeamName());
			if (isFavorite) {
				iconToast.setMessageRes(R.string.setting_add_to_favorite);
			} else {
				iconToast.setMessageRes(R.string.setting_remove_to_favorite);
			}
			iconToast.show();
			// The broadcast to all lists is sent 500 ms later, through the list view's message
			// queue.
			teamList.postDelayed(() -> sendUpdateBroadcast(), 500);
		} else { // if has badge menu now, then ignore the new event
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onJoinClick(int position) {
		// Opens team bulletins on the posts view (poll flag false).
		openTeamPosts(position, false);
	}

	@Override
	public void onExitClick(final int position) {
		if (AppUtils.isNetworkConnected(getActivity())) {
			Object[] args = new Object[]{teamAdapter.getItem(position).getTeamName()};
			String tip = String.format(getString(R.string.team_retreat_tip), args);
			new MaterialAlertDialogBuilder(getActivity()).setTitle(R.string.alertDialog_title_notice).setMessage(tip).setNegativeButton(
					R.string.alertDialog_button_no, null).setPositiveButton(R.string.alertDialog_button_yes, (d, w)
					-> retreatTeam(position, d, w)).show();
		} else {
			Toast.makeText(getActivity(), R.string.misc_network_error, Toast.LENGTH_SHORT).show();
		}
		teamAdapter.clearSelection();
		actionView.setVisibility(View.GONE);
	}

	@Override
	public void onShowClick(int position) {
		View mCoverLocationView = teamList.getChildAt(0);
		ImageView teamAvatarImageView = mCoverLocationView.findViewById(R.id.team_avatar);
		photoWidth = teamAvatarImageView.getWidth();
		photoHeight = teamAvatarImageView.getHeight();
		// if now is not in action mode, select a photo for change
		if (teamAdapter.getSelectedPosition() == -1) {
			// The row is remembered before the dialog so the crop result knows which team to
			// update.
			changePhotoPosition = position;
			String[] items = getResources().getStringArray(R.array.dialog_photo_options);
			TextDialogBuilder builder = TextDialogBuilder.newInstance(getActivity());
			builder.setTitle(R.string.team_photo_source_question);
			builder.setItems(items, photoSourceListener);
			builder.show();
		} else { // if has badge menu now, then ignore the new event
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onApplyClick(int position) {
		if (teamAdapter.getSelectedPosition() != -1) {
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}
		GolfTeamPlayerModel player = getMembershipAt(position);
		if (player == null) {
			return;
		}
		Bundle args = new Bundle();
		args.putBoolean("arg_isAdministrator", teamAdapter.getItem(position).isAdmin());
		args.putString("arg_teamObjectId", teamAdapter.getItem(position).getTeamObjectId());
		args.putString("arg_teamName", teamAdapter.getItem(position).getTeamName());
		ParseObjectProxy proxy = new ParseObjectProxy();
		proxy.setParseObject(player);
		args.putParcelable("arg_parse_object_proxy", proxy);
		((TeamHolderFragment) getParentFragment()).navigateToHandicapManagement(args);
	}

	@Override
	public void onBadgeCleared(final int position) {
		if (teamAdapter.getItem(position).isUserAcceptancePending() && teamAdapter.isSelected(position)) {
			return;
		} else if (teamAdapter.getItem(position).isAdminAcceptancePending() && teamAdapter.getItem(position).isRejected()) {
			new MaterialAlertDialogBuilder(getActivity()).setTitle(R.string.alertDialog_title_notice).setMessage(R.string.team_remove_rejected_team_request)
				.setPositiveButton(R.string.alertDialog_button_ok, (d, w) -> onDeleteConfirmed(position, d, w)).show();
		} else { // 否則選擇功能
			int selected = teamAdapter.getSelectedPosition();
			// if current not selected, show the action menu, otherwise hide it
			if (selected == -1) {
				actionView.setVisibility(View.VISIBLE);
				double density = AppUtils.getDensity(getActivity());
				// The opened row is scrolled near the top, offset 0 px on screens with density
				// below 2 and 150 px from the top otherwise.
				if (density < 2) {
					teamList.smoothScrollToPositionFromTop(position, 0);
				} else {
					teamList.smoothScrollToPositionFromTop(position, 150);
				}
				teamAdapter.setSelectedPosition(position);
			} else {
				actionView.setVisibility(View.GONE);
				teamAdapter.clearSelection();
			}
		}
	}

	@Override
	public void onLeaveClick(int position) {
		if (teamAdapter.getSelectedPosition() != -1) {
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}
		GolfTeamPlayerModel player = getMembershipAt(position);
		if (player == null) {
			return;
		}
		Bundle args = new Bundle();
		ParseObjectProxy membership = new ParseObjectProxy();
		membership.setParseObject(player);
		args.putParcelable("arg_parse_object_proxy", membership);
		args.putBoolean("arg_isAdministrator", teamAdapter.getItem(position).isAdmin());
		// Status is read from memberships by row index, not from the record getMembershipAt found.
		String status = ((GolfTeamPlayerModel) memberships.get(position)).getStatus();
		if (status.equals("ADMIN_ACCEPTANCE_PENDING") || status.equals(
				"USER_ACCEPTANCE_PENDING")) { // 申請或邀請加入時，無法選擇隊友管理
			args.putBoolean("arg_show_settings_menu", false);
		} else {
			args.putBoolean("arg_show_settings_menu", true);
		}
		args.putBoolean("arg_is_secretary_promotion", teamAdapter.getItem(position).isSecretaryPromotionTeam());
		((TeamHolderFragment) getParentFragment()).navigateToTeamIntroduction(args);
	}

	@Override
	public void onNoticeClick(int position) {
		if (teamAdapter.getSelectedPosition() != -1) {
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}

		GolfTeamPlayerModel player = getMembershipAt(position);
		if (player == null) {
			return;
		}
		Bundle args = new Bundle();
		ParseObjectProxy membership = new ParseObjectProxy();
		membership.setParseObject(player);
		args.putParcelable("arg_parse_object_proxy", membership);
		boolean isAdmin = teamAdapter.getItem(position).isAdmin();
		args.putBoolean("arg_is_secretary_promotion", teamAdapter.getItem(position).isSecretaryPromotionTeam());
		if (isAdmin) {
			((TeamHolderFragment) getParentFragment()).navigateToTeamMembersHolder(args);
		} else {
			((TeamHolderFragment) getParentFragment()).navigateToTeamMembers(args);
		}
	}

	@Override
	public void onRemoveClick(final int position) {
		if (!AppUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.misc_network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		teamAdapter.showLoading(position);
		teamAdapter.setLoading(position, true);
		respondTeamInvitation(teamAdapter.getItem(position).getTeamObjectId(), true, position);
	}

	@Override
	public void onToggleClick(int position) {
		String tip = String.format(getString(R.string.team_decline_invitation_tip), teamAdapter.getItem(position).getTeamName());
		new MaterialAlertDialogBuilder(getActivity()).setTitle(R.string.alertDialog_title_notice).setMessage(tip).setNegativeButton(
				R.string.alertDialog_button_no, null).setPositiveButton(R.string.alertDialog_button_yes,
				(d, w) -> declineInvitation(position, d, w)).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 681: {
				if (data != null && resultCode == Activity.RESULT_OK) {
					Uri imageUri = data.getData();
					CropImage.activity(imageUri).setCropShape(CropImageView.CropShape.RECTANGLE).setAspectRatio(
							photoWidth, photoHeight).start(getContext(), this);
				}
				break;
			}
			case 680: {
				if (photoFile != null && resultCode == Activity.RESULT_OK) {
					// The camera wrote to photoFile through EXTRA_OUTPUT, so the intent data is
					// not used here.
					Uri imageUri = Uri.fromFile(photoFile);
					if (imageUri != null) {
						CropImage.activity(imageUri).setCropShape(CropImageView.CropShape.RECTANGLE).setAspectRatio(
								photoWidth, photoHeight).start(getContext(), this);
					}
				}
				break;
			}
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
				CropImageView.CropResult result = CropImage.getActivityResult(data);
				if (resultCode == Activity.RESULT_OK) {
					Uri croppedImageUri = result.getUri();
					if (changePhotoPosition > -1) {
						uploadPhoto(changePhotoPosition, croppedImageUri);
					}
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					Exception exception = result.getError();
					exception.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		final IntentFilter filter = new IntentFilter();
		filter.addAction("update_team");
		filter.addAction("update_immediately");
		filter.addAction("change_page");
		broadcastManager.registerReceiver(updateReceiver, filter);
		if (savedInstanceState == null) {
			listType = (TeamListType) getArguments().getSerializable("arg_team_options");
		} else {
			listType = (TeamListType) savedInstanceState.getSerializable("arg_team_options");
		}
		viewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		boolean userIsLoggedIn = AppUtils.isLoggedIn();
		if (userIsLoggedIn || AppContextHolder.getCurrentSession() != null) {
			if (userIsLoggedIn) {
				if (userIsLoggedIn) {
					inflater.inflate(R.menu.add_fab_topmenu, menu);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_team_list, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcastManager != null) broadcastManager.unregisterReceiver(updateReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (teamList != null) {
			teamList.setAdapter(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.team_search) {
			// The add-team action closes any selection before navigating, but leaves the mask's
			// visibility unchanged.
			if (teamAdapter.getSelectedPosition() != -1) {
				teamAdapter.clearSelection();
			}
			((TeamHolderFragment) getParentFragment()).navigateToAddNewTeam();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("arg_team_options", listType);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		pendingInvitationBar = view.findViewById(R.id.banner);
		pendingInvitationBar.setOnClickListener(scrollToTopListener);
		pendingInvitationText = view.findViewById(R.id.per_month);

		actionView = view.findViewById(R.id.mask);
		emptyView = view.findViewById(R.id.empty);
		updateEmptyTitle();
		teamList = view.findViewById(R.id.team_list);
		if (teamList.getAdapter() == null) {
			if (teamAdapter == null) {
				teamAdapter = new TeamListAdapter(getActivity());
				teamAdapter.setListener(this);
				teamAdapter.setCounts(applyCounts, postCounts);
			}
			teamList.setAdapter(teamAdapter);
			teamList.setSmoothScrollbarEnabled(true);
			teamList.setOnItemClickListener(itemClickListener);
			teamList.setOnScrollListener(scrollListener);
		}

		// Observed with the activity as lifecycle owner, so the observer is not tied to this
		// view's lifetime.
		viewModel.getTeamListChanged().observe(getActivity(), number -> refreshListView(number));

		refreshLayout = view.findViewById(R.id.store_house_ptr_frame);
		in.srain.cube.views.ptr.header.StoreHouseHeader header = (in.srain.cube.views.ptr.header.StoreHouseHeader) refreshLayout.getHeaderView();
		header.setTextColor(Color.WHITE);
		refreshLayout.setPtrHandler(pullHandler);

		// A refresh requested by the parent makes a normal load with the indicator and clears the
		// request. Otherwise cached memberships are redisplayed and any saved destination applied,
		// and with no data a first refresh starts.
		if (((TeamHolderFragment) getParentFragment()).getRefreshRequested()) {
			refreshLayout.post(() -> startRefreshAnimation());
			((TeamHolderFragment) getParentFragment()).setRefreshRequested(false);
			loadMemberships();
		} else {
			if (memberships != null) {
				updateEmptyState(memberships);
				updateAdapter(memberships);
				restoreDestination();
			} else {
				refreshLayout.post(() -> startRefreshOnEmpty());
				startRefresh();
			}
		}
	}

	@Override
	public void onDetailClick(int position) {
		openTeamDetail(position, null);
	}

	@Override
	public void onMessageClick(final int position) {
		if (AppUtils.isNetworkConnected(getActivity())) {
			removeTeamPlayerById(teamAdapter.getItem(position).getPlayerObjectId());
			Analytics.logEvent(getActivity().getApplication(), "Re-Request Golf Team Admin For Joining Team");
			Toast.makeText(getActivity(), R.string.team_reapply_tip, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), R.string.misc_network_error, Toast.LENGTH_SHORT).show();
		}
		teamAdapter.clearSelection();
		actionView.setVisibility(View.GONE);
	}

	@Override
	public void onSettingsClick(final int position) {
		if (teamAdapter.getSelectedPosition() != -1) {
			teamAdapter.clearSelection();
			actionView.setVisibility(View.GONE);
		}
		Bundle args = new Bundle();
		args.putString("arg_teamObjectId", teamAdapter.getItem(position).getTeamObjectId());
		((TeamHolderFragment) getParentFragment()).navigateToPromotionRecords(args);
	}

	/**
	 * The order matches the slot indexes used in the broadcast masks and in the change_page index:
	 * 0, 1, 2.
	 */
	public enum TeamListType {
		LATEST_JOIN, MY_TEAMS, MY_FAVORITE ;
	}

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action == null) {
				return;
			}
			switch (action) {
				case "update_team":
				case "update_immediately":
					TeamMembershipsFragment.this.loadMemberships();
					break;
				case "change_page":
					// reset action view
					final int lastIndex = intent.getIntExtra("before_change_index", -1);
					switch (listType) {
						case LATEST_JOIN:
							if (lastIndex == 0) {
								if (teamAdapter.getSelectedPosition() != -1) {
									actionView.setVisibility(View.GONE);
									teamAdapter.clearSelection();
								}
							}
							break;
						case MY_TEAMS:
							if (lastIndex == 1) {
								if (teamAdapter.getSelectedPosition() != -1) {
									actionView.setVisibility(View.GONE);
									teamAdapter.clearSelection();
								}
							}
							break;
						case MY_FAVORITE:
							if (lastIndex == 2) {
								if (teamAdapter.getSelectedPosition() != -1) {
									actionView.setVisibility(View.GONE);
									teamAdapter.clearSelection();
								}
							}
							break;
					}
					break;
			}
		}
	};
}
