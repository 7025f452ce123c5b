/*
 * Shows a course's hole list with a cover image, a services label and an optional flyover-video
 * menu item, and decides whether tapping a hole opens its GPS detail screen or a dialog. onCreate
 * takes the course id, name, image version and hole data from the arguments or saved state.
 * onViewCreated wires the list, shows a locally stored encrypted cover and, on first creation,
 * queries the course from the local pin, falling back to the server on a cache miss. The fetched
 * course fills zone names into the adapter, loads a remote cover through Glide and looks up the
 * order-0 flyover video, whose URLs then add the video menu item. Tapping a hole checks
 * subscription, trial and login state, and the resulting dialogs lead to login, a one-day trial or
 * the subscription screen.
 */
package tw.com.welnenix.android.gps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import databinding.FragmentHoleListWalkthroughBinding;

import adapter.HoleListAdapter;

import tw.com.welnenix.android.BuildConfig;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.activity.ImageViewerActivity;
import tw.com.welnenix.android.activity.VideoViewActivity;
import tw.com.welnenix.android.parseobject.CourseFlyoverVideoModel;
import tw.com.welnenix.android.parseobject.CourseModel;
import tw.com.welnenix.android.parseobject.CourseZoneModel;
import tw.com.welnenix.android.parseobject.UserModel;
import tw.com.welnenix.android.subscription.SubscriptionActivity;

import util.AnalyticsTracker;
import util.DateUtils;
import util.PrefsHelper;
import util.AppUtils;
import util.GpsTrialActivator;

/**
 * Course state lives in fields so that both lifecycle restores and asynchronous Parse, Glide and
 * AsyncTask callbacks can reach it; those callbacks check binding for null because they can arrive
 * after onDestroyView.
 */
public class HoleListWalkthroughFragment
    extends Fragment
{
    private static final String LOG_TAG = HoleListWalkthroughFragment.class.getCanonicalName();
    private String                                                               courseId;
    private String                                                               courseName;
    private String                                                               gpsImageVersion;
    /**
     * Raw list read with getStringArrayList; it is handed to the adapter and forwarded unchanged
     * to the hole detail screen in every navigation bundle.
     */
    private ArrayList     holesAlternativeNumbers;
    /**
     * One-shot flag read only from the arguments on fresh creation and not saved to state;
     * onViewCreated clears it before navigating so a recreated view does not jump to the stored
     * hole again.
     */
    private boolean                                                              fetchTempScore=false;
    /**
     * Service codes such as "GPS" or "FLYOVER_VIDEO" that updateServicesLabel turns into label
     * text; null makes the label show the GPS text alone.
     */
    private ArrayList                                                            gpsCourseServices;
    /**
     * One name per course zone, in the order returned by the course, filled by loadCourseZones and
     * saved to state so the detail screen still gets it after a restore.
     */
    private String[]                                                             zoneNames;
    /**
     * Created once in onViewCreated and kept across view recreation, so a non-null adapter means
     * the course was already fetched and no new query is run.
     */
    private HoleListAdapter                                                      holeListAdapter;
    /**
     * -1 means no count was supplied; navigateToTempHole only navigates when this is zero or more.
     */
    private int                                                                  holesCount;
    /**
     * Non-null only between onCreateView and onDestroyView; asynchronous callbacks return early
     * when it is null.
     */
    private FragmentHoleListWalkthroughBinding                                   binding;
    /**
     * Exactly two entries once set: index 0 is the high-quality MP4 URL and index 1 the YouTube
     * key. It stays null until onFlyoverVideoFetched, which keeps the video menu item hidden.
     */
    private List<String>                                                         flyoverVideoUrls;
    /**
     * Whichever bitmap arrives first, from the local file task or from Glide, is kept; it outlives
     * the view so a recreated view reuses it, and onDestroy recycles it.
     */
    private Bitmap                                                               coverBitmap;
    /**
     * Hole tap decision. Subscribed users always navigate. Logged-in users navigate for row 0, or
     * for any row while a trial is active and unexpired; otherwise they see the trial dialog if a
     * trial is available, else the unlock dialog. Guests only get row 0, flagged as a try-out, and
     * any other row shows the free-service dialog. Example: a logged-in user with no subscription
     * and no active trial who taps row 3 sees the trial offer if one is left.
     */
    private final AdapterView.OnItemClickListener                                            onHoleItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle args = new Bundle();
            args.putString("ARG_COURSE_ID", courseId);
            args.putString("ARG_COURSE_NAME", courseName);
            args.putString("ARG_GPS_IMAGE_VERSION", gpsImageVersion);
            args.putInt("Arg_Hole_Index", position);
            // The count comes from the adapter's current rows, not from the holesCount field.
            args.putInt("Arg_Holes_Count", holeListAdapter.getCount());
            args.putStringArray("Arg_Course_Zone_Name_Array", zoneNames);
            args.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", holesAlternativeNumbers);

            if(AppUtils.isGpsSubscribed()){
                NavHostFragment.findNavController(HoleListWalkthroughFragment.this).navigate(R.id.action_holeListWalkthroughFragment_to_gpsHolesHolderFragment, args);
            }else{
                if(AppUtils.isLoggedIn(getActivity())) {
                    // position < 1 limits the free preview to the first row.
                    if (position < 1) {
                        NavHostFragment.findNavController(HoleListWalkthroughFragment.this).navigate(R.id.action_holeListWalkthroughFragment_to_gpsHolesHolderFragment, args);
                    } else if (AppUtils.isGpsTrialActive() && !AppUtils.isGpsTrialExpired()) {
                        NavHostFragment.findNavController(HoleListWalkthroughFragment.this).navigate(R.id.action_holeListWalkthroughFragment_to_gpsHolesHolderFragment, args);
                    } else {
                        if (AppUtils.isGpsTrialAvailable()) {
                            showFairwayTrialDialog();
                        } else {
                            showUnlockDialog();
                        }
                    }
                } else{
                    if (position < 1) {
                        args.putBoolean("Arg_No_Login_Try_Out", true);
                        // Registered before navigating so that when the detail screen sets a
                        // result under "requestKey", this fragment shows the free-service dialog;
                        // with this fragment as the lifecycle owner, the result is delivered once
                        // it is started again.
                        getParentFragmentManager().setFragmentResultListener("requestKey", HoleListWalkthroughFragment.this, (requestKey, bundle) -> {
                            showFreeServiceDialog();
                        });
                        NavHostFragment.findNavController(HoleListWalkthroughFragment.this).navigate(R.id.action_holeListWalkthroughFragment_to_gpsHolesHolderFragment, args);
                    }else{
                        showFreeServiceDialog();
                    }
                }
            }
        }
    };
    /**
     * Opens the full-screen viewer on course_fly_image.jpg, a different file from the
     * course_cover.jpg shown in the header; when that file is absent the tap does nothing.
     */
    private final View.OnClickListener                                       onImageClickListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File dir = AppUtils.getCourseImageDir(getActivity(), courseId, gpsImageVersion);
            File coverFile = new File(dir, "course_fly_image.jpg");
            if (coverFile.exists()) {
                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("arg_image_path", coverFile.getAbsolutePath());
                intent.putExtra("arg_course_name", courseName);
                startActivity(intent);
            }
        }
    };
    /**
     * Receives the outcome of the GpsTrialActivator started in onOneDayTrialConfirmed; both
     * success and failure hide the progress bar shown there.
     */
    private final GpsTrialActivator.Callback                                 trialCallback           = new GpsTrialActivator.Callback() {
        @Override
        public void onTrialActivated(Date expiredDate) {
            if (BuildConfig.DEBUG) {
                Log.d(LOG_TAG, "setGpsTryOutSucceeded: expiredDate = " + expiredDate);
            }
            // The trial request may finish after the view is gone, in which case no UI is touched
            // and the analytics event is skipped.
            if (binding == null) {
                return;
            }
            binding.progressBar.setVisibility(View.GONE);
            // Redraws the list so the rows are drawn again after the trial state changes.
            holeListAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.gps_holeList_dialog_gpsTrialActivated, Toast.LENGTH_SHORT).show();

            AnalyticsTracker.logEvent(getActivity().getApplication(), "GPS Enable Free Trail Mode");
        }

        @Override
        public void onRetryWait(long retryWaitSeconds) {
        }

        @Override
        public void onTrialFailed(String errMsg) {
            if (binding == null) {
                return;
            }
            Toast.makeText(getActivity(), R.string.error_gpsTrialFail, Toast.LENGTH_SHORT).show();
            binding.progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * Registered as a field initializer so registration happens during construction, before the
     * fragment reaches STARTED, as the Activity Result API requires; results go to
     * onSubscriptionResult.
     */
    private final androidx.activity.result.ActivityResultLauncher<Intent> activityResultLauncher =
        registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                              result -> onSubscriptionResult(result));

    /**
     * Called with the result of fetchFlyoverVideo's lookup; it adds one to the video's viewCount
     * and saves in the background, and does nothing if the lookup failed or found no row.
     */
    private static void incrementViewCount(CourseFlyoverVideoModel courseFlyoverVideo,
                                           ParseException          e) {
        if (null == e && null != courseFlyoverVideo) {
            courseFlyoverVideo.increment("viewCount");
            courseFlyoverVideo.saveInBackground(e1 -> onViewCountSaved(e1));
        }
    }

    private static void onViewCountSaved(ParseException e) {
    }

    /**
     * Only a RESULT_OK return from the subscription screen redraws the list, and only when the
     * adapter already holds rows.
     */
    private void onSubscriptionResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (holeListAdapter != null && holeListAdapter.getCount() > 0) {
                holeListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onRegisterPromotionCancel(DialogInterface dialog, int which) {
        AnalyticsTracker.logEvent(getActivity().getApplication(),
                                    "GPS Register Promotion Dialog Cancel Clicked");
    }

    /**
     * overridePendingTransition must follow the launch call because it applies to the activity
     * transition just started, here sliding the login screen in from the bottom.
     */
    private void onRegisterPromotionOk(DialogInterface dialog, int which) {
        AnalyticsTracker.logEvent(getActivity().getApplication(),
                                    "GPS Register Promotion Dialog OK Clicked");
        login.SettingsHelper.Companion.launch(getActivity(),"COME_FROM_WELNENIX_APP");
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    /**
     * 4995 is the request code used to start VideoViewActivity in onOptionsItemSelected, so its
     * return clears the watching-video flag set there. A 2975 result shows the free-service dialog
     * only on RESULT_OK, and other codes are only logged in debug builds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4995) {
            AnalyticsTracker.setWatchingVideo(requireActivity().getApplication(),
                                                false);
        } else if  (requestCode == 2975) {
            if (resultCode == Activity.RESULT_OK) {
                showFreeServiceDialog();
            }      
        }else{
            if (BuildConfig.DEBUG) {
                Log.d(LOG_TAG, "others: request code = " + requestCode);
            }
        }
    }

    /**
     * Launched through activityResultLauncher rather than startActivityForResult, so the outcome
     * reaches onSubscriptionResult.
     */
    private void openSubscription(DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        intent.putExtra("ARG_SUBSCRIPTION_PAGE",
                        1);
        activityResultLauncher.launch(intent);
    }

    /**
     * Checks connectivity before starting the trial request; the progress bar shown here is hidden
     * by trialCallback when the trial activates or fails.
     */
    private void onOneDayTrialConfirmed(DialogInterface dialog, int which) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            GpsTrialActivator helper = new GpsTrialActivator(trialCallback);
            helper.activate();
            binding.progressBar.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fresh creation reads the navigation arguments and a restore reads saved state. zoneNames
     * comes only from saved state because the arguments do not carry it, and fetchTempScore comes
     * only from the arguments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            assert args != null;
            courseId = args.getString("ARG_COURSE_ID");
            courseName = args.getString("ARG_COURSE_NAME");
            gpsImageVersion = args.getString("ARG_GPS_IMAGE_VERSION");
            fetchTempScore=args.getBoolean("ARG_GPS_FETCH_TEMP_SCORE",false);
            holesAlternativeNumbers = args.getStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER");
            gpsCourseServices = args.getStringArrayList("ARG_GPS_COURSE_SERVICES");
            // A missing count defaults to -1, which navigateToTempHole treats as absent.
            holesCount = args.getInt("Arg_Holes_Count", -1);
        } else {
            courseId = savedInstanceState.getString("ARG_COURSE_ID");
            courseName = savedInstanceState.getString("ARG_COURSE_NAME");
            gpsImageVersion = savedInstanceState.getString("ARG_GPS_IMAGE_VERSION");
            zoneNames = savedInstanceState.getStringArray("Arg_Course_Zone_Name_Array");
            holesAlternativeNumbers = savedInstanceState.getStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER");
            gpsCourseServices = savedInstanceState.getStringArrayList("ARG_GPS_COURSE_SERVICES");
            holesCount = savedInstanceState.getInt("Arg_Holes_Count", -1);
        }
    }

    /**
     * The video item is added only after flyover URLs are loaded; onFlyoverVideoFetched calls
     * invalidateOptionsMenu so this runs again once they exist.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (flyoverVideoUrls != null && flyoverVideoUrls.size() > 0) {
            inflater.inflate(R.menu.menu_video, menu);
            MenuItem item = menu.findItem(R.id.item_video);
            item.setTitle(R.string.gps_courseHoles_topBar_aerialVideo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHoleListWalkthroughBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * The cover bitmap is recycled here rather than in onDestroyView because it is kept across
     * view recreation for reuse.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing binding is the signal that late callbacks use to skip UI work.
        binding = null;
    }

    /**
     * Prefers the MP4 URL at index 0 and falls back to the YouTube key at index 1 when the URL is
     * null or empty; only the MP4 path counts a view through fetchFlyoverVideo. The viewer starts
     * with request code 4995 so onActivityResult can clear the watching flag, and super's result
     * is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_video) {
            if (BuildConfig.DEBUG) {
                Log.d(LOG_TAG, "flyoverVideoInfo 0: " + flyoverVideoUrls.get(0));
                Log.d(LOG_TAG, "flyoverVideoInfo 1: " + flyoverVideoUrls.get(1));
            }
            Intent intent = new Intent(getActivity(), VideoViewActivity.class);
            if (flyoverVideoUrls.get(0) != null && !flyoverVideoUrls.get(0)
                                                                    .isEmpty()) {
                intent.putExtra("ARG_VIDEO_URL", flyoverVideoUrls.get(0));
                fetchFlyoverVideo(flyoverVideoUrls.get(0));
            } else {
                intent.putExtra("ARG_VIDEO_ID", flyoverVideoUrls.get(1));
            }

            AnalyticsTracker.setWatchingVideo(requireActivity().getApplication(),
                                                true);
            AnalyticsTracker.logEventWithProperty(requireActivity().getApplication(),
                                                "GPS Course Flyover Video Clicked",
                                                "Course Name",
                                                courseName);
            startActivityForResult(intent, 4995);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the action bar title to the course name each time the menu is prepared, since several
     * fragments share the activity's bar.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(courseName);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_COURSE_ID", courseId);
        outState.putString("ARG_COURSE_NAME", courseName);
        outState.putString("ARG_GPS_IMAGE_VERSION", gpsImageVersion);
        outState.putStringArray("Arg_Course_Zone_Name_Array", zoneNames);
        outState.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", holesAlternativeNumbers);
        outState.putStringArrayList("ARG_GPS_COURSE_SERVICES", gpsCourseServices);
        outState.putInt("Arg_Holes_Count", holesCount);
    }

    /**
     * The cover and the services label are set before the adapter so they show while the course
     * query runs. The temp-hole jump happens last, after the list and its listener are in place.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.coverClickArea.setOnClickListener(onImageClickListener);
        binding.coverImage.setOnClickListener(onImageClickListener);
        loadCachedCover();
        updateServicesLabel(view);

        // On first view creation the adapter is built and the course fetched from the pin. On
        // later creations, such as returning from a hole screen, the kept adapter already holds
        // the zones, so the fetch is skipped and the progress bar is hidden at once.
        if (holeListAdapter == null) {
            holeListAdapter = new HoleListAdapter(getActivity(), holesAlternativeNumbers);
            fetchCourse(true);
        } else {
            binding.progressBar.setVisibility(View.GONE);
            if (BuildConfig.DEBUG) {
                Log.d(LOG_TAG, "list account = " + holeListAdapter.getCount());
            }
        }

        binding.holeList.setAdapter(holeListAdapter);
        binding.holeList.setOnItemClickListener(onHoleItemClickListener);
        setHasOptionsMenu(true);
        if(fetchTempScore){
            // Cleared before navigating so that coming back to this screen does not repeat the
            // jump.
            fetchTempScore=false;
            navigateToTempHole();
        }
    }

    /**
     * Scales the header height to the screen width while keeping the bitmap's aspect ratio.
     * Example: a 1080-pixel-wide screen and an 800x600 bitmap give 1080*600/800 = 810. Multiplying
     * before dividing keeps the integer result from truncating early.
     */
    private void showCoverBitmap(Bitmap bitmap) {
        if (binding == null) {
            return;
        }

        binding.coverImage.setImageBitmap(bitmap);
        int scaledHeight = (AppUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth());
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaledHeight);
        binding.coverLayout.setLayoutParams(parentParams);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaledHeight);
        binding.coverImage.setLayoutParams(imgParams);
    }

    /**
     * Offers guests registration; the OK button logs the choice and opens the login screen.
     */
    private void showFreeServiceDialog() {
        new MaterialAlertDialogBuilder(requireActivity()).setTitle(R.string.gps_dialog_freeService)
                                                    .setMessage(R.string.gps_dialog_freeServiceDesc)
                                                    .setNegativeButton(R.string.cancel_button,
                                                                       (dialog1, which) -> onRegisterPromotionCancel(dialog1,
                                                                                                                     which))
                                                    .setPositiveButton(R.string.gps_dialog_registerForFreeService,
                                                                       (dialog12, which) -> onRegisterPromotionOk(dialog12,
                                                                                                                      which))
                                                    .show();
    }

    /**
     * Leads to the subscription screen through openSubscription; cancel simply dismisses.
     */
    private void showUnlockDialog() {
        new MaterialAlertDialogBuilder(requireActivity()).setTitle(R.string.gps_holeList_dialog_unlockGPSService)
                                                    .setMessage(R.string.gps_holeList_dialog_haveNotUnlockedGPSService)
                                                    .setNegativeButton(R.string.cancel_button, null)
                                                    .setPositiveButton(R.string.gps_courseHoles_holeDetail_dialog_unlockNow,
                                                                       (dialog1, which) -> openSubscription(dialog1,
                                                                                                            which))
                                                    .show();
    }

    /**
     * Fills the message with the trial date text and the current user's remaining trial count. The
     * cast to UserModel relies on a logged-in user, which holds because this dialog is only shown
     * from the logged-in branch of the hole tap listener.
     */
    private void showFairwayTrialDialog() {
        String message = String.format(getString(R.string.gps_courseHoles_dialog_fairwayTrailDescWith),
                                       DateUtils.formatTrialDate(),
                                       String.valueOf(((UserModel) ParseUser.getCurrentUser())
                                                              .getGPSTrialAvailableCount().intValue()));

        new MaterialAlertDialogBuilder(requireActivity()).setTitle(R.string.gps_courseHoles_dialog_askUseOneDayTrail)
                                                    .setMessage(message)
                                                    .setNegativeButton(R.string.cancel_button, null)
                                                    .setPositiveButton(R.string.gps_courseHoles_dialog_useOneDayTrail,
                                                                       (dialog1, which) -> onOneDayTrialConfirmed(dialog1,
                                                                                                                  which))
                                                    .show();
    }
    /**
     * Reopens the hole stored under "temp_gps_hole_index", using 0 when none is stored (-1).
     * Example: a stored 4 opens the fifth hole. Nothing happens when holesCount was not supplied.
     */
    private void navigateToTempHole(){
        Bundle args = new Bundle();
        args.putString("ARG_COURSE_ID", courseId);
        args.putString("ARG_COURSE_NAME", courseName);
        args.putString("ARG_GPS_IMAGE_VERSION", gpsImageVersion);
        args.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", holesAlternativeNumbers);
        int index= PrefsHelper.getInt("temp_gps_hole_index",-1);
        if(index==-1){
            args.putInt("Arg_Hole_Index", 0);
        }else {
            args.putInt("Arg_Hole_Index", index);
        }
        if(holesCount>-1) {
            args.putInt("Arg_Holes_Count", holesCount);
            NavHostFragment.findNavController(HoleListWalkthroughFragment.this).navigate(R.id.action_holeListWalkthroughFragment_to_gpsHolesHolderFragment, args);
        }
    }

    /**
     * With displayFromPin true the query reads the local "CoursesInfo" pin and ignores ACLs; with
     * false it goes to the server. include makes the zones come back in the same request.
     */
    private void fetchCourse(boolean displayFromPin) {
        ParseQuery<CourseModel> query = CourseModel.getQuery();
        if (displayFromPin) {
            query.fromPin("CoursesInfo");
            query.ignoreACLs();
        }

        query.include("courseZonesArray");
        query.getInBackground(courseId, (course, e) -> onCourseFetched(course, e));

    }

    /**
     * Results arriving after the view is destroyed are dropped. A successful fetch feeds the
     * zones, the cover and the flyover lookup.
     */
    private void onCourseFetched(CourseModel course,
                                 ParseException e) {
        if (binding == null) {
            return;
        }

        if (e == null) {
            if (course == null) {
                return;
            }

            loadCourseZones(course);

            ParseFile coverPhoto = course.getWalkthroughCover();
            if (coverPhoto != null) {
                loadCoverImage(coverPhoto);
            }

            // Only the flyover video with order 0 is requested, and getFirstInBackground takes the
            // first match.
            ParseRelation<CourseFlyoverVideoModel> flyoverVideoRel = course.getRelation("courseFlyoverVideos");
            ParseQuery<CourseFlyoverVideoModel> flyoverVideoQuery = flyoverVideoRel.getQuery();

            flyoverVideoQuery.whereEqualTo("order", 0);
            flyoverVideoQuery.getFirstInBackground((courseFlyoverVideo, e1) -> onFlyoverVideoFetched(
                    courseFlyoverVideo,
                    e1));
        } else {
            if (BuildConfig.DEBUG) {
                Log.d(LOG_TAG, "fetch fail : " + e);
            }

            // Not in the local pin yet: query the server instead
            if (e.getCode() == ParseException.CACHE_MISS) {
                fetchCourse(false);
            }
        }
    }

    /**
     * The progress bar is hidden even when the course has no zones. zoneNames keeps the same index
     * order as the adapter's zones; for example, three zones give a three-entry array.
     */
    private void loadCourseZones(CourseModel course) {
        ArrayList<CourseZoneModel> courseZoneList = course.getCourseZonesArray();
        binding.progressBar.setVisibility(View.GONE);
        if (null == courseZoneList) {
            return;
        }

        zoneNames = new String[courseZoneList.size()];
        for (int i = 0; i < zoneNames.length; ++i) {
            zoneNames[i] = courseZoneList.get(i)
                                              .getZoneName();

        }
        holeListAdapter.setCourseZones(courseZoneList);
        holeListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns when the fragment is detached so Glide is never given a null activity. The custom
     * Target asks for the original size, so the full-resolution bitmap reaches showCoverBitmap,
     * which sizes it through layout params.
     */
    private void loadCoverImage(ParseFile coverPhoto) {
        if (getActivity() == null) {
            return;
        }

        Glide.with(getActivity())
                                       .asBitmap()
                                       .load(coverPhoto.getUrl())
                                       .into(new Target() {
                                           @Override
                                           public void onStart() {

                                           }

                                           @Override
                                           public void getSize(SizeReadyCallback callback) {
                                               callback.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                           }

                                           @Override
                                           public void setRequest(Request request) {

                                           }

                                           @Override
                                           public void onStop() {

                                           }

                                           @Override
                                           public void removeCallback(SizeReadyCallback callback) {

                                           }

                                           @Override
                                           public void onLoadFailed(Drawable errorDrawable) {

                                           }

                                           @Override
                                           public void onDestroy() {

                                           }

                                           @Override
                                           public void onResourceReady(Object resource, Transition transition) {
                                               Bitmap bitmap = (Bitmap)resource;
                                               onBitmapReady(bitmap, transition);
                                           }

                                           @Override
                                           public void onLoadStarted(Drawable placeholder) {

                                           }

                                           @Override
                                           public Request getRequest() {
                                               return null;
                                           }

                                           @Override
                                           public void onLoadCleared(Drawable placeholder) {

                                           }

                                           // The first bitmap wins: if the local file task already
                                           // set coverBitmap, this download is not shown.
                                           public void onBitmapReady(Bitmap resource, Transition transition) {
                                               if (binding == null) {
                                                   return;
                                               }

                                               if (coverBitmap == null) {
                                                   coverBitmap = resource;
                                                   showCoverBitmap(resource);
                                               }
                                           }
                                       });
    }

    /**
     * Builds the two-entry list in fixed order, MP4 URL then YouTube key, which
     * onOptionsItemSelected indexes directly; invalidateOptionsMenu then rebuilds the menu with
     * the video item.
     */
    private void onFlyoverVideoFetched(CourseFlyoverVideoModel courseFlyoverVideo,
                                       ParseException          e) {
        if (binding == null) {
            return;
        }

        if (e == null) {
            if (courseFlyoverVideo == null) {
                return;
            }

            flyoverVideoUrls = new ArrayList<>();
            flyoverVideoUrls.add(courseFlyoverVideo.getMp4HighQualityURL());
            flyoverVideoUrls.add(courseFlyoverVideo.getYoutubeKey());

            requireActivity().invalidateOptionsMenu();
        } else {
            if (BuildConfig.DEBUG) {
                Log.d(LOG_TAG, "checkFlyoverVideo get fail: " + e);
            }
        }
    }

    /**
     * Finds the video row again by its MP4 URL and takes the first match, then incrementViewCount
     * bumps its counter.
     */
    private void fetchFlyoverVideo(String mp4URL) {
        ParseQuery<CourseFlyoverVideoModel> courseFlyoverVideoQuery = CourseFlyoverVideoModel.getQuery();
        courseFlyoverVideoQuery.whereEqualTo("mp4HighQualityURL", mp4URL);
        courseFlyoverVideoQuery.getFirstInBackground((courseFlyoverVideo, e) -> incrementViewCount(
                courseFlyoverVideo,
                e));
    }

    /**
     * Joins one label per service code with " / ". Example: ["GPS", "FLYOVER_VIDEO"] gives the GPS
     * label, " / ", then the aerial-video label. An unknown code adds no text but still gets a
     * separator, a null list shows the GPS label alone, and an empty list leaves the label blank.
     */
    private void updateServicesLabel(View view) {
        StringBuffer buffer = new StringBuffer();
        if (gpsCourseServices == null) {
            buffer.append(getString(R.string.gps_courseHoles_label_gps));
        } else {
            for (int i = 0; i < gpsCourseServices.size(); ++i) {
                String service = (String) gpsCourseServices.get(i);
                switch (service) {
                    case "GPS":
                        buffer.append(getString(R.string.gps_courseHoles_label_gps));
                        break;
                    case "GREEN_FLAG":
                        buffer.append(getString(R.string.gps_courseHoles_label_greenImage));
                        break;
                    case "FLYOVER_VIDEO":
                        buffer.append(getString(R.string.gps_courseHoles_label_aerialVideo));
                        break;
                }

                if (i != gpsCourseServices.size() - 1) {
                    buffer.append(" / ");
                }
            }
        }

        binding.servicesLabel.setText(buffer);
    }

    /**
     * Reads the encrypted cover saved under the course's image directory for this image version. A
     * held bitmap from an earlier view is shown directly; otherwise the file is decoded on the
     * serial executor. When there is no file, the remote cover from Glide is the only source.
     */
    private void loadCachedCover() {
        File dir = AppUtils.getCourseImageDir(getActivity(), courseId, gpsImageVersion);
        File coverFile = new File(dir,
                                  "course_cover.jpg");
        if (coverFile.exists()) {
            if (coverBitmap == null) {
                HoleListWalkthroughFragment.CoverBitmapTask task = new HoleListWalkthroughFragment.CoverBitmapTask(getActivity());
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, coverFile.getAbsolutePath());
            } else {
                showCoverBitmap(coverBitmap);
            }
        }
    }

    /**
     * Inner, non-static task so it can set the fragment's coverBitmap; it holds the activity only
     * weakly so a pending decode does not keep a finished activity alive.
     */
    private class CoverBitmapTask
        extends AsyncTask<String, Void, Bitmap>
    {
        private WeakReference<Activity> activityRef;

        CoverBitmapTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Decrypts the file with the key from PrefsHelper. Any of the caught exceptions leaves the
         * result null, which onPostExecute ignores.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            String imgPath = strings[0];
            Bitmap bitmap = null;
            try {
                bitmap = AppUtils.decryptBitmap(imgPath, PrefsHelper.getImageKey());
            } catch (IOException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Skips the update when the activity is gone or finishing, and keeps the first-wins rule
         * shared with the Glide target; showCoverBitmap also checks binding.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (bitmap == null) {
                return;
            }

            if (coverBitmap == null) {
                coverBitmap = bitmap;
                showCoverBitmap(bitmap);
            }
        }
    }
}
