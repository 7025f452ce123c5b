/*
 * Shows a course's holes as pages of a pager, one child fragment per hole, and feeds them the
 * device location through EventBus. In normal mode, fused location updates start once the Play
 * services client connects and stop in onPause. In power saving mode, fixes come only when the
 * update button is pressed, through a one-shot LocationManager request with a five-second timeout.
 * A connected wearable can switch the page, and the score card button is gated by login, access
 * and a trial offer. The starting hole, the game in progress and the power saving choice are
 * shared with other screens through preferences and HoleIndexStore.
 */
package tw.com.welnenix.android.gps;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;

import ef.GpsUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.custom_view.gps.NonSwipeableViewPager;
import tw.com.welnenix.android.parseobject.UserModel;
import tw.com.welnenix.android.subscription.SubscriptionActivity;

import vf.AnalyticsTracker;
import vf.AppUtils;
import app.golf.ui.DateUtils;
import vf.HitBox;
import vf.HoleIndexStore;
import vf.PermissionHelper;
import vf.PrefsHelper;
import vf.TrialManager;

public class GpsHolesHolderFragment extends Fragment {

    private static final String TAG = GpsHolesHolderFragment.class.getName();

    private String courseId;
    private String courseName;
    private String gpsImageVersion;
    private boolean noLoginTryOut;
    /**
     * Page count when the user has GPS access; without it, only one page and one bitmap slot are
     * created.
     */
    private int holesCount;
    /**
     * Zero-based hole the pager opens on and the index into alternativeHoleNumbers; it is not
     * updated as pages change, so saved state and refreshPager return to this opening hole.
     */
    private int holeIndex;
    private String[] zoneNames;
    /**
     * Holds strings; the entry at holeIndex becomes currentHoleNumber, which every page receives.
     */
    private ArrayList alternativeHoleNumbers;
    /**
     * True from the moment the pager starts settling until it is idle again.
     */
    private boolean pageScrolling = false;
    private boolean visible;
    /**
     * Set when the update button starts a refresh and cleared when the spin animation ends; while
     * true, further clicks on the button are ignored.
     */
    private boolean updating;
    /**
     * Zero until the first pre-draw pass in setupPager records the root view's size;
     * positionNavIcons uses the height.
     */
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Non-null while a game is in progress; read from preferences in onCreate and on each resume,
     * written back in onPause and passed to the score card screen.
     */
    private String gameObjectId;
    private String currentHoleNumber;

    /**
     * HitBox shapes for the on-screen controls, filled by buildHitBoxes; null until that runs.
     */
    private List hitBoxes;
    /**
     * One Bitmap slot per page, null until LoadHoleImagesTask fills it; set to null in onDestroy,
     * which makes a running load stop at its next check.
     */
    private List holeBitmaps;
    private Tracker tracker;

    private HolePagerAdapter pagerAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Non-null only while a power saving one-shot request is waiting for a fix.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Most recent fix from either source; re-posted on EventBus when the update button is pressed
     * and when its animation ends.
     */
    private Location lastLocation;
    private LocationManager locationManager;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedClient;
    /**
     * The single registered fused-update wrapper, or null when no updates are registered.
     */
    private WeakLocationCallback locationCallbackWrapper;
    /**
     * Built on demand in connectLocationClient and set back to null in onStop after disconnecting,
     * so the next onStart builds a new client.
     */
    private GoogleApiClient locationClient;
    private GoogleApiClient wearClient;

    private NonSwipeableViewPager viewPager;
    private ImageView previousIcon;
    private ImageView nextIcon;
    private ImageButton updateButton;
    private ImageView rotateIcon;
    private ImageView signalStrengthIcon;
    private ImageView powerSavingIcon;
    private ImageView scoreCardButton;
    private RelativeLayout signalArea;

    /**
     * onConnected is where fused updates begin after onStart, unless power saving mode is on; on
     * later resumes onResume starts them itself.
     */
    private final GoogleApiClient.ConnectionCallbacks locationConnectionCallbacks
            = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }

        @Override
        public void onConnected(Bundle bundle) {
            if(!isPowerSavingEnabled()) {
                startLocationUpdates();
            }
        }
    };

    /**
     * The message listener is added only after the wear client connects and is removed in onStop
     * before disconnecting.
     */
    private final GoogleApiClient.ConnectionCallbacks wearConnectionCallbacks
            = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }

        @Override
        public void onConnected(Bundle bundle) {
            Wearable.MessageApi.addListener(wearClient, wearMessageListener);
        }
    };

    private final GoogleApiClient.OnConnectionFailedListener locationConnectionFailedListener = result -> onLocationConnectFailed(result);
    private final GoogleApiClient.OnConnectionFailedListener wearConnectionFailedListener = result -> onWearConnectFailed(result);

    /**
     * Reacts only to the "action_change_hole_from_wear" path; the index parsed from the payload
     * moves the pager, and moving is skipped when that page is already showing.
     */
    private MessageApi.MessageListener wearMessageListener = new MessageApi.MessageListener() {

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            Log.d(TAG, "onMessageReceived: path = " + messageEvent.getPath());
            if("action_change_hole_from_wear".equals(messageEvent.getPath())) {

                // Will be triggered when hole has been changed in the Wear

                int holeIndex = GpsUtils.parseHoleIndex(messageEvent.getData());
                Log.d(TAG, "holeIndex = " + holeIndex);

                if (viewPager != null) {
                    if (holeIndex != viewPager.getCurrentItem()) {
                        viewPager.setCurrentItem(holeIndex);
                    }
                }
            }
        }
    };

    /**
     * In power saving mode the first result received stops the updates, so a switch to power
     * saving while updates are still running leaves at most one more fix.
     */
    private final LocationCallback fusedCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult result) {
            super.onLocationResult(result);

            if (result == null) {
                return;
            }

            // A result can carry several fixes; each one replaces lastLocation and is posted, so
            // the last fix in the batch is the one kept.
            for (Location location : result.getLocations()) {

                // Will be triggered when power saving mode is disabled
                // or launching, onResume

                lastLocation = location;
                updateSignalIcon(lastLocation);
                EventBus.getDefault().post(location);

                if(isPowerSavingEnabled()) {
                    stopLocationUpdates();
                }
            }
        }
    };

    /**
     * Receives the single fix of a power saving request: it cancels the timeout and stops the
     * spinner, then unregisters itself so each button press yields at most one fix.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "getCurrentLocationAsync: location = " + location);

            // Will be triggered when power saving mode is enabled
            // when clicking update gps button

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            rotateIcon.clearAnimation();
            locationManager.removeUpdates(this);
            updateSignalIcon(location);
            lastLocation = location;

            // Broadcast the location as an event

            EventBus.getDefault().post(lastLocation);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * The usage tracker is paused while a page change settles and resumed when the pager is idle;
     * arrow visibility, the stored hole index and the analytics event are updated only on reaching
     * idle.
     */
    private final ViewPager.OnPageChangeListener
            pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged: state = " + state);

            // ViewPager reports 2 while a page change is settling.
            if (state == 2) {
                pageScrolling = true;
                if (tracker.isActive()) {
                    tracker.stop();
                }
            }

            // ViewPager reports 0 once scrolling has stopped; this branch runs after every
            // completed page change.
            if (state == 0) {
                pageScrolling = false;
                if (!tracker.isActive()) {
                    tracker.start();
                }

                if (viewPager != null && viewPager.getCurrentItem() == 0) {

                    // Hide left arrow icon when current is page 1

                    previousIcon.setAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_exit));
                    previousIcon.setVisibility(View.INVISIBLE);

                } else {

                    // Show left arrow

                    previousIcon.setVisibility(View.VISIBLE);
                }

                // The last page is getCount() - 1, so with the single try-out page both arrows end
                // up hidden.
                if (viewPager != null && viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {

                    // Hide right arrow icon when current is at the last page

                    nextIcon.setAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_exit));
                    nextIcon.setVisibility(View.INVISIBLE);

                } else {

                    // Show right arrow

                    nextIcon.setVisibility(View.VISIBLE);
                }

                // The page is stored for the next visit only while a game is in progress, matching
                // what onPause keeps.
                if (viewPager != null) {
                    if (gameObjectId != null) {
                        PrefsHelper.putInt("temp_gps_hole_index", viewPager.getCurrentItem());
                    }
                }

                trackEvent("GPS Course Walkthrough Hole Switched");
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: position = " + position);
        }
    };

    /**
     * One listener serves the score card, signal area, both arrows and the update button, chosen
     * by view id; the current page is read first because the arrows need it.
     */
    private final View.OnClickListener
            clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final int currentIndex = viewPager.getCurrentItem();
            Log.d(TAG, "currentIndex = " + currentIndex);

            switch (view.getId()) {
                case R.id.score_card_button:
                    // Checks run in order: login, full access, an unexpired subscription, then a
                    // dialog. Example: a logged-in user with no access but a trial left gets the
                    // trial offer (showUnlockOnly false); with no trial left, only the unlock
                    // offer.
                    boolean loginFirst = !AppUtils.isLoggedIn(getActivity());
                    if(loginFirst) {
                        Toast.makeText(getActivity(), R.string.error_loginFirst, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(AppUtils.hasFullAccess()) {
                        openScoreCard();
                        return;
                    }

                    if(AppUtils.hasSubscription() && !AppUtils.isSubscriptionExpired()) {
                        openScoreCard();
                        return;
                    }

                    if(AppUtils.hasGpsTrial()) {
                        showTrialOrUnlockDialog(false, false);
                    } else {
                        showTrialOrUnlockDialog(false, true);
                    }

                    break;

                case R.id.signal_area:
                    showPowerSavingDialog();
                    break;

                case R.id.previous_icon:
                    // On the first page there is nothing before it, so the click does nothing.
                    if (currentIndex <= 0) {
                        return;
                    }

                    viewPager.setCurrentItem(currentIndex - 1, true);

                    // HoleIndexStore receives the target index at once; the page change listener
                    // separately writes it to preferences when the scroll ends.
                    new HoleIndexStore(getActivity()).save(currentIndex - 1);
                    break;

                case R.id.next_icon:
                    final int pageCount = viewPager.getAdapter().getCount();
                    Log.d(TAG, "pageCount = " + pageCount + " , currentIndex = " + currentIndex);
                    // Example: with 18 pages the last index is 17, so a click on page 17 returns
                    // without moving.
                    if (currentIndex >= pageCount - 1) {
                        return;
                    }

                    viewPager.setCurrentItem(currentIndex + 1, true);

                    new HoleIndexStore(getActivity()).save(currentIndex + 1);
                    break;

                case R.id.update_gps_button:
                    // When GPS is off the click returns before updating is set, so no spinner
                    // starts and no request is made.
                    if(updating) {
                        return;
                    }

                    if(!GpsUtils.isGpsEnabled(getActivity())) {
                        return;
                    }

                    updating = true;

                    // The cached fix is posted at once so listeners can redraw before any fresh
                    // fix arrives.
                    if(lastLocation != null) {
                        EventBus.getDefault().post(lastLocation);
                    }

                    if(isPowerSavingEnabled()) {
                        requestCurrentLocation();
                    }

                    // The button image is cleared so only the rotating icon is visible during the
                    // refresh.
                    updateButton.setImageBitmap(null);
                    rotateIcon.setVisibility(View.VISIBLE);
                    // Two full turns (0 to 720 degrees) around the icon's center in 1000 ms; in
                    // normal mode it plays once and its end triggers the location refresh, in
                    // power saving mode it repeats until a fix, the timeout or the mode dialog
                    // clears it.
                    RotateAnimation ra = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setDuration(1000);
                    if(isPowerSavingEnabled()) {
                        ra.setRepeatCount(Animation.INFINITE);
                    }
                    ra.setFillAfter(true);
                    ra.setAnimationListener(rotateAnimationListener);
                    rotateIcon.startAnimation(ra);

                    break;
            }
        }
    };

    /**
     * Handles the outcome of a trial request started from the trial dialog.
     */
    private final TrialManager.Callback trialCallback = new TrialManager.Callback() {

        @Override
        public void onSuccess(Date expireTime) {
            // The callback can arrive after the fragment is detached. Touching the UI or activity
            // then is skipped, as is a later trial call that finds the dialog already cleared.
            if(!isAdded() || loadingDialog == null) {
                return;
            }

            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Rebuilding the adapter re-evaluates the page count from the user's current access.
            refreshPager();

            // The follow-up screen is chosen from the dialog's mode; onUseTrialClicked passes
            // isReporter to the dialog.
            if(loadingDialog.isReportMode()) {
                openIssueFeedback();
            } else {
                openScoreCard();
            }

            // Clearing the field lets the next trial request create and show a new dialog.
            loadingDialog = null;
        }

        // Failures dismiss the loading dialog and show a toast; the error text is only logged.
        @Override
        public void onError(String error) {
            if(!isAdded()) {
                return;
            }

            if(loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            Log.d(TAG, "setGpsTryOutFailed: error = " + error);
            Toast.makeText(getActivity(), R.string.error_gpsTrialFail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };

    /**
     * Ends a refresh started by the update button: the button image comes back, the guard is
     * cleared, and in normal mode a last known location is fetched and posted.
     */
    private final Animation.AnimationListener rotateAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The views can be null when the fragment's view is gone, in which case nothing is
            // restored.
            if(updateButton == null || rotateIcon == null) {
                return;
            }

            updateButton.setImageResource(R.drawable.btn_animation_blackicon);
            updating = false;

            rotateIcon.clearAnimation();
            rotateIcon.setVisibility(View.GONE);

            if(!isPowerSavingEnabled()) {
                getLastKnownLocation();
            }

            if(lastLocation != null) {
                EventBus.getDefault().post(lastLocation);
            }
        }
    };

    /**
     * Launches the permission prompt only when fine location is not yet granted; the answer goes
     * to onLocationPermissionResult.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Posted on EventBus by setVisible so other components can follow the holder's visibility.
     */
    class VisibilityEvent {

        private final boolean visible;

        VisibilityEvent(boolean visible) {
            this.visible = visible;
        }

        boolean isVisible() {
            return visible;
        }
    }

    /**
     * The fused client keeps a strong reference to this wrapper, while the wrapper holds the real
     * callback only weakly; once the callback has been collected, results are dropped.
     */
    private static class WeakLocationCallback extends LocationCallback {

        private WeakReference callbackRef;

        WeakLocationCallback(LocationCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onLocationResult(LocationResult result) {
            super.onLocationResult(result);
            if(callbackRef != null && callbackRef.get() != null) {
                ((LocationCallback) callbackRef.get()).onLocationResult(result);
            }
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * state comes from arguments or saved state in onCreate.
     */
    public GpsHolesHolderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here and cached in fields; the click listener, setupPager and
        // buildHitBoxes use these references.
        View view = inflater.inflate(R.layout.fragment_gps_holes_holder, container, false);

        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.view_holder_pager);
        previousIcon = (ImageView) view.findViewById(R.id.previous_icon);
        nextIcon = (ImageView) view.findViewById(R.id.next_icon);
        updateButton = (ImageButton) view.findViewById(R.id.update_gps_button);
        rotateIcon = (ImageView) view.findViewById(R.id.rotate_icon);
        signalStrengthIcon = (ImageView) view.findViewById(R.id.signal_strength);
        powerSavingIcon = (ImageView) view.findViewById(R.id.gps_signal_icon);
        scoreCardButton = (ImageView) view.findViewById(R.id.score_card_button);
        signalArea = (RelativeLayout) view.findViewById(R.id.signal_area);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built only after the views exist because setupPager wires listeners and
        // attaches it to the pager.
        createPagerAdapter(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the arguments, which must be present; after
        // recreation they come from the same keys written by onSaveInstanceState.
        if(savedInstanceState == null) {
            courseId = getArguments().getString("ARG_COURSE_ID");
            courseName = getArguments().getString("ARG_COURSE_NAME");
            gpsImageVersion = getArguments().getString("ARG_GPS_IMAGE_VERSION");
            noLoginTryOut = getArguments().getBoolean("Arg_No_Login_Try_Out");
            holesCount = getArguments().getInt("Arg_Holes_Count");
            holeIndex = getArguments().getInt("Arg_Hole_Index");
            zoneNames = getArguments().getStringArray("Arg_Course_Zone_Name_Array");
            alternativeHoleNumbers = getArguments().getStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER");
        } else {
            courseId = savedInstanceState.getString("ARG_COURSE_ID");
            courseName = savedInstanceState.getString("ARG_COURSE_NAME");
            gpsImageVersion = savedInstanceState.getString("ARG_GPS_IMAGE_VERSION");
            noLoginTryOut = savedInstanceState.getBoolean("Arg_No_Login_Try_Out");
            holesCount = savedInstanceState.getInt("Arg_Holes_Count");
            holeIndex = savedInstanceState.getInt("Arg_Hole_Index");
            zoneNames = savedInstanceState.getStringArray("Arg_Course_Zone_Name_Array");
            alternativeHoleNumbers = savedInstanceState.getStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER");
        }

        requestLocationPermission();
        // The store is cleared and then given holeIndex below, so it starts with only the opening
        // hole.
        new HoleIndexStore(getActivity()).clear();
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        // Needs holesCount, so it must run after the arguments are read.
        initHoleBitmaps();
        createLocationRequest();
        new HoleIndexStore(getActivity()).save(holeIndex);
        gameObjectId = PrefsHelper.getString("temp_gps_game_object_id", null);
        if (alternativeHoleNumbers != null) {
            // holeIndex must be a valid position in the list, or get throws
            // IndexOutOfBoundsException.
            currentHoleNumber = (String) alternativeHoleNumbers.get(holeIndex);
        }

        // Created here because onStart starts it and the page change listener stops and restarts
        // it.
        tracker = new Tracker(requireActivity());

        trackEvent("GPS Course Walkthrough Opened");
    }

    /**
     * Fused updates are restarted here only if the client is already connected; on the first
     * start, the client's onConnected callback does it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!GpsUtils.isGpsEnabled(getActivity())) {
            showLocationSettingsDialog();
        }

        if(locationClient != null && locationClient.isConnected()) {
            if (!isPowerSavingEnabled()) {
                startLocationUpdates();
            }
        }

        // The icon's colour follows whether a game id is stored in preferences, re-read on every
        // resume.
        updateScoreCardIcon();
    }

    /**
     * Both clients are connected on each start; onStop disconnects and drops them, so each start
     * cycle uses new clients.
     */
    @Override
    public void onStart() {
        connectLocationClient();
        connectWearClient();
        tracker.start();
        super.onStart();
    }

    /**
     * Only connected clients are disconnected and dropped; a wear client also loses its message
     * listener first.
     */
    @Override
    public void onStop() {
        if(tracker.isActive()) {
            tracker.stop();
        }

        if(locationClient != null && locationClient.isConnected()) {
            locationClient.unregisterConnectionCallbacks(locationConnectionCallbacks);
            locationClient.unregisterConnectionFailedListener(locationConnectionFailedListener);
            locationClient.disconnect();
            locationClient = null;
        }

        if(wearClient != null && wearClient.isConnected()) {
            Wearable.MessageApi.removeListener(wearClient, wearMessageListener);
            wearClient.disconnect();
            wearClient = null;
        }

        super.onStop();
    }

    /**
     * Fused updates stop whenever the fragment is paused; a pending one-shot request is removed by
     * its timer or in onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopLocationUpdates();

        // With a game in progress, the game id and current hole are kept for the next visit.
        // Otherwise the saved game id and hole index are cleared; the power saving setting stays.
        if(gameObjectId != null) {
            PrefsHelper.putString("temp_gps_game_object_id", gameObjectId);
            PrefsHelper.putInt("temp_gps_hole_index", viewPager.getCurrentItem());
        } else {
            PrefsHelper.remove("temp_gps_game_object_id");
            PrefsHelper.remove("temp_gps_hole_index");
        }
    }

    /**
     * Removes any pending one-shot listener, recycles the hole bitmaps and ends the tracker.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        locationManager.removeUpdates(locationListener);
        if(holeBitmaps != null) {
            for (Object holeBitmap : holeBitmaps) {
                Bitmap bitmap = (Bitmap) holeBitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            // A LoadHoleImagesTask still running sees the null list and returns at its next check.
            holeBitmaps = null;
        }

        tracker.stop();
        tracker = null;

        if(noLoginTryOut) {
            // In try-out without login, the parent is told through a fragment result under
            // "requestKey" with an empty bundle.
            getParentFragmentManager().setFragmentResult("requestKey", new Bundle());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the adapter releases it from the pager when the view goes away.
        if(viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    /**
     * Writes the same keys that onCreate reads when savedInstanceState is present.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_COURSE_ID", courseId);
        outState.putString("ARG_COURSE_NAME", courseName);
        outState.putString("ARG_GPS_IMAGE_VERSION", gpsImageVersion);
        outState.putBoolean("Arg_No_Login_Try_Out", noLoginTryOut);
        outState.putInt("Arg_Holes_Count", holesCount);
        outState.putInt("Arg_Hole_Index", holeIndex);
        outState.putStringArray("Arg_Course_Zone_Name_Array", zoneNames);
        outState.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", alternativeHoleNumbers);
    }

    /**
     * Registered during construction, as registerForActivityResult requires, so
     * requestLocationPermission can launch it from onCreate.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            result -> onLocationPermissionResult(result));

    private void onLocationPermissionResult(Boolean result) {
        // A denial opens PermissionHelper's explanation dialog for the GPS feature.
        if (!result) {
            PermissionHelper.location.showPermissionDialog(permission.ACCESS_FINE_LOCATION, requireActivity(),
                        "Permission_Function_GPS");
        }
    }

    private final ActivityResultLauncher<Intent> subscriptionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onSubscriptionResult(result));

    private void onSubscriptionResult(ActivityResult result) {
        // Only an OK result rebuilds the pager, so any page count change from a new subscription
        // takes effect.
        if(result.getResultCode() == Activity.RESULT_OK) {
            refreshPager();
        }
    }

    /**
     * Records the screen areas of the controls as HitBox shapes: a rectangle for the signal area,
     * a circle for the update button, and circles for each arrow that is visible. The rectangle
     * takes its center from the view's getX/getY and its size from the view. The circles are
     * centred half a width from the view or its parent's position, using the width for both axes.
     * Example: a 48 px button whose parent sits at (100, 200) gets center (124, 224) and radius
     * 24. Returns without change when any of the views is missing.
     */
    protected void buildHitBoxes() {
        if(signalArea == null || updateButton == null || nextIcon == null || previousIcon == null) {
            return;
        }

        hitBoxes = new ArrayList();
        HitBox rect = new HitBox();
        PointF rectCenter = new PointF();
        rectCenter.x = signalArea.getX();
        rectCenter.y = signalArea.getY();
        Log.d(TAG, "checkDisableMovePointList: x = " + rectCenter.x + " , y = " + rectCenter.y);
        rect.setCenter(rectCenter);
        rect.setWidth(signalArea.getWidth());
        rect.setHeight(signalArea.getHeight());
        rect.setRectangle(true);
        hitBoxes.add(rect);

        HitBox updateButtonCircle = new HitBox();
        PointF refreshIconCenter = new PointF();
        refreshIconCenter.x = ((RelativeLayout)updateButton.getParent()).getX() + updateButton.getWidth() / 2.0f;
        refreshIconCenter.y = ((RelativeLayout)updateButton.getParent()).getY() + updateButton.getWidth() / 2.0f;
        updateButtonCircle.setCenter(refreshIconCenter);
        updateButtonCircle.setRadius(updateButton.getWidth() / 2);

        hitBoxes.add(updateButtonCircle);

        if (nextIcon.getVisibility() == View.VISIBLE) {
            HitBox rightArrowCircle = new HitBox();
            PointF rightArrowCenter = new PointF();
            rightArrowCenter.x = nextIcon.getX() + nextIcon.getWidth() / 2.0f;
            rightArrowCenter.y = nextIcon.getY() + nextIcon.getWidth() / 2.0f;
            rightArrowCircle.setCenter(rightArrowCenter);
            rightArrowCircle.setRadius(nextIcon.getWidth() / 2);
            hitBoxes.add(rightArrowCircle);
        }

        if(previousIcon.getVisibility() == View.VISIBLE) {
            HitBox leftArrowCircle = new HitBox();
            PointF leftArrowCenter = new PointF();
            leftArrowCenter.x = previousIcon.getX() + previousIcon.getWidth() / 2.0f;
            leftArrowCenter.y = previousIcon.getY() + previousIcon.getWidth() / 2.0f;
            leftArrowCircle.setCenter(leftArrowCenter);
            leftArrowCircle.setRadius(previousIcon.getWidth() / 2);
            hitBoxes.add(leftArrowCircle);
        }
    }

    /**
     * Builds the Play services location client once and connects it if needed; the fused provider
     * client is also created once and reused.
     */
    private synchronized void connectLocationClient() {
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(requireActivity().getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(locationConnectionCallbacks)
                    .addOnConnectionFailedListener(locationConnectionFailedListener)
                    .build();
        }
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }

        if(fusedClient == null) {
            fusedClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        }
    }

    /**
     * Builds the wear client once; the message listener is added in its onConnected callback.
     */
    private synchronized void connectWearClient() {
        if (wearClient == null) {
            wearClient = new GoogleApiClient.Builder(requireActivity().getApplicationContext())
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(wearConnectionCallbacks)
                    .addOnConnectionFailedListener(wearConnectionFailedListener)
                    .build();
        }
        if (!wearClient.isConnected()) {
            wearClient.connect();
        }
    }

    /**
     * Only error code 1 produces a toast, and only while the fragment is attached; other codes are
     * just logged.
     */
    private void onLocationConnectFailed(ConnectionResult result) {
        Log.d(TAG, "locationConnectFailedListener onConnectionFailed: " + result.getErrorCode());

        if(result.getErrorCode() == 1) {
            if (isAdded()) {
                Toast.makeText(getActivity(), R.string.error_noGooglePlayService, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onWearConnectFailed(ConnectionResult result) {
        Log.d(TAG, "wearConnectFailedListener onConnectionFailed: " + result.getErrorCode());

        if(result.getErrorCode() == 1) {
            if (isAdded()) {
                Toast.makeText(getActivity(), R.string.error_noGooglePlayService, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks for high-accuracy fixes about every 5000 ms, accepting them as often as every 1000 ms.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Returns -1 before the view exists, otherwise the zero-based page.
     */
    public int getCurrentIndex() {
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    /**
     * Also refreshes gameObjectId from preferences, so later score card launches and onPause use
     * the stored value.
     */
    private void updateScoreCardIcon() {
        if(scoreCardButton == null) {
            return;
        }

        gameObjectId = PrefsHelper.getString("temp_gps_game_object_id", null);
        if(gameObjectId == null) {
            scoreCardButton.setImageResource(R.drawable.btn_scorecard);
        } else {
            scoreCardButton.setImageResource(R.drawable.btn_scorecard_green);
        }
    }

    /**
     * Returns the cached fix, or null when the client is not connected. With no cached fix and
     * permission granted, it starts an asynchronous fetch that posts the fix when it arrives, so
     * the first call still returns null.
     */
    protected Location getLastKnownLocation() {
        if(locationClient != null && locationClient.isConnected()) {

            if(lastLocation == null) {
                if (ContextCompat.checkSelfPermission(requireActivity(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return lastLocation;
                }
                fusedClient.getLastLocation()
                        .addOnSuccessListener(location -> updateLastLocation(location));
            }

            return lastLocation;
        } else {
            return null;
        }
    }

    /**
     * A null result from the fetch is ignored so the cached fix is not cleared.
     */
    private void updateLastLocation(Location location) {
        if(location != null) {
            lastLocation = location;
            EventBus.getDefault().post(location);
        }
    }

    protected boolean isPageScrolling() {
        return pageScrolling;
    }

    public boolean isHolderVisible() {
        return visible;
    }

    /**
     * Stores the flag and broadcasts it as a VisibilityEvent.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        EventBus.getDefault().post(new VisibilityEvent(visible));
    }

    protected boolean isUpdating() {
        return updating;
    }

    /**
     * Indexes past the end of the list are ignored; holeIndex must not be negative.
     */
    protected void setHoleBitmap(int holeIndex, Bitmap bitmap) {
        if(holeBitmaps == null) {
            return;
        }

        if(holeIndex < holeBitmaps.size()) {
            holeBitmaps.set(holeIndex, bitmap);
        }
    }

    /**
     * Returns null when the list is gone or the index is past its end.
     */
    protected Bitmap getHoleBitmap(int holeIndex) {
        if(holeBitmaps == null) {
            return null;
        }

        return holeIndex >= holeBitmaps.size() ? null : (Bitmap) holeBitmaps.get(holeIndex);
    }

    protected List getHitBoxes() {
        return hitBoxes;
    }

    /**
     * Gives one slot per page the adapter will create. Example: 18 holes with a subscription gives
     * 18 null slots, without access just one.
     */
    private void initHoleBitmaps() {
        holeBitmaps = new ArrayList();

        if (!isGpsAvailable()) {
            holeBitmaps.add(null);
        } else {
            for (int i = 0; i < holesCount; i++) {
                holeBitmaps.add(null);
            }
        }
    }

    /**
     * The serial executor runs loads one at a time, in the order they were started.
     */
    protected void loadSavedHoleImages() {
        File file = AppUtils.getGpsImageFile(getActivity(), courseId, gpsImageVersion);
        new LoadHoleImagesTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new File[]{file});
    }

    private class LoadHoleImagesTask extends AsyncTask {

        /**
         * Slot i is filled from "Hole_" + (i + 1) + ".jpg" in the course image folder, so slot 0
         * reads Hole_1.jpg. Slots already filled or without a file are skipped, and a decode
         * failure is logged and leaves the slot null. The list is rechecked for null around each
         * step because onDestroy can clear it during the loop.
         */
        protected Void loadImages(File... params) {
            File file = params[0];

            if(holeBitmaps == null) {
                return null;
            }

            int size = holeBitmaps.size();
            for (int i = 0; i < size; i++) {
                if(holeBitmaps == null) {
                    return null;
                }

                if (holeBitmaps.get(i) == null) {
                    File hole = new File(file, "Hole_" + (i + 1) + ".jpg");
                    if (hole.exists()) {
                        String imagePath = hole.getAbsolutePath();
                        try {
                            Bitmap bitmap = AppUtils.decodeSampledBitmap(imagePath, PrefsHelper.getImageSampleSize());
                            if(holeBitmaps == null) {
                                return null;
                            }

                            holeBitmaps.set(i, bitmap);
                            Log.d(TAG, "set " + i + " success!");
                        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadImages((File[]) params);
        }
    }

    /**
     * True with full access or with a subscription that has not expired.
     */
    private boolean isGpsAvailable() {
        if(AppUtils.hasFullAccess()) {
            return true;
        } else if(AppUtils.hasSubscription() && !AppUtils.isSubscriptionExpired()) {
            return true;
        }

        return false;
    }

    /**
     * An absent preference means normal mode; the mode dialog removes the key to switch back.
     */
    private boolean isPowerSavingEnabled() {
        return PrefsHelper.getBoolean("gps_power_saving_setting", false);
    }

    /**
     * When the view size is not known yet, icon placement waits for the first pre-draw pass; the
     * listener removes itself so it runs once, and returning false cancels that drawing pass.
     * Listeners are set, the adapter is attached, the pager opens on holeIndex, and the arrows at
     * the ends are hidden.
     */
    private void setupPager(final View view) {
        if(viewWidth == 0 || viewHeight == 0) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);

                    viewWidth = view.getWidth();
                    viewHeight = view.getHeight();
                    positionNavIcons(view);

                    return false;
                }
            });
        } else {
            positionNavIcons(view);
        }

        scoreCardButton.setOnClickListener(clickListener);
        signalArea.setOnClickListener(clickListener);

        if (!isPowerSavingEnabled()) {
            powerSavingIcon.setImageResource(R.drawable.btn_power_saving_off);
        } else {
            powerSavingIcon.setImageResource(R.drawable.btn_power_saving_on);
        }

        updateButton.setOnClickListener(clickListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(holeIndex);

        // for recording last selected hole

        PrefsHelper.putInt("temp_gps_hole_index", holeIndex);

        // Added after the opening page is set; refreshPager calls setupPager again on the same
        // pager.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The scroll listener updates the arrows only after a page change, so the opening page's
        // arrows are set here.
        if (viewPager.getCurrentItem() == 0) {
            previousIcon.setVisibility(View.INVISIBLE);
        }

        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            nextIcon.setVisibility(View.INVISIBLE);
        }

        PrefsHelper.setGpsViewed(true);
    }

    /**
     * The page count comes from current access: holesCount pages with access, otherwise one
     * try-out page.
     */
    private void createPagerAdapter(View view) {
        if(isGpsAvailable()) {
            pagerAdapter = new HolePagerAdapter(getChildFragmentManager(), courseId, courseName, zoneNames, gpsImageVersion, currentHoleNumber, holesCount);
        } else {

            // only this hole for try out if user don't have permission

            pagerAdapter = new HolePagerAdapter(getChildFragmentManager(), courseId, courseName, zoneNames, gpsImageVersion, currentHoleNumber, 1);
        }

        setupPager(view);
    }

    /**
     * Attaches the arrow click handlers, shows the arrows only with GPS access, and places the
     * previous arrow 10 dp from the left with a bottom margin of half the view height. Example:
     * viewHeight 1600 px gives an 800 px bottom margin.
     */
    private void positionNavIcons(View view) {
        nextIcon = (ImageView) view.findViewById(R.id.next_icon);
        if (previousIcon != null && nextIcon != null) {
            previousIcon.setOnClickListener(clickListener);
            nextIcon.setOnClickListener(clickListener);

            if(!isGpsAvailable()) {
                previousIcon.setVisibility(View.INVISIBLE);
                nextIcon.setVisibility(View.INVISIBLE);
            } else {
                previousIcon.setVisibility(View.VISIBLE);
                nextIcon.setVisibility(View.VISIBLE);
            }

            final int bottom = viewHeight / 2;
            int leftMargin = (int) AppUtils.dpToPx(getActivity(), 10.0f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(leftMargin, 0, 0, bottom);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            previousIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Bottom margin is half the 10 dp left margin plus yPosition. Example: 10 dp at 3x density is
     * 30 px, so yPosition 200 gives a 215 px margin.
     */
    protected void positionPreviousIcon(int yPosition) {
        int leftMargin = (int) AppUtils.dpToPx(getActivity(), 10.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, 0, 0, leftMargin / 2 + yPosition);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        previousIcon.setLayoutParams(layoutParams);
    }

    /**
     * Location accuracy is in metres: 5 or less is green, above 20 is red, anything between is
     * yellow. Example: 5 m shows green, 12 m and 20 m show yellow.
     */
    private void updateSignalIcon(Location location) {
        if(signalStrengthIcon == null) {
            return;
        }

        double accuracy = location.getAccuracy();
        if (accuracy <= 5) {
            signalStrengthIcon.setImageResource(R.drawable.signal_green);
        } else if (accuracy > 20) {
            signalStrengthIcon.setImageResource(R.drawable.signal_red);
        } else {
            signalStrengthIcon.setImageResource(R.drawable.signal_yellow);
        }
    }

    /**
     * The positive button opens the system location settings; cancel just closes the dialog.
     */
    private void showLocationSettingsDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.general_alert);
        builder.setMessage(R.string.gps_courseHoles_holeDetail_dialog_openLocationToUseGPS);
        builder.setNegativeButton(R.string.general_cancel, null);
        builder.setPositiveButton(R.string.general_setting, (dialog, which) -> openLocationSettings(dialog, which));
        builder.show();
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Option 0 is normal mode and option 1 power saving, preselected from the stored preference;
     * the chosen row goes to onPowerSavingModeSelected.
     */
    private void showPowerSavingDialog() {
        ChoiceDialogBuilder builder = ChoiceDialogBuilder.newInstance(getActivity());
        builder.setTitle(R.string.gps_courseHoles_holeDetail_dialog_locationMode);
        int selectedOption;
        if (!isPowerSavingEnabled()) {
            selectedOption = 0;
        } else {
            selectedOption = 1;
        }

        String[] items = getResources().getStringArray(R.array.power_saving_mode_items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), R.layout.item_gps_signal, items);
        builder.setSingleChoiceItems(adapter, selectedOption,
                (dialog, which) -> onPowerSavingModeSelected(dialog, which));
        builder.create().show();
    }

    private void onPowerSavingModeSelected(DialogInterface dialog, int which) {
        switch (which) {
            // Leaving power saving cancels any pending one-shot request and its spinner before
            // fused updates start.
            case 0:     // Disable power saving mode
                if(timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }

                rotateIcon.clearAnimation();
                locationManager.removeUpdates(locationListener);
                // Removing the key makes isPowerSavingEnabled fall back to false.
                PrefsHelper.remove("gps_power_saving_setting");
                startLocationUpdates();
                powerSavingIcon.setImageResource(R.drawable.btn_power_saving_off);

                AnalyticsTracker.track(requireActivity().getApplication(), "GPS Switch To Normal Mode");
                break;

            // Power saving stores the flag and stops fused updates; fixes then come only from the
            // update button.
            case 1:
                PrefsHelper.putBoolean("gps_power_saving_setting", true);
                stopLocationUpdates();
                powerSavingIcon.setImageResource(R.drawable.btn_power_saving_on);

                AnalyticsTracker.track(requireActivity().getApplication(), "GPS Switch To Low Battery Mode");
                break;

            default:
                break;
        }

        dialog.dismiss();
    }

    /**
     * Requires the fragment attached, the client connected and fine location granted; otherwise
     * nothing is registered. A null looper makes the fused client deliver on the calling thread's
     * looper.
     */
    private void startLocationUpdates() {
        if(!isAdded()) {
            return;
        }

        if (locationClient != null && locationClient.isConnected()) {
            if (ContextCompat.checkSelfPermission(requireActivity(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // A new wrapper is made on each start, and only the newest one is kept.
            // stopLocationUpdates can remove only that one, so an earlier one is removed first.
            if (locationCallbackWrapper != null) {
                fusedClient.removeLocationUpdates(locationCallbackWrapper);
            }
            locationCallbackWrapper = new WeakLocationCallback(fusedCallback);
            fusedClient.requestLocationUpdates(locationRequest, locationCallbackWrapper, null);
        }
    }

    /**
     * Does nothing when the client is not connected or no wrapper is registered.
     */
    private void stopLocationUpdates() {
        if (locationClient != null && locationClient.isConnected()) {
            if (locationCallbackWrapper != null) {
                fusedClient.removeLocationUpdates(locationCallbackWrapper);
                locationCallbackWrapper = null;
            }
        }
    }

    /**
     * Starts a five-second timeout and asks the best enabled provider for a fine, low-power fix.
     * An existing timer is cancelled and restarted, giving a fresh five seconds. When no provider
     * is enabled or permission is missing, only the timer runs, and after five seconds it stops
     * the spinner.
     */
    private void requestCurrentLocation() {
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        if(timeoutTimer == null) {
            timeoutTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (!isAdded()) {
                        return;
                    }

                    // Cleared so the next request builds a new timer.
                    timeoutTimer = null;
                    if (locationManager != null) {
                        locationManager.removeUpdates(locationListener);
                    }

                    if(rotateIcon != null) {
                        rotateIcon.clearAnimation();
                    }
                }
            };
        } else {
            timeoutTimer.cancel();
        }

        timeoutTimer.start();

        final String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            if (ContextCompat.checkSelfPermission(requireActivity(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Zero time and distance thresholds deliver the next fix at once; the listener removes
            // itself after the first.
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        }
    }

    /**
     * Keys come from a string array and pair with the values by position: course name, one-based
     * hole number, device scale and power saving flag. Example: page index 2 reports hole 3;
     * before the pager exists, holeIndex is used.
     */
    private void trackEvent(String eventName) {
        float density = AppUtils.getDeviceScale(requireActivity());
        String[] keyItems = getResources().getStringArray(R.array.mixpanel_gps_detect_key_items);
        List<String> keys = Arrays.asList(keyItems);
        List<Object> values = new ArrayList<>();
        values.add(courseName);
        values.add((viewPager == null ? holeIndex : viewPager.getCurrentItem()) + 1);
        values.add(density);
        values.add(isPowerSavingEnabled());
        AnalyticsTracker.track(requireActivity().getApplication(), eventName, keys, values);
    }

    /**
     * showUnlockOnly picks between the unlock offer and the one-day trial offer, and isReporter
     * picks the feedback or score card wording. The trial text is formatted with today's date and
     * the user's remaining trial count, so a logged-in UserModel must be current.
     */
    protected void showTrialOrUnlockDialog(boolean isReporter, boolean showUnlockOnly) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setNegativeButton(R.string.general_cancel, null);

        if(showUnlockOnly) {
            builder.setTitle(R.string.gps_holeList_dialog_unlockGPSService);
            if(isReporter) {
                builder.setMessage(R.string.gps_courseHoles_holeDetail_dialog_unlockGPSServiceForFeedback);
            } else {
                builder.setMessage(R.string.gps_courseHoles_holeDetail_dialog_unlockGPSServiceForScore);
            }
            builder.setPositiveButton(R.string.gps_courseHoles_holeDetail_dialog_unlockNow, (dialog, which) -> onUnlockClicked(dialog, which));
        } else {
            builder.setTitle(R.string.gps_courseHoles_dialog_askUseOneDayTrail);

            UserModel user = (UserModel) ParseUser.getCurrentUser();
            String expireTime = DateUtils.getToday();
            int gpsTrialAvailableCount = user.getGPSTrialAvailableCount();
            String dialogDescription = isReporter ?
                    String.format(getString(R.string.gps_courseHoles_holeDetail_dialog_reportTrailDescWith), expireTime, String.valueOf(gpsTrialAvailableCount)) :
                    String.format(getString(R.string.gps_courseHoles_holeDetail_dialog_scoreCardTrailDescWith), expireTime, String.valueOf(gpsTrialAvailableCount));
            builder.setMessage(dialogDescription);
            builder.setPositiveButton(R.string.gps_courseHoles_dialog_useOneDayTrail, (dialog, which) -> onUseTrialClicked(isReporter, dialog, which));
        }

        builder.show();
    }

    private void onUnlockClicked(DialogInterface dialog, int which) {
        openSubscription();
    }

    /**
     * The trial request is sent and the loading dialog shown; trialCallback.onSuccess acts only
     * while loadingDialog is set, and it reads the dialog's mode to choose the next screen.
     */
    private void onUseTrialClicked(boolean isReporter, DialogInterface dlg, int buttonIndex) {
        new TrialManager(trialCallback).requestTrial();
        if(loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
        }

        loadingDialog.setTrialMode(isReporter);
    }

    /**
     * The hole number is one-based from the current page, and the game id is passed even when
     * null.
     */
    private void openScoreCard() {
        Intent intent = new Intent(getActivity(), GpsScoreCardActivity.class);
        int holeNumber = viewPager.getCurrentItem() + 1;
        intent.putExtra("arg_course_object_id", courseId);
        intent.putExtra("arg_course_name", courseName);
        intent.putExtra("arg_hole_number", holeNumber);
        intent.putExtra("arg_game_object_id", gameObjectId);
        intent.putExtra("arg_is_power_saving_mode", isPowerSavingEnabled());
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * Opens the feedback screen for the current one-based hole.
     */
    protected void openIssueFeedback() {
        Intent intent = new Intent(getActivity(), GpsIssueFeedbackActivity.class);
        intent.putExtra("arg_course_name", courseName);
        intent.putExtra("arg_hole_number", viewPager.getCurrentItem() + 1);
        startActivityForResult(intent, 3765);
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * Opens the subscription screen on page 1; its result comes back through subscriptionLauncher.
     */
    private void openSubscription() {
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        intent.putExtra("ARG_SUBSCRIPTION_PAGE", 1);
        subscriptionLauncher.launch(intent);
    }

    /**
     * Runs only while the view exists; rebuilding also reruns setupPager, which returns the pager
     * to the opening hole.
     */
    private void refreshPager() {
        if(getView() != null) {
            createPagerAdapter(getView());
        }
    }

    protected void navigateBack() {
        NavHostFragment.findNavController(this).popBackStack();
    }

    /**
     * The page count is fixed when the adapter is built, so a change in access needs a new
     * adapter. FragmentPagerAdapter calls getItem only when the child manager has no fragment for
     * a position, and each call builds a HoleFragment with that position and the shared
     * currentHoleNumber.
     */
    private class HolePagerAdapter extends FragmentPagerAdapter {

        private final int count;
        private final String courseId;
        private final String courseName;
        private final String[] zoneNames;
        private final String gpsImageVersion;
        private final String currentHoleNumber;
        private final FragmentManager fragmentManager;

        HolePagerAdapter(FragmentManager fm, String courseId, String courseName,
                         String[] zoneNames, String gpsImageVersion, String currentHoleNumber, int count) {
            super(fm);
            this.courseId = courseId;
            this.courseName = courseName;
            this.zoneNames = zoneNames;
            this.count = count;
            this.gpsImageVersion = gpsImageVersion;
            this.currentHoleNumber = currentHoleNumber;
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return HoleFragment.newInstance(courseId, courseName, zoneNames, gpsImageVersion, position, currentHoleNumber);
        }
    }
}
