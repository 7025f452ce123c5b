/*
 * Shows a course's hole list under a cover image and a line of service labels, and opens the
 * green-maps screen for a tapped hole when the user's purchase, login and trial state allow it.
 * Otherwise it shows a login, trial or subscribe dialog. On view creation it loads the cover from
 * an encrypted cached file or from a URL, then fetches the walkthrough zones through gpsService.
 * If that fetch succeeds, it also fetches a flyover video, whose presence adds a menu item that
 * plays it. The course fields survive recreation through onSaveInstanceState and onCreate. A
 * pending temp-score flag navigates straight to a stored hole once data has loaded and state is
 * not saved.
 */
package tw.com.welnenix.android.feature.gps.ui;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.course2.CourseRepository2;

import course.adapter.PageAdapter;

import app.dto.GpsWalkthroughCourse;
import app.dto.VideoClip;
import app.dto.ZoneSnapshot;

import app.golf.ui.AppUtils;
import app.golf.ui.Preferences;
import app.golf.ui.TrialTimeSync;
import app.golf.ui.DateUtils;

import app.ui.binding.ListPageBinding;

import analytics.Analytics;
import session.AppContextHolder;
import login.LoginLauncher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.app.ImageViewerActivity;
import tw.com.welnenix.android.infrastructure.app.VideoViewActivity;
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity;

public class HoleListWalkthroughFragment extends HoleListHiltFragment {
    private static final String TAG = HoleListWalkthroughFragment.class.getName();

    private String courseId;
    private String courseName;
    private String gpsImageVersion;
    /**
     * Filled in updateHoles from the zone list, so index i names the adapter row at position i; it
     * is passed to the green-maps screen.
     */
    private String []zoneNames;
    private ArrayList<String> holeAlternativeNumbers;
    private ArrayList<String> gpsCourseServices;
    private Bitmap courseCover;
    /**
     * One-shot request to jump straight to a hole; it is cleared the moment navigateToHole is
     * called.
     */
    private boolean fetchTempScore = false;
    /**
     * Set by the first response that matches fetchRequestId, even when that response has no
     * course, so a recreated view skips the fetch and onResume may run the pending navigation.
     */
    private boolean dataLoaded = false;
    /**
     * -1 means no count was supplied; navigateToHole does nothing while it stays -1.
     */
    private int holesCount;
    /**
     * Incremented by each loadHoles call; a response carrying an older id is dropped.
     */
    private int fetchRequestId = 0;
    /**
     * Index 0 holds the MP4 URL and index 1 the YouTube key; a non-empty list makes the flyover
     * menu item appear.
     */
    private List flyoverVideoInfo;

    /**
     * Used for the walkthrough fetch, the flyover fetch and the flyover view count.
     */
    CourseRepository2 gpsService;

    private ListPageBinding binding;

    /**
     * Created once in onViewCreated and kept across view recreation, so loaded rows remain when
     * the view is rebuilt.
     */
    private PageAdapter holeAdapter;

    /**
     * Builds the same arguments as a hole tap, but takes the hole index from the stored preference
     * rather than a list position. For example, a missing preference reads as -1 and opens hole 0,
     * while a stored 4 opens hole 4.
     */
    private void navigateToHole() {
        Bundle args = new Bundle();
        args.putString("ARG_COURSE_ID", courseId);
        args.putString("ARG_COURSE_NAME", courseName);
        args.putString("ARG_GPS_IMAGE_VERSION", gpsImageVersion);
        args.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", holeAlternativeNumbers);
        args.putStringArray("Arg_Course_Zone_Name_Array", zoneNames);
        int holeIndex = Preferences.getInt("temp_gps_hole_index", -1);
        if (holeIndex == -1)
            args.putInt("Arg_Hole_Index", 0);
        else
            args.putInt("Arg_Hole_Index", holeIndex);
        // With the default count of -1 nothing opens, even though the caller has already cleared
        // fetchTempScore.
        if (holesCount > -1) {
            args.putInt("Arg_Holes_Count", holesCount);
            NavHostFragment
                    .findNavController(this)
                    .navigate(R.id.nav_to_green_maps, args);
        }
    }

    /**
     * Skips navigation once state has been saved; the flag stays set so onResume can retry after
     * data has loaded.
     */
    private void navigateIfPendingTempScore() {
        if (fetchTempScore && !isStateSaved()) {
            fetchTempScore = false;
            navigateToHole();
        }
    }

    /**
     * Routes a tapped hole by access level; position 0 is the free hole.
     */
    private final AdapterView.OnItemClickListener holeItemClickListener = new AdapterView.OnItemClickListener() {

        private void onTryOutResult(String requestKey, Bundle bundle) {
            buildLoginDialog();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle args = new Bundle();
            args.putString("ARG_COURSE_ID", courseId);
            args.putString("ARG_COURSE_NAME", courseName);
            args.putString("ARG_GPS_IMAGE_VERSION", gpsImageVersion);
            args.putInt("Arg_Hole_Index", position);
            args.putInt("Arg_Holes_Count", holeAdapter.getCount());
            args.putStringArray("Arg_Course_Zone_Name_Array", zoneNames);
            args.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", holeAlternativeNumbers);

            // A GPS purchase opens every hole.
            if (AppUtils.isGpsPurchased()) {
                NavHostFragment
                        .findNavController(HoleListWalkthroughFragment.this)
                        .navigate(R.id.nav_to_green_maps, args);
            } else if (AppUtils.isLoggedIn()) {
                if (position < 1) {
                    NavHostFragment
                            .findNavController(HoleListWalkthroughFragment.this)
                            .navigate(R.id.nav_to_green_maps, args);
                } else {
                    // An active trial opens any hole; without one, a trial offer is shown if a
                    // trial is still available, and the subscribe offer otherwise.
                    if (AppUtils.hasGpsTrialDate() && !AppUtils.isGpsTrialExpired()) {
                        NavHostFragment
                                .findNavController(HoleListWalkthroughFragment.this)
                                .navigate(R.id.nav_to_green_maps, args);
                    } else if (AppUtils.hasGpsTrialAvailable())
                        buildTrialDialog();
                    else
                        buildSubscribeDialog();
                }
            } else {
                // A user who is not logged in may try hole 0; a result posted under "requestKey"
                // to the parent fragment manager then brings up the login prompt.
                if (position < 1) {
                    args.putBoolean("Arg_No_Login_Try_Out", true);
                    getParentFragmentManager().setFragmentResultListener("requestKey",
                            HoleListWalkthroughFragment.this,
                            (requestKey, bundle) -> onTryOutResult(requestKey, bundle));

                    NavHostFragment
                            .findNavController(HoleListWalkthroughFragment.this)
                            .navigate(R.id.nav_to_green_maps, args);
                } else {
                    buildLoginDialog();
                }
            }
        }
    };

    private final View.OnClickListener flyoverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the cached fly image only when the file exists in this course's image-version
            // folder; otherwise the tap does nothing.
            File dir = AppUtils.getImageVersionDirectory(getActivity(), courseId,
                    gpsImageVersion);
            File destFile = new File(dir, "course_fly_image.jpg");
            if (destFile.exists()){
                // display course fly image
                Intent intent = new Intent(getActivity(),
                        ImageViewerActivity.class);
                intent.putExtra("arg_image_path", destFile.getAbsolutePath());
                intent.putExtra("arg_course_name", courseName);
                startActivity(intent);
            }
        }
    };

    /**
     * Receives the outcome of the trial sync started in startGpsTryOut; each handler returns early
     * once the view is gone, because the sync may finish after onDestroyView.
     */
    private final TrialTimeSync.SyncListener gpsTryOutListener = new TrialTimeSync.SyncListener() {
        @Override
        public void onSyncError(String errorMsg) {
            if (binding == null) return;

            Toast.makeText(getActivity(), R.string.gps_download_package_failed, Toast.LENGTH_SHORT).show();
            binding.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onGpsTrialExpires(Date expiredDate) {
            new StringBuilder().append("setGpsTryOutSucceeded: expiredDate = ").append(expiredDate);
            if (binding == null) return;

            binding.progressBar.setVisibility(View.GONE);
            // Redraws the rows now that the trial has started.
            holeAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.gps_recorded_free_try_out, Toast.LENGTH_SHORT).show();
            Analytics.trackEvent(requireActivity().getApplication(), "GPS Enable Free Trail Mode");
        }

        @Override
        public void onTimeSynced(long time) {}
    };

    /**
     * Hides the spinner even when zones is null, so a failed fetch does not leave it showing. For
     * example, 18 zones give zoneNames[0..17] in adapter order.
     */
    private void updateHoles(List<ZoneSnapshot> zones) {
        binding.progressBar.setVisibility(View.GONE);

        if (zones == null) return;

        zoneNames = new String[zones.size()];
        for (int i = 0; i < zoneNames.length; i++) {
            zoneNames[i] = zones.get(i).getZoneName();
        }

        holeAdapter.setItems(zones);
        holeAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the cover from the network as a bitmap; the first bitmap stored in courseCover wins.
     */
    private void loadCourseCover(String walkthroughCoverUrl) {
        if (getActivity() == null) return;

        // Uses a bare Target that requests the original size and stores no request, so Glide keeps
        // no request to clear for this target.
        Glide.with(getActivity()).asBitmap().load(walkthroughCoverUrl)
                .into(new Target<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        onBitmapLoaded(resource, transition);
                    }

                    public void onBitmapLoaded(Bitmap res,
                                                @Nullable Transition<? super Bitmap> transition) {
                        if (binding == null) return;
                        // Whichever bitmap arrives first, from the network or from the cached
                        // file, is kept and laid out; later ones are ignored.
                        if (courseCover == null){
                            courseCover = res;

                            layoutCourseCover(res);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        // SIZE_ORIGINAL makes Glide decode the bitmap at its full source size, and
                        // layoutCourseCover then scales the views to fit.
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
    }

    /**
     * Decrypts the cached cover file on a background thread with the key from Preferences and
     * shows it on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class CourseCoverLoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Holds the activity weakly so a slow decode does not keep it in memory.
         */
        private WeakReference activityRef;

        CourseCoverLoadTask(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeCourseCover(params);
        }

        protected Bitmap decodeCourseCover(String... params) {
            String srcFile = params[0];
            Bitmap cover = null;

            try {
                cover = AppUtils.decryptBitmap(srcFile, Preferences.getEncryptionKey());
            } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                e.printStackTrace();
            }

            return cover;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showCourseCover(bitmap);
        }

        protected void showCourseCover(Bitmap bmp) {
            super.onPostExecute(bmp);
            Activity activity = (Activity) activityRef.get();
            // Drops the result if the activity has finished or been destroyed while the file was
            // decoding.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (bmp == null) return;

            if (courseCover == null){
                courseCover = bmp;

                layoutCourseCover(bmp);
            }
        }
    }

    /**
     * When the cover file exists and no bitmap is held, decodes it on the serial executor; when a
     * bitmap is already held, as after view recreation, it is laid out again without decoding.
     * When the file is absent, nothing happens.
     */
    private void loadCachedCover() {
        File dir = AppUtils.getImageVersionDirectory(getActivity(), courseId, gpsImageVersion);
        File destFile = new File(dir, "course_cover.jpg");
        if (destFile.exists()) {
            if (courseCover == null) {
                CourseCoverLoadTask t = new CourseCoverLoadTask(getActivity());
                t.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{destFile.getAbsolutePath()});
            } else {
                layoutCourseCover(courseCover);
            }
        }
    }

    private void recordVideoView(String mp4HighQualityURL) {
        // Reports a flyover view and discards any error, so playback does not depend on it.
        gpsService.incrementFlyoverView(mp4HighQualityURL,
                error -> ignoreError(error));
    }

    /**
     * Joins a label for each service code with " / ". For example, ["GPS", "FLYOVER_VIDEO"] gives
     * the GPS label, a separator, then the flyover label. A null list shows the GPS label alone,
     * and an unrecognised code adds no text but still gets a separator.
     */
    private void updateServiceLabels(View view) {
        StringBuffer sb = new StringBuffer();

        if (gpsCourseServices == null) {
            sb.append(getString(R.string.course_service_gps));
        } else {
            for(int i = 0;i < gpsCourseServices.size(); ++i) {
                String serviceCode = gpsCourseServices.get(i);
                switch (serviceCode) {
                    case "GPS":
                        sb.append(getString(R.string.course_service_gps));
                        break;
                    case "GREEN_FLAG":
                        sb.append(getString(R.string.course_service_green_flag));
                        break;
                    case "FLYOVER_VIDEO":
                        sb.append(getString(R.string.course_service_flyover_video));
                        break;
                }
                if (i != gpsCourseServices.size() - 1) {
                    sb.append(" / ");
                }

            }
        }

        binding.title.setText(sb);
    }

    /**
     * A clip stores its URL and key, and invalidateOptionsMenu then makes onCreateOptionsMenu add
     * the video item.
     */
    private void onFlyoverVideoLoaded(VideoClip clip, Throwable error) {
        if (binding == null)
            return;

        if (clip != null) {
            flyoverVideoInfo = new ArrayList<>();
            flyoverVideoInfo.add(clip.getMp4HighQualityURL());
            flyoverVideoInfo.add(clip.getYoutubeKey());
            requireActivity().invalidateOptionsMenu();
        }
        else if (error != null) {
            new StringBuilder().append("checkFlyoverVideo get fail: ").append(error);
        }
    }


    private void loadHoles() {
        // The id is captured before the async call. For example, if calls 1 and 2 are both
        // pending, the response for call 1 is ignored because fetchRequestId is already 2.
        final int requestId = ++fetchRequestId;
        gpsService.fetchCourseWalkthrough(courseId, (course, error) -> {
            onHolesLoaded(requestId, course, error);
        });
    }


    private void onHolesLoaded(final int requestId, GpsWalkthroughCourse course, Throwable error) {
        // Late or superseded responses are discarded, as are responses that arrive after the view
        // is destroyed.
        if (binding == null || requestId != fetchRequestId) {
            if (error != null) {
                new StringBuilder().append("fetch fail : ").append(error);
            }
            return;
        }

        dataLoaded = true;
        if (course == null){
            if (error != null) {
                new StringBuilder().append("fetch fail : ").append(error);
            }
            // A pending temp-score navigation still runs when the fetch returns no course.
            navigateIfPendingTempScore();
            return;
        }

        updateHoles((List<ZoneSnapshot>) course.getZones());
        // Navigation waits until the zones are in the adapter and zoneNames is filled, so the
        // green-maps screen gets the zone names.
        navigateIfPendingTempScore();

        String walkthroughCoverUrl = course.getWalkthroughCoverUrl();
        if (walkthroughCoverUrl != null) {
            loadCourseCover(walkthroughCoverUrl);
        }

        // The flyover lookup runs only after a successful walkthrough fetch.
        gpsService.fetchFlyoverVideo(courseId, 0,
                (clip, error2) -> onFlyoverVideoLoaded(clip, error2));
    }

    private static void ignoreError(Throwable e) {

    }

    /**
     * Sizes the cover to the screen width and keeps the bitmap's aspect ratio; the content layout
     * and the image get the same height.
     */
    private void layoutCourseCover(Bitmap bmp) {
        if (binding == null)
            return;
        binding.image.setImageBitmap(bmp);

        int screenWidth = AppUtils.getScreenWidth(getActivity());
        int absDestWidth = bmp.getWidth();
        int absDestHeight = bmp.getHeight();

        // Multiplying before dividing keeps integer precision. For example, a 1080-pixel screen
        // and an 800x600 bitmap give 1080 * 600 / 800 = 810.
        int contentHeight = screenWidth * absDestHeight / absDestWidth;
        RelativeLayout.LayoutParams contentLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        contentHeight);
        binding.contentLayout.setLayoutParams(contentLayoutParams);

        RelativeLayout.LayoutParams coverLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        contentHeight);
        binding.image.setLayoutParams(coverLayoutParams);
    }


    /**
     * Registered as a field initializer so registration happens while the fragment is constructed,
     * before it starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onGpsActivityResult(result));

    /**
     * After a successful return from the subscription screen, redraws the rows so they reflect the
     * new access; it does nothing while the list is empty.
     */
    private void onGpsActivityResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (holeAdapter != null && holeAdapter.getCount() > 0)
                holeAdapter.notifyDataSetChanged();
        }
    }

    private void openLoginScreen(DialogInterface arg0, int arg1) {
        // The slide-in transition must be set right after the launch so it applies to the login
        // screen.
        LoginLauncher.launch(requireActivity(), "COME_FROM_WELNENIX_APP");
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
    }

    private void openSubscriptionScreen(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        intent.putExtra("ARG_SUBSCRIPTION_PAGE", 1);
        // Launched through activityResultLauncher so that onGpsActivityResult sees the outcome.
        activityResultLauncher.launch(intent);
    }

    /**
     * Starts the trial sync and shows the spinner, which gpsTryOutListener hides; without a
     * network it only shows a toast.
     */
    private void startGpsTryOut(DialogInterface arg0, int arg1) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            TrialTimeSync gpsTryOut = new TrialTimeSync(gpsTryOutListener);
            gpsTryOut.syncGpsTrial();
            binding.progressBar.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), R.string.gps_check_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void buildLoginDialog() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.gps_download_btn_tip_title)
                .setMessage(R.string.gps_download_btn_tip_text)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.gps_login_link_text, (arg0, arg1) -> openLoginScreen(arg0, arg1))
                .show();
    }

    private void buildSubscribeDialog() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.subscribe_shop_now)
                .setMessage(R.string.subscribe_go_shopping)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.subscribe_gps_cta, (arg0, arg1) -> openSubscriptionScreen(arg0, arg1))
                .show();
    }

    private void buildTrialDialog() {
        String trialDate = DateUtils.getTomorrowDateTime();
        int trialDays = AppContextHolder.getTrialDays();
        String titleFormat = getString(R.string.gps_try_out_alert_title);
        // The title format takes tomorrow's date and the trial day count, both as strings.
        String title = String.format(titleFormat, trialDate, String.valueOf(trialDays));
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.gps_try_out_btn_tip_title)
                .setMessage(title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.gps_try_out_start_now, (arg0, arg1) -> startGpsTryOut(arg0, arg1))
                .show();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4995 is the request code onOptionsItemSelected uses for the flyover video; returning
        // from it turns off the video tracking enabled there.
        if (requestCode == 4995) {
            Analytics.setVideoTracking(requireActivity().getApplication(), false);
        }
        else if (requestCode == 2975) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result for request 2975 brings up the login prompt.
                buildLoginDialog();
            }
        } else {
            new StringBuilder().append("others: request code = ").append(requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the navigation arguments, which must be present; a recreation reads
        // the keys written by onSaveInstanceState. zoneNames comes only from saved state, since it
        // is otherwise built after the fetch.
        if (savedInstanceState == null) {
            courseId = getArguments().getString("ARG_COURSE_ID");
            courseName = getArguments().getString("ARG_COURSE_NAME");
            gpsImageVersion = getArguments().getString("ARG_GPS_IMAGE_VERSION");
            fetchTempScore = getArguments().getBoolean("ARG_GPS_FETCH_TEMP_SCORE", false);
            holeAlternativeNumbers =
                    getArguments().getStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER");
            gpsCourseServices =
                    getArguments().getStringArrayList("ARG_GPS_COURSE_SERVICES");
            holesCount = getArguments().getInt("Arg_Holes_Count", -1);
        } else {
            courseId = savedInstanceState.getString("ARG_COURSE_ID");
            courseName = savedInstanceState.getString("ARG_COURSE_NAME");
            gpsImageVersion = savedInstanceState.getString("ARG_GPS_IMAGE_VERSION");
            zoneNames = savedInstanceState.getStringArray("Arg_Course_Zone_Name_Array");
            holeAlternativeNumbers =
                    savedInstanceState.getStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER");
            gpsCourseServices =
                    savedInstanceState.getStringArrayList("ARG_GPS_COURSE_SERVICES");
            holesCount = savedInstanceState.getInt("Arg_Holes_Count", -1);
            fetchTempScore = savedInstanceState.getBoolean("ARG_GPS_FETCH_TEMP_SCORE", false);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu item is added only once flyover info exists; onFlyoverVideoLoaded triggers this
        // rebuild.
        if (flyoverVideoInfo != null && flyoverVideoInfo.size() > 0) {
            inflater.inflate(R.menu.menu_main, menu);

            MenuItem item = menu.findItem(R.id.menu_main_video);
            item.setTitle(R.string.menu_flyover_video);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The binding lives from here until onDestroyView; async callbacks check it for null
        // before touching views.
        binding = ListPageBinding.inflate(inflater, container, false);
        return binding.getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycles the cover bitmap only when the fragment itself is destroyed, because it is
        // reused across view recreation.
        if (courseCover != null) {
            courseCover.recycle();
            courseCover = null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding tells the pending callbacks that the view is gone.
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_main_video) {
            new StringBuilder().append("flyoverVideoInfo 0: ").append((String)flyoverVideoInfo.get(0));
            new StringBuilder().append("flyoverVideoInfo 1: ").append((String)flyoverVideoInfo.get(1));
            Intent intent = new Intent(getActivity(), VideoViewActivity.class);
            // Prefers the MP4 URL and counts a view for it; a null or empty URL falls back to the
            // YouTube key, and no view is counted.
            if (flyoverVideoInfo.get(0) != null && !((String)flyoverVideoInfo.get(0)).isEmpty()) {
                intent.putExtra("ARG_VIDEO_URL", (String)flyoverVideoInfo.get(0));
                recordVideoView((String)flyoverVideoInfo.get(0));
            }
            else
                intent.putExtra("ARG_VIDEO_ID", (String)flyoverVideoInfo.get(1));
            Analytics.setVideoTracking(requireActivity().getApplication(), true);
            Analytics.trackEventWithParam(requireActivity().getApplication(), "GPS Course Flyover Video Clicked", "Course Name", courseName);
            // Tracking is turned off again when this request code returns in onActivityResult.
            startActivityForResult(intent, 4995);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
        ActionBar ab = appCompatActivity.getSupportActionBar();
        if (ab != null) {
            // Sets the course name as the action bar title each time the menu is prepared.
            ab.setTitle(courseName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries a navigation skipped earlier because state was saved, but only after data has
        // loaded.
        if (dataLoaded) {
            navigateIfPendingTempScore();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same keys that onCreate reads back on recreation, including the pending
        // temp-score flag.
        super.onSaveInstanceState(outState);

        outState.putString("ARG_COURSE_ID", courseId);
        outState.putString("ARG_COURSE_NAME", courseName);
        outState.putString("ARG_GPS_IMAGE_VERSION", gpsImageVersion);
        outState.putStringArray("Arg_Course_Zone_Name_Array", zoneNames);
        outState.putStringArrayList("ARG_HOLES_ALTERNATIVE_NUMBER", holeAlternativeNumbers);
        outState.putStringArrayList("ARG_GPS_COURSE_SERVICES", gpsCourseServices);
        outState.putInt("Arg_Holes_Count", holesCount);
        outState.putBoolean("ARG_GPS_FETCH_TEMP_SCORE", fetchTempScore);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The icon and the cover image both open the fly image.
        binding.icon.setOnClickListener(flyoverClickListener);
        binding.image.setOnClickListener(flyoverClickListener);

        // The cached cover is requested before the walkthrough fetch, so it can appear before the
        // network cover.
        loadCachedCover();
        updateServiceLabels(view);

        if (holeAdapter == null) {
            holeAdapter = new PageAdapter(getActivity(), holeAlternativeNumbers);
        }

        // The walkthrough is fetched only once per fragment; a rebuilt view reuses the adapter's
        // rows and just hides the spinner.
        if (!dataLoaded) {
            loadHoles();
        } else {
            binding.progressBar.setVisibility(View.GONE);
            new StringBuilder().append("list account = ").append(holeAdapter.getCount());
        }
        binding.listView.setAdapter(holeAdapter);
        binding.listView.setOnItemClickListener(holeItemClickListener);

        // Allows onCreateOptionsMenu to add the flyover item once video info arrives.
        setHasOptionsMenu(true);

    }

}
