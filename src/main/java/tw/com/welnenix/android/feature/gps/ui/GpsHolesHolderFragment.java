/*
 * Shows a golf course's holes as swipeable map pages and keeps them fed with the player's
 * position, gating how many holes appear on purchase or trial state. Course data comes from the
 * fragment arguments or saved state and builds a pager adapter with either every hole or only the
 * first. Positions come from fused location updates in normal mode or from a one-shot
 * LocationManager fix in power saving mode; each is stored in lastLocation and posted on EventBus
 * for the hole pages. A background task decrypts saved hole pictures into holeBitmaps, which pages
 * read through getHoleBitmap. The game button routes to the scorecard, a trial offer or the
 * subscription screen, and Preferences carries the power saving flag, game id and hole index
 * between visits.
 */
package tw.com.welnenix.android.feature.gps.ui;

import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;
import app.golf.ui.DisableMoveArea;
import app.golf.ui.PermissionHelper;
import app.golf.ui.Preferences;
import app.golf.ui.TrialTimeSync;

import analytics.Analytics;
import config.TrialConfig;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.Manifest;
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
import android.provider.Settings;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import org.greenrobot.eventbus.EventBus;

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

import sensor.SensorBrightnessController;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder;
import tw.com.welnenix.android.infrastructure.component.gps.NonSwipeableViewPager;
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity;

/**
 * Holds the hole pager, the location sources and the purchase gating for one course; it must be
 * created with the course arguments below, since onCreate reads them without a null check when
 * there is no saved state.
 */
public class GpsHolesHolderFragment extends Fragment {
    private static final String TAG = GpsHolesHolderFragment.class.getName();

    /**
     * Bundle keys used both for the incoming arguments and for onSaveInstanceState, so a recreated
     * fragment reads the same keys from either source.
     */
    private static final String EXTRA_COURSE_ID = "ARG_COURSE_ID";
    private static final String EXTRA_COURSE_NAME = "ARG_COURSE_NAME";
    private static final String EXTRA_HOLES_COUNT = "Arg_Holes_Count";
    private static final String EXTRA_HOLE_INDEX = "Arg_Hole_Index";
    /**
     * When the stored flag is true, onDestroy posts a fragment result to the parent manager.
     */
    private static final String EXTRA_DEBUG_MODE = "Arg_No_Login_Try_Out";
    /**
     * Its list holds optional per-hole labels, matched to pages by index in
     * HolePagerAdapter.getItem.
     */
    private static final String EXTRA_HOLES_ALTERNATIVE_NUMBER = "ARG_HOLES_ALTERNATIVE_NUMBER";

    private static final String EXTRA_ZONE_NAMES = "Arg_Course_Zone_Name_Array";
    private static final String EXTRA_IMAGE_VERSION = "ARG_GPS_IMAGE_VERSION";

    /**
     * Request code passed with the feedback screen launch; no result handler for it appears in
     * this class.
     */
    private static final int REQUEST_CODE_OPEN_ISSUE_FEEDBACK = 3765;

    /**
     * Preference keys shared with other screens: a non-null game id marks a game in progress, and
     * the hole index is saved alongside it so play can resume on the same page.
     */
    private static final String PREF_TEMP_GAME_OBJECT_ID = "temp_gps_game_object_id";
    private static final String PREF_TEMP_HOLE_INDEX = "temp_gps_hole_index";
    /**
     * Absent or false means normal mode; selecting normal removes the key rather than storing
     * false.
     */
    private static final String PREF_GPS_POWER_SAVING = "gps_power_saving_setting";
    /**
     * Preferred and fastest fused update intervals in milliseconds: updates aim for every 5
     * seconds but may arrive as often as every 1 second.
     */
    private static final long CHECK_LOCATION_INTERVAL = 5000;
    private static final long CHECK_LOCATION_SERVICE_INTERVAL = 1000;


    /**
     * Wraps the fragment's callback behind a weak reference so the registration with the location
     * client does not on its own keep that callback, and the fragment it belongs to, reachable.
     */
    private static class WeakLocationCallback extends LocationCallback {

        private WeakReference<LocationCallback> callbackRef;

        WeakLocationCallback(final LocationCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onLocationResult(final LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onLocationResult(locationResult);
            }
        }
    }

    /**
     * Loading dialog shown while a trial sync runs; non-null means a sync is pending, and the sync
     * listener clears it after handling the result.
     */
    private MessageDialogFragment loadingDialog;

    /**
     * Screen areas filled by buildTouchAreas and returned by getTouchAreas; null until
     * buildTouchAreas has run with all views bound.
     */
    private List<DisableMoveArea> touchAreas;

    private int holesCount;
    private String courseName;
    private String courseId;
    private String gpsImageVersion;
    private String[] zoneNames;
    private int holeIndex;
    private boolean noLoginTryOut;
    /**
     * Raw list read as a string list from the bundle; items are cast to String per page.
     */
    private ArrayList alternativeNumbers;
    /**
     * Id of a game in progress from preferences, or null; it chooses the game button icon and
     * whether the hole index is persisted.
     */
    private String gameObjectId;

    /**
     * Root view size in pixels, zero until measured in the pre-draw listener of setupPager.
     */
    protected int viewWidth;
    protected int viewHeight;

    /**
     * True while the pager is settling after a swipe or arrow tap, false once it is idle; read
     * through isAnimating.
     */
    private boolean animating = false;
    /**
     * Set while the refresh spin runs, so extra refresh taps are ignored until the animation ends.
     */
    private boolean busy;
    private boolean walkthroughActive;
    private Location lastLocation;
    /**
     * The wrapper currently registered with the fused client, or null when no fused updates are
     * active.
     */
    private WeakLocationCallback activeLocationCallback;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Five-second limit on a power saving fix; null when no fix attempt is running.
     */
    private CountDownTimer gpsTimer;

    /**
     * One slot per visible hole, null until its picture is decrypted; the list size fixes how many
     * files the load task reads.
     */
    private List holeBitmaps;

    private SensorBrightnessController gpsTracker;

    private NonSwipeableViewPager holePager;
    private ImageView nextArrow;
    private ImageView prevArrow;
    private ImageButton refreshButton;
    private ImageView loadingIndicator;
    private ImageView accuracyIcon;
    private ImageView powerSavingIcon;
    private ImageView gpsButton;
    private RelativeLayout markerLayout;
    private HolePagerAdapter pagerAdapter;

    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        // The connection callback starts fused updates only in normal mode; in power saving mode
        // positions come from a refresh tap instead.
        @Override
        public void onConnected(@Nullable final Bundle connectionHint) {
            if (!isPowerSavingEnabled()) {
                startFusedLocationUpdates();
            }
        }

        @Override
        public void onConnectionSuspended(final int cause) {
            new StringBuilder().append("onConnectionSuspended: ").append(cause);
        }
    };

    /**
     * Failures go to T0, which only shows a message when the location service is missing.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = this::T0;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(final LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (locationResult == null) {
                return;
            }

            for (final Location location : locationResult.getLocations()) {
                lastLocation = location;
                updateAccuracyIcon(location);
                EventBus.getDefault().post(location);
                // In power saving mode the first delivered fix stops the fused updates, giving a
                // single reading.
                if (isPowerSavingEnabled()) {
                    stopFusedLocationUpdates();
                }
            }
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            new StringBuilder().append("getCurrentLocationAsync: location = ").append(location);
            if (gpsTimer != null) {
                gpsTimer.cancel();
                gpsTimer = null;
            }
            loadingIndicator.clearAnimation();
            // Removing itself here makes requests with zero time and distance limits deliver just
            // one fix.
            locationManager.removeUpdates(this);
            updateAccuracyIcon(location);
            lastLocation = location;
            EventBus.getDefault().post(lastLocation);
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        // The sensor controller is paused while a page animates and resumed once it settles; the
        // edge arrows are refreshed only when idle.
        @Override
        public void onPageScrollStateChanged(final int state) {
            new StringBuilder().append("onPageScrollStateChanged: state = ").append(state);
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                animating = true;
                if (gpsTracker.isListening()) {
                    gpsTracker.stop();
                }
            }

            if (state == ViewPager.SCROLL_STATE_IDLE) {
                animating = false;
                if (!gpsTracker.isListening()) {
                    gpsTracker.start();
                }

                // Arrows fade out on the first and last page; for a single-page adapter both are
                // hidden, since index 0 is also count minus 1.
                if (holePager != null && holePager.getCurrentItem() == 0) {
                    prevArrow.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                    prevArrow.setVisibility(View.INVISIBLE);
                } else {
                    prevArrow.setVisibility(View.VISIBLE);
                }

                if (holePager != null && holePager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                    nextArrow.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                    nextArrow.setVisibility(View.INVISIBLE);
                } else {
                    nextArrow.setVisibility(View.VISIBLE);
                }

                // The page is saved only while a game is in progress, so a later visit can resume
                // there.
                if (holePager != null && gameObjectId != null) {
                    Preferences.putInt(PREF_TEMP_HOLE_INDEX, holePager.getCurrentItem());
                }

                logWalkthroughEvent("GPS Course Walkthrough Hole Switched");
            }
        }

        @Override
        public void onPageSelected(final int position) {
            new StringBuilder().append("onPageSelected: position = ").append(position);

        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final int currentIndex = holePager.getCurrentItem();
            new StringBuilder().append("currentIndex = ").append(currentIndex);

            switch (view.getId()) {
                case R.id.gpsMapPrev:
                    // Page moves are bounded to the adapter range; for example at index 0 prev
                    // does nothing, and with 18 pages next stops at index 17.
                    if (currentIndex <= 0) {
                        return;
                    }

                    holePager.setCurrentItem(currentIndex - 1, true);
                    break;
                case R.id.gpsMapNext:
                    final int pageCount = holePager.getAdapter().getCount();
                    new StringBuilder().append("pageCount = ").append(pageCount).append(" , currentIndex = ").append(currentIndex);
                    if (currentIndex >= pageCount - 1) {
                        return;
                    }

                    holePager.setCurrentItem(currentIndex + 1, true);
                    break;
                case R.id.ibRefresh:
                    // A refresh already spinning is not restarted.
                    if (busy) {
                        return;
                    }

                    // Nothing happens when location services are off; the settings prompt comes
                    // only from onResume.
                    if (AppUtils.isLocationEnabled(getActivity())) {
                        busy = true;

                        // hit event bus first to let hole map zoom to show player and hole again
                        if (lastLocation != null) {
                            EventBus.getDefault().post(lastLocation);
                        }

                        // Power saving mode asks for a fresh one-shot fix; normal mode relies on
                        // the running fused updates and the animation end handler.
                        if (isPowerSavingEnabled()) {
                            startLocationListening();
                        }

                        refreshButton.setImageBitmap(null);
                        loadingIndicator.setVisibility(View.VISIBLE);

                        // Spins the indicator two full turns around its centre in one second.
                        final RotateAnimation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setDuration(1000);

                        // In power saving mode the spin repeats until the location listener or the
                        // five-second timer clears it; in normal mode it ends after one second.
                        if (isPowerSavingEnabled()) {
                            rotate.setRepeatCount(Animation.INFINITE);
                        }

                        rotate.setFillAfter(true);
                        rotate.setAnimationListener(animationListener);
                        loadingIndicator.startAnimation(rotate);

                    }
                    break;
                case R.id.ivGps:
                    // The game button first requires login, then opens the scorecard when GPS is
                    // purchased or a trial date exists and has not expired, offers a trial when
                    // one is still available, and otherwise offers the subscription.
                    if (!AppUtils.isLoggedIn()) {
                        Toast.makeText(getActivity(), R.string.err_gps_require_login, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (AppUtils.isGpsPurchased()) {
                        openScoreCard();
                    } else if (AppUtils.hasGpsTrialDate() && !AppUtils.isGpsTrialExpired()) {
                        openScoreCard();
                    } else if (AppUtils.hasGpsTrialAvailable()) {
                        showTryOutDialog(false, false);
                    } else {
                        // should go subscribe
                        showTryOutDialog(false, true);
                    }
                    break;
                case R.id.markerLayout:
                    showPowerSavingDialog();
                    break;
            }
        }
    };

    private final TrialTimeSync.SyncListener gpsTryOutListener = new TrialTimeSync.SyncListener() {
        @Override
        public void onTimeSynced(final long currentServerTimeStamp) {
        }

        // The dialog's dismissible flag records the walkthrough flag given to startGpsTryOut, and
        // it selects the next screen after the sync. A later sync that finds it already cleared
        // was handled by the first one, so it opens no second screen.
        @Override
        public void onGpsTrialExpires(final Date trialExpiresDate) {
            // Runs only while a loading dialog is pending and the fragment is attached, so a late
            // or repeated sync result does nothing.
            if (!isAdded() || loadingDialog == null) {
                return;
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Rebuilds the pager so a newly valid trial unlocks all holes before the next screen
            // opens.
            refreshHoleView();

            if (loadingDialog.isDismissible()) {
                openIssueFeedbackActivity();
            } else {
                openScoreCard();
            }

            loadingDialog = null;
        }

        @Override
        public void onSyncError(final String error) {
            if (!isAdded()) {
                return;
            }

            // A failed sync clears the pending dialog so a later attempt can show a new one.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            new StringBuilder().append("setGpsTryOutFailed: error = ").append(error);
            Toast.makeText(getActivity(), R.string.err_gps_try_out_failed, Toast.LENGTH_SHORT).show();
        }
    };

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            if (refreshButton == null || loadingIndicator == null) {
                return;
            }

            refreshButton.setImageResource(R.drawable.ic_restart_purple);
            busy = false;
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(View.GONE);
            if (!isPowerSavingEnabled()) {
                fetchLastLocation();
            }

            if (lastLocation != null) {
                EventBus.getDefault().post(lastLocation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Registered as a field so it exists before the fragment is created, as the activity result
     * API needs; a refusal is passed to PermissionHelper with the feature tag.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (!isGranted) {
                    PermissionHelper.Companion.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                            requireActivity(), "Permission_Function_GPS");
                }
            });

    /**
     * A successful return from the subscription screen goes to U0, which rebuilds the pager so
     * unlocked holes appear.
     */
    private final ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
        U0(result);
    });


    /**
     * Launches the system prompt only when fine location is not yet granted; the outcome goes to
     * permissionLauncher.
     */
    private void requestLocationPermission() {
        int permission = ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Builds the API client once on the application context and connects it if needed; onStop
     * discards the client, so each onStart builds a new one, while the fused client is created
     * once and kept.
     */
    private synchronized void connectGoogleApi() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(requireActivity().getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
        }

        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }

        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        }

    }

    /**
     * High accuracy request used for every fused registration: preferred interval 5000 ms, fastest
     * 1000 ms.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(CHECK_LOCATION_INTERVAL);
        locationRequest.setFastestInterval(CHECK_LOCATION_SERVICE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Starts a one-shot fix from the best enabled provider, limited to five seconds by gpsTimer.
     */
    private void startLocationListening() {
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // start gps timer
        if (gpsTimer == null) {
            // With the tick interval equal to the total, onTick does no work and only onFinish,
            // after five seconds, stops the attempt.
            gpsTimer = new CountDownTimer(5000L, 5000L) {
                @Override
                public void onTick(final long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!isAdded()) {
                        return;
                    }

                    // Clearing the field before cleanup lets the next call build a fresh timer.
                    gpsTimer = null;

                    if (locationManager != null) {
                        locationManager.removeUpdates(locationListener);
                    }

                    if (loadingIndicator != null) {
                        loadingIndicator.clearAnimation();
                    }
                }
            };
        } else {
            // An existing timer is cancelled and restarted, so a repeated refresh gets a full new
            // five seconds.
            gpsTimer.cancel();
        }

        gpsTimer.start();

        // With enabledOnly true this is null when no enabled provider matches, and then no updates
        // are requested though the timer still runs.
        final String bestProvider = locationManager.getBestProvider(criteria, true);

        if (bestProvider != null) {
            final int permission =
                    ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            locationManager.requestLocationUpdates(bestProvider, 0L, 0F, locationListener);
        }

    }

    /**
     * Makes one null slot when only the first hole is visible, otherwise one per hole; for example
     * 18 holes give 18 slots for the load task to fill.
     */
    private void initHoleBitmaps() {
        holeBitmaps = new ArrayList();
        if (!canShowAllHoles()) {
            holeBitmaps.add(null);
        } else {
            for (int i = 0; i < holesCount; i++) {
                holeBitmaps.add(null);
            }
        }
    }

    /**
     * Attaches the adapter, listeners and start page; button placement waits for the first
     * pre-draw when the root size is still unknown.
     */
    private void setupPager(final View rootView) {
        if (viewWidth == 0 || viewHeight == 0) {
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it runs once; returning false skips that
                    // first draw pass, as the size is read before the buttons are placed.
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    viewWidth = rootView.getWidth();
                    viewHeight = rootView.getHeight();
                    setupPrevNextButtons(rootView);
                    return false;
                }
            });
        } else {
            setupPrevNextButtons(rootView);
        }

        gpsButton.setOnClickListener(clickListener);
        markerLayout.setOnClickListener(clickListener);
        if (!isPowerSavingEnabled()) {
            powerSavingIcon.setImageResource(R.drawable.ic_game_normal);
        } else {
            powerSavingIcon.setImageResource(R.drawable.ic_game_saving);
        }

        refreshButton.setOnClickListener(clickListener);
        holePager.setAdapter(pagerAdapter);
        // The saved start page is also written to preferences so a resumed game begins here.
        holePager.setCurrentItem(holeIndex);
        Preferences.putInt(PREF_TEMP_HOLE_INDEX, holeIndex);
        holePager.addOnPageChangeListener(pageChangeListener);

        // Initial arrow state for the start page; later changes come from the page change
        // listener.
        if (holePager.getCurrentItem() == 0) {
            prevArrow.setVisibility(View.INVISIBLE);
        }

        if (holePager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            nextArrow.setVisibility(View.INVISIBLE);
        }

        Preferences.setWalkthroughOpened(true);
    }


    /**
     * Absent preference means normal mode.
     */
    private boolean isPowerSavingEnabled() {
        return Preferences.getBoolean(PREF_GPS_POWER_SAVING, false);
    }

    /**
     * True when GPS is purchased or a trial date exists that has not expired; false limits the
     * pager to the first hole.
     */
    private boolean canShowAllHoles() {
        if (AppUtils.isGpsPurchased()) {
            return true;
        }

        // if has valid trial is considered as purchased
        return AppUtils.hasGpsTrialDate() && !AppUtils.isGpsTrialExpired();
    }

    private void showLocationSettingsDialog() {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.title_warning)
                .setMessage(R.string.msg_location_service_off_gps)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, this::openLocationSettings)
                .show();
    }


    /**
     * Receives the fused client's last known location; a null result leaves lastLocation unchanged
     * and posts nothing.
     */
    private void updateLastLocation(final Location location) {
        if (location != null) {
            lastLocation = location;
            EventBus.getDefault().post(location);
        }
    }

    private void openLocationSettings(final DialogInterface dialog, final int which) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Logs the error code and shows a message only for a missing service while attached; other
     * failures are ignored.
     */
    private void T0(final ConnectionResult connectionResult) {
        new StringBuilder().append("locationConnectFailedListener onConnectionFailed: ").append(connectionResult.getErrorCode());
        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_MISSING) {
            if (isAdded()) {
                Toast.makeText(getActivity(), R.string.warning_location_service_not_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void U0(final ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            refreshHoleView();
        }
    }

    /**
     * Maps fix accuracy in metres to three icons: 3 gives good, 12 gives medium, 25 gives low;
     * exactly 5 counts as good and exactly 20 as medium.
     */
    private void updateAccuracyIcon(final Location location) {
        if (accuracyIcon == null) {
            return;
        }

        final double accuracyMeter = location.getAccuracy();

        if (accuracyMeter <= 5) {
            accuracyIcon.setImageResource(R.drawable.ic_accuracy_good);
        } else if (accuracyMeter > 20) {
            accuracyIcon.setImageResource(R.drawable.ic_accuracy_low);
        } else {
            accuracyIcon.setImageResource(R.drawable.ic_accuracy_medium);
        }
    }

    /**
     * Preselects item 1 in power saving mode and item 0 otherwise, matching the indexes handled in
     * onPowerSavingOptionSelected.
     */
    private void showPowerSavingDialog() {
        final TextDialogBuilder builder = TextDialogBuilder.newInstance(getActivity());
        builder.setTitle(R.string.title_gps_power_saving_setting);
        final int selectedIndex = isPowerSavingEnabled() ? 1 : 0;
        final String[] powerSavingOptions = getResources().getStringArray(R.array.power_saving_options);
        builder.setSingleChoiceItems(
                new ArrayAdapter<>(requireActivity(), R.layout.row_gps_power_setting, powerSavingOptions),
                selectedIndex, this::onPowerSavingOptionSelected);
        builder.create().show();
    }


    private void onPowerSavingOptionSelected(final DialogInterface dialog, final int which) {
        switch (which) {
            // Normal mode first tears down any pending one-shot fix, timer, spin and listener, so
            // the two location sources never run together.
            case 0:
                // normal mode
                if (gpsTimer != null) {
                    gpsTimer.cancel();
                    gpsTimer = null;
                }
                loadingIndicator.clearAnimation();
                locationManager.removeUpdates(locationListener);
                Preferences.remove(PREF_GPS_POWER_SAVING);
                startFusedLocationUpdates();
                powerSavingIcon.setImageResource(R.drawable.ic_game_normal);

                Analytics.logEvent(requireActivity().getApplication(), "GPS Switch Normal Mode");
                break;
            case 1:
                // power saving
                Preferences.putBoolean(PREF_GPS_POWER_SAVING, true);
                stopFusedLocationUpdates();
                powerSavingIcon.setImageResource(R.drawable.ic_game_saving);
                break;
            // Any other index changes nothing and only dismisses the dialog.
            default:
                break;
        }

        dialog.dismiss();
    }

    /**
     * Passes the course name and the 1-based hole number of the current page, so page index 0 is
     * sent as hole 1.
     */
    protected void openIssueFeedbackActivity() {
        final Intent intent = new Intent(getActivity(), GpsIssueFeedbackActivity.class);
        intent.putExtra("arg_course_name", courseName);
        intent.putExtra("arg_hole_number", holePager.getCurrentItem() + 1);
        startActivityForResult(intent, REQUEST_CODE_OPEN_ISSUE_FEEDBACK);
        requireActivity().overridePendingTransition(R.anim.from_right, R.anim.to_left);
    }

    /**
     * Pops this screen off the navigation back stack.
     */
    protected void navigateBackToParent() {
        NavHostFragment.findNavController(this).popBackStack();
    }

    private void onSubscribeClicked(final DialogInterface dialog, final int which) {
        openSubscriptionPage();
    }

    /**
     * Starts the server trial sync, then shows a loading dialog only if none is pending, and
     * stores the walkthrough flag in it for the sync listener.
     */
    private void startGpsTryOut(final boolean walkthrough,
                                final DialogInterface dialog, final int which) {
        new TrialTimeSync(gpsTryOutListener).syncGpsTrial();

        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
        }

        loadingDialog.setDismissible(walkthrough);
    }

    /**
     * Sends the course, the 1-based current hole, the game id (null when no game is in progress)
     * and the current mode to the scorecard.
     */
    private void openScoreCard() {
        final Intent intent = new Intent(getActivity(), GpsScoreCardActivity.class);
        final int holeNumber = holePager.getCurrentItem() + 1;
        intent.putExtra("arg_course_object_id", courseId);
        intent.putExtra("arg_course_name", courseName);
        intent.putExtra("arg_hole_number", holeNumber);
        intent.putExtra("arg_game_object_id", gameObjectId);
        intent.putExtra("arg_is_power_saving_mode", isPowerSavingEnabled());
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.from_right, R.anim.to_left);
    }

    private void openSubscriptionPage() {
        final Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        // The page number extra selects the page the subscription screen shows.
        intent.putExtra("ARG_SUBSCRIPTION_PAGE", 1);
        subscriptionLauncher.launch(intent);
    }

    /**
     * Does nothing before the view exists or after it is destroyed.
     */
    private void refreshHoleView() {
        if (getView() != null) {
            initPager(getView());
        }
    }

    /**
     * Builds a fresh adapter each time, so a change in purchase or trial state is applied by
     * calling this again.
     */
    private void initPager(final View rootView) {
        if (canShowAllHoles()) {
            pagerAdapter = new HolePagerAdapter(getChildFragmentManager(),
                    courseId, courseName, zoneNames, gpsImageVersion, alternativeNumbers, holesCount);
        } else {
            // only shows 1st hole
            pagerAdapter = new HolePagerAdapter(getChildFragmentManager(),
                    courseId, courseName, zoneNames, gpsImageVersion, alternativeNumbers, 1);
        }

        setupPager(rootView);
    }

    /**
     * Places the prev arrow with a 10 dp left margin and a bottom margin of half the view height,
     * so its bottom edge sits at mid height; for example a 1600 px tall view gives an 800 px
     * bottom margin.
     */
    private void setupPrevNextButtons(final View rootView) {
        // init prev / next buttons position
        nextArrow = rootView.findViewById(R.id.gpsMapNext);
        if (prevArrow == null || nextArrow == null) {
            return;
        }

        prevArrow.setOnClickListener(clickListener);
        nextArrow.setOnClickListener(clickListener);

        // Locked courses show a single hole, so both arrows are hidden.
        if (!canShowAllHoles()) {
            prevArrow.setVisibility(View.INVISIBLE);
            nextArrow.setVisibility(View.INVISIBLE);
        } else {
            prevArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        }

        int margin = viewHeight / 2;
        final int dpMargin = (int) AppUtils.dpToPx(getActivity(), 10);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpMargin, 0, 0, margin);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        prevArrow.setLayoutParams(params);
    }

    /**
     * Bottom margin is the given value plus half of 10 dp with integer division; for example if
     * dpToPx gives 31, a value of 100 gives 115.
     */
    protected void setPrevButtonMargin(final int topMargin) {
        final int dpMargin = (int) AppUtils.dpToPx(getActivity(), 10);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpMargin, 0, 0, topMargin + dpMargin / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        prevArrow.setLayoutParams(params);
    }

    /**
     * Ignored once the list is released in onDestroy and for positions past the last slot.
     */
    protected void setHoleBitmap(final int position, final Bitmap bitmap) {
        if (holeBitmaps == null) {
            return;
        }

        if (position < holeBitmaps.size()) {
            holeBitmaps.set(position, bitmap);
        }
    }

    /**
     * Stores the walkthrough state and broadcasts it as a ToggleEvent on EventBus.
     */
    public void setWalkthroughActive(final boolean active) {
        walkthroughActive = active;
        EventBus.getDefault().post(new ToggleEvent(active));
    }

    /**
     * EventBus payload that carries the walkthrough state set in setWalkthroughActive.
     */
    class ToggleEvent {
        private final boolean enabled;

        ToggleEvent(final boolean visibility) {
            this.enabled = visibility;
        }

        boolean isEnabled() {
            return enabled;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the course from the arguments; a recreation reads the same keys from
        // the saved state.
        if (savedInstanceState == null) {
            courseId = getArguments().getString(EXTRA_COURSE_ID);
            courseName = getArguments().getString(EXTRA_COURSE_NAME);
            gpsImageVersion = getArguments().getString(EXTRA_IMAGE_VERSION);
            noLoginTryOut = getArguments().getBoolean(EXTRA_DEBUG_MODE);
            holesCount = getArguments().getInt(EXTRA_HOLES_COUNT);
            holeIndex = getArguments().getInt(EXTRA_HOLE_INDEX);
            zoneNames = getArguments().getStringArray(EXTRA_ZONE_NAMES);
            alternativeNumbers = getArguments().getStringArrayList(EXTRA_HOLES_ALTERNATIVE_NUMBER);
        } else {
            courseId = savedInstanceState.getString(EXTRA_COURSE_ID);
            courseName = savedInstanceState.getString(EXTRA_COURSE_NAME);
            gpsImageVersion = savedInstanceState.getString(EXTRA_IMAGE_VERSION);
            noLoginTryOut = savedInstanceState.getBoolean(EXTRA_DEBUG_MODE);
            holesCount = savedInstanceState.getInt(EXTRA_HOLES_COUNT);
            holeIndex = savedInstanceState.getInt(EXTRA_HOLE_INDEX);
            zoneNames = savedInstanceState.getStringArray(EXTRA_ZONE_NAMES);
            alternativeNumbers = savedInstanceState.getStringArrayList(EXTRA_HOLES_ALTERNATIVE_NUMBER);
        }

        // Order matters: the location manager must exist before any fix is requested, and the
        // bitmap slots must exist before the load task starts, since it only fills slots that are
        // present.
        requestLocationPermission();
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        initHoleBitmaps();
        loadSavedHoleImages();
        createLocationRequest();
        // Picks up a game left in progress from an earlier visit.
        gameObjectId = Preferences.getString(PREF_TEMP_GAME_OBJECT_ID, null);
        gpsTracker = new SensorBrightnessController(requireActivity());
        logWalkthroughEvent("GPS Course Walkthrough Opened");

        Analytics.logEvent(requireActivity().getApplication(), "GPS Switch Normal Mode");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Binds the views used by the listeners; the pager itself is set up in onViewCreated.
        final View view = inflater.inflate(R.layout.fragment_holes_holder, container, false);
        holePager = view.findViewById(R.id.gpsMapTouchLayer);
        prevArrow = view.findViewById(R.id.gpsMapPrev);
        nextArrow = view.findViewById(R.id.gpsMapNext);
        refreshButton = view.findViewById(R.id.ibRefresh);
        loadingIndicator = view.findViewById(R.id.hnbRefreshBtn);
        accuracyIcon = view.findViewById(R.id.ivGpsStatus);
        powerSavingIcon = view.findViewById(R.id.ivGameStatus);
        gpsButton = view.findViewById(R.id.ivGps);
        markerLayout = view.findViewById(R.id.markerLayout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending one-shot fix so the listener is not called after destruction.
        locationManager.removeUpdates(locationListener);

        // Recycles decrypted pictures and releases the list; the load task checks for null and
        // stops if it is still running.
        if (holeBitmaps != null) {
            for (final Object bitmap : holeBitmaps) {
                if (bitmap != null) {
                    ((Bitmap) bitmap).recycle();
                }
            }

            holeBitmaps = null;
        }

        gpsTracker.stop();
        gpsTracker = null;

        // Signals the parent through the fragment result API with an empty bundle.
        if (noLoginTryOut) {
            getParentFragmentManager().setFragmentResult("requestKey", new Bundle());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter releases the hole pages along with the view.
        if (holePager != null) {
            holePager.setAdapter(null);
        }
    }

    /**
     * Stopping in onPause keeps location updates from running while the screen is not in front.
     * With no game in progress, the saved game id and hole index are cleared; the power saving
     * setting is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopFusedLocationUpdates();

        if (gameObjectId != null) {
            Preferences.putString(PREF_TEMP_GAME_OBJECT_ID, gameObjectId);
            Preferences.putInt(PREF_TEMP_HOLE_INDEX, holePager.getCurrentItem());
        } else {
            Preferences.remove(PREF_TEMP_GAME_OBJECT_ID);
            Preferences.remove(PREF_TEMP_HOLE_INDEX);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prompts for location settings on each resume while location services are off.
        if (!AppUtils.isLocationEnabled(getActivity())) {
            showLocationSettingsDialog();
        }

        // A client that stayed connected will not call onConnected again, so fused updates are
        // restarted here in normal mode after onPause stopped them.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (!isPowerSavingEnabled()) {
                startFusedLocationUpdates();
            }
        }

        // Refreshes the start or continue icon, since another screen may have started or ended a
        // game.
        updateGpsIcon();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_COURSE_ID, courseId);
        outState.putString(EXTRA_COURSE_NAME, courseName);
        outState.putString(EXTRA_IMAGE_VERSION, gpsImageVersion);
        outState.putBoolean(EXTRA_DEBUG_MODE, noLoginTryOut);
        outState.putInt(EXTRA_HOLES_COUNT, holesCount);
        // Saves the start page index from the arguments, not the page shown now.
        outState.putInt(EXTRA_HOLE_INDEX, holeIndex);
        outState.putStringArray(EXTRA_ZONE_NAMES, zoneNames);
        outState.putStringArrayList(EXTRA_HOLES_ALTERNATIVE_NUMBER, alternativeNumbers);
    }

    @Override
    public void onStart() {
        // Connects the location client and starts the sensor controller before the base class
        // call.
        connectGoogleApi();
        gpsTracker.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        // The client is disconnected and discarded here, so onStart must build and connect a new
        // one.
        if (gpsTracker.isListening()) {
            gpsTracker.stop();
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.unregisterConnectionCallbacks(connectionCallbacks);
            googleApiClient.unregisterConnectionFailedListener(connectionFailedListener);
            googleApiClient.disconnect();
            googleApiClient = null;
        }

        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPager(view);
    }

    /**
     * Returns the stored fix at once; when none exists yet it also asks the fused client for its
     * last known location, which arrives later through updateLastLocation, so the first call
     * usually returns null.
     */
    protected Location fetchLastLocation() {
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return null;
        }

        if (lastLocation == null) {
            final int permission = ContextCompat.checkSelfPermission(requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return lastLocation;
            }

            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this::updateLastLocation);
        }

        return lastLocation;
    }

    /**
     * Returns -1 before the view exists.
     */
    public int getCurrentHoleIndex() {
        if (holePager == null) {
            return -1;
        }

        return holePager.getCurrentItem();
    }

    /**
     * Records areas over the marker, refresh button and visible arrows; does nothing until all
     * four views are bound.
     */
    protected void buildTouchAreas() {
        if (markerLayout == null || refreshButton == null || nextArrow == null || prevArrow == null) {
            return;
        }

        touchAreas = new ArrayList<>();
        {
            // The marker area is a rectangle whose center is set to the layout's x and y position,
            // with the layout's own width and height.
            final DisableMoveArea disablePoint = new DisableMoveArea();
            final PointF disablePointCenter = new PointF();
            disablePointCenter.x = markerLayout.getX();
            disablePointCenter.y = markerLayout.getY();
            new StringBuilder().append("checkDisableMovePointList: x = ").append(disablePointCenter.x).append(" , y = ").append(disablePointCenter.y);
            disablePoint.setCenter(disablePointCenter);
            disablePoint.setWidth(markerLayout.getWidth());
            disablePoint.setHeight(markerLayout.getHeight());
            disablePoint.setRectangle(true);
            touchAreas.add(disablePoint);
        }
        {
            // Circle around the refresh button; for example a parent at (40, 100) with a 48 px
            // button gives center (64, 124) and radius 24.
            final DisableMoveArea disablePoint = new DisableMoveArea();
            final PointF disablePointCenter = new PointF();
            disablePointCenter.x = ((RelativeLayout) refreshButton.getParent()).getX() + refreshButton.getWidth() / 2.0f;
            disablePointCenter.y = ((RelativeLayout) refreshButton.getParent()).getY() + refreshButton.getWidth() / 2.0f;
            disablePoint.setCenter(disablePointCenter);
            disablePoint.setRadius(refreshButton.getWidth() / 2);
            touchAreas.add(disablePoint);
        }

        // Hidden arrows add no area.
        if (nextArrow.getVisibility() == View.VISIBLE) {
            final DisableMoveArea disablePoint = new DisableMoveArea();
            final PointF disablePointCenter = new PointF();
            disablePointCenter.x = nextArrow.getX() + nextArrow.getWidth() / 2.0f;
            disablePointCenter.y = nextArrow.getY() + nextArrow.getWidth() / 2.0f;
            disablePoint.setCenter(disablePointCenter);
            disablePoint.setRadius(nextArrow.getWidth() / 2);
            touchAreas.add(disablePoint);
        }

        if (prevArrow.getVisibility() == View.VISIBLE) {
            final DisableMoveArea disablePoint = new DisableMoveArea();
            final PointF disablePointCenter = new PointF();
            disablePointCenter.x = prevArrow.getX() + prevArrow.getWidth() / 2.0f;
            disablePointCenter.y = prevArrow.getY() + prevArrow.getWidth() / 2.0f;
            disablePoint.setCenter(disablePointCenter);
            disablePoint.setRadius(prevArrow.getWidth() / 2);
            touchAreas.add(disablePoint);
        }
    }

    /**
     * Rereads the game id from preferences, updating the field that onPause and the page listener
     * use, and shows continue when a game is in progress.
     */
    private void updateGpsIcon() {
        if (gpsButton == null) {
            return;
        }

        gameObjectId = Preferences.getString(PREF_TEMP_GAME_OBJECT_ID, null);
        if (gameObjectId == null) {
            gpsButton.setImageResource(R.drawable.ic_start_game);
        } else {
            gpsButton.setImageResource(R.drawable.ic_continue_game);
        }
    }

    /**
     * Either offers a trial, with a message built from tomorrow's date and the trial length, or
     * reports the trial unavailable and offers the subscription; the walkthrough flag picks the
     * message variant and is passed to the trial sync.
     */
    protected void showTryOutDialog(final boolean walkthrough, final boolean showSubscribeOption) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setNegativeButton(R.string.cancel, null);

        if (showSubscribeOption) {
            builder.setTitle(R.string.title_gps_try_out_failed);
            if (walkthrough) {
                builder.setMessage(R.string.msg_gps_try_out_failed_guest);
            } else {
                builder.setMessage(R.string.msg_gps_try_out_failed);
            }

            builder.setPositiveButton(R.string.subscrption_powerful_caddie,
                    this::onSubscribeClicked);
        } else {
            builder.setTitle(R.string.title_try_powerful_caddie);
            final String tomorrow = DateUtils.getTomorrowDateTime();
            final int trialDays = TrialConfig.getTrialDays();

            if (walkthrough) {
                builder.setMessage(String.format(getString(R.string.msg_try_powerful_caddie_guest),
                        tomorrow, String.valueOf(trialDays)));
            } else {
                builder.setMessage(String.format(getString(R.string.msg_try_powerful_caddie),
                        tomorrow, String.valueOf(trialDays)));
            }

            builder.setPositiveButton(R.string.try_out,
                    (dialog, which) -> startGpsTryOut(walkthrough, dialog, which));
        }

        builder.show();
    }

    /**
     * Null until buildTouchAreas has run.
     */
    protected List getTouchAreas() {
        return touchAreas;
    }

    /**
     * Returns null after onDestroy, for an index past the last slot, or while that picture is not
     * yet decrypted.
     */
    protected Bitmap getHoleBitmap(final int index) {
        if (holeBitmaps == null || index >= holeBitmaps.size()) {
            return null;
        }

        return (Bitmap) holeBitmaps.get(index);
    }

    protected boolean isAnimating() {
        return animating;
    }

    public boolean isWalkthroughActive() {
        return walkthroughActive;
    }

    protected boolean isBusy() {
        return busy;
    }

    /**
     * Pairs the keys from the analytics array, by position, with course name, 1-based hole,
     * battery percent and power saving flag; the array order must match these values.
     */
    private void logWalkthroughEvent(final String action) {
        final float batteryPercent = AppUtils.getBatteryPercent(requireActivity());
        final List keys = Arrays.asList(getResources().getStringArray(R.array.hole_switch_analytics));
        final List values = new ArrayList();
        values.add(courseName);
        // Before the view exists, as during onCreate, the start index is used; for example start
        // index 0 logs hole 1.
        final int holeIndex = holePager == null ? this.holeIndex : holePager.getCurrentItem();
        values.add(holeIndex + 1);
        values.add(batteryPercent);
        values.add(isPowerSavingEnabled());
        Analytics.logEventWithParams(requireActivity().getApplication(), action, keys, values);
    }

    /**
     * Needs a connected client; after a disconnect the stored wrapper is left in place.
     */
    private void stopFusedLocationUpdates() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (activeLocationCallback != null) {
                fusedLocationClient.removeLocationUpdates(activeLocationCallback);
                activeLocationCallback = null;
            }
        }
    }

    /**
     * Does nothing when detached, when the client is missing or disconnected, or without fine
     * location permission.
     */
    private void startFusedLocationUpdates() {
        if (!isAdded()) {
            return;
        }

        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return;
        }

        final int permission = ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A new wrapper is created on every start and stored, so stopFusedLocationUpdates can
        // remove exactly the registration that is live; any earlier wrapper still registered is
        // removed first so only one registration exists.
        if (activeLocationCallback != null) {
            fusedLocationClient.removeLocationUpdates(activeLocationCallback);
        }
        activeLocationCallback = new WeakLocationCallback(locationCallback);
        fusedLocationClient
                .requestLocationUpdates(locationRequest, activeLocationCallback, null);
    }

    /**
     * Uses the folder for this course and image version; the serial executor runs the loads one
     * after another.
     */
    protected void loadSavedHoleImages() {
        final File[] arguments =
                {AppUtils.getImageVersionDirectory(getActivity(), courseId, gpsImageVersion)};
        new HoleImageLoadTask()
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, arguments);
    }

    /**
     * Pages are hole fragments for the given count; created with count 1 it shows only the first
     * hole.
     */
    private class HolePagerAdapter extends FragmentPagerAdapter {
        private final String courseId;
        private final String courseName;
        private final int holesCount;
        private final String[] zoneNames;
        private final String imageVersion;
        private final ArrayList alternativeNumbers;
        private final FragmentManager fragmentManager;

        HolePagerAdapter(final FragmentManager fragmentManager,
                         final String courseId,
                         final String courseName, final String[] zoneNames, final String imageVersion,
                         final ArrayList alternativeNumbers, final int holesCount) {
            super(fragmentManager);
            this.courseId = courseId;
            this.courseName = courseName;
            this.zoneNames = zoneNames;
            this.holesCount = holesCount;
            this.imageVersion = imageVersion;
            this.alternativeNumbers = alternativeNumbers;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public int getCount() {
            return holesCount;
        }

        @Override
        public Fragment getItem(final int position) {
            // Pages beyond the label list get a null label.
            String alternativeNumber = null;
            if (alternativeNumbers != null && position < alternativeNumbers.size()) {
                alternativeNumber = (String) alternativeNumbers.get(position);
            }

            return GpsHoleFragment.newInstance(courseId, courseName, zoneNames, imageVersion, position, alternativeNumber);
        }
    }

    private class HoleImageLoadTask extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(final File... files) {
            final File gpsVersionDirectory = files[0];
            if (holeBitmaps == null) {
                return null;
            }

            final int size = holeBitmaps.size();

            for (int i = 0; i < size; i++) {
                // The list may be released by onDestroy while this runs, so it is checked again on
                // each step.
                if (holeBitmaps == null) {
                    break;
                }

                if (holeBitmaps.get(i) != null) {
                    continue;
                }

                final File bitmapFile = new File(gpsVersionDirectory, "Hole_" + (i + 1) + ".jpg");

                // A missing file, or one that fails to decrypt, leaves its slot null.
                if (bitmapFile.exists()) {
                    final String fileName = bitmapFile.getAbsolutePath();
                    try {
                        final Bitmap holeBitmap =
                                AppUtils.decryptBitmap(fileName, Preferences.getDecryptKey());
                        if (holeBitmaps == null) {
                            break;
                        }

                        holeBitmaps.set(i, holeBitmap);
                        new StringBuilder().append("set ").append(i).append(" success!");
                    } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                        e.printStackTrace();
                    }

                }
            }

            return null;
        }

        /** The pages that asked for their picture before it was decrypted show it now. */
        @Override
        protected void onPostExecute(final Void result) {
            // Requires the fragment to be attached, since its child fragment manager is read next.
            if (!isAdded()) {
                return;
            }

            for (final Fragment page : getChildFragmentManager().getFragments()) {
                if (page instanceof GpsHoleFragment) {
                    ((GpsHoleFragment) page).showHoleImage();
                }
            }
        }
    }
}
