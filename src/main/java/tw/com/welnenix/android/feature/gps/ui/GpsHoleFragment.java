/*
 * newInstance packs every input into the arguments, and onViewCreated unpacks them. Loading is two
 * chained callbacks: first the course, then the hole, found by course name, zone and hole number.
 * The hole and lastLocation fields both stay null until their sources arrive. Until both exist,
 * each distance shows the unknown text. EventBus location events update lastLocation only between
 * onStart and onStop. The parent holder calls showHoleImage again once the bitmaps are available.
 */
package tw.com.welnenix.android.feature.gps.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.course2.CourseRepository2;
import app.dto.DistanceCalculator;
import app.golf.ui.AppUtils;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.gps.GpsImageView;
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;

/**
 * One page of {@link GpsHolesHolderFragment}'s hole pager: the hole's image with its tee and green
 * flags, and the distances in yards from the player's position, which the holder posts on the
 * EventBus, to the back, centre and front of the green (the hole's GPS reference points "green",
 * "green_back_edge" and "green_front_edge"). The hole is read from the course data that the course
 * sync stores locally, by the course's own name and the zone of the page.
 */
public class GpsHoleFragment extends GpsInjectableFragment {
    private static final String ARG_COURSE_ID = "ARG_COURSE_ID";
    private static final String ARG_COURSE_NAME = "ARG_COURSE_NAME";
    private static final String ARG_ZONE_NAMES = "Arg_Course_Zone_Name_Array";
    private static final String ARG_IMAGE_VERSION = "ARG_GPS_IMAGE_VERSION";
    private static final String ARG_HOLE_INDEX = "Arg_Hole_Index";
    private static final String ARG_ALTERNATIVE_NUMBER = "ARG_HOLES_ALTERNATIVE_NUMBER";

    /**
     * Must be set before onViewCreated, which calls it without a null check whenever a course id
     * is given.
     */
    CourseRepository2 gpsService;

    /**
     * Zero-based pager position across all zones. It picks the zone, the hole number (plus one)
     * and the holder's bitmap.
     */
    private int holeIndex;
    /**
     * Null until fetchCourseHole delivers a hole. Every method that draws checks it first.
     */
    private CourseHoleModel hole;
    /**
     * The latest location posted on the EventBus, or null before the first event.
     */
    private Location lastLocation;
    private GpsImageView holeImage;
    private TextView backText;
    private TextView centerText;
    private TextView frontText;

    /**
     * position is the zero-based hole index. A null alternativeNumber makes the title fall back to
     * position + 1.
     */
    public static GpsHoleFragment newInstance(String courseId, String courseName, String[] zoneNames,
                                              String imageVersion, int position, String alternativeNumber) {
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_COURSE_NAME, courseName);
        args.putStringArray(ARG_ZONE_NAMES, zoneNames);
        args.putString(ARG_IMAGE_VERSION, imageVersion);
        args.putInt(ARG_HOLE_INDEX, position);
        args.putString(ARG_ALTERNATIVE_NUMBER, alternativeNumber);
        GpsHoleFragment fragment = new GpsHoleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gps_hole, container, false);
        holeImage = view.findViewById(R.id.gpsHoleImage);
        backText = view.findViewById(R.id.gpsDistanceBack);
        centerText = view.findViewById(R.id.gpsDistanceCenter);
        // All three distance views are set together, so showDistances only needs to check one of
        // them.
        frontText = view.findViewById(R.id.gpsDistanceFront);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        holeIndex = args.getInt(ARG_HOLE_INDEX);
        // The alternative number is the hole's label on the course; the pager position counts from 0.
        String label = args.getString(ARG_ALTERNATIVE_NUMBER);
        ((TextView) view.findViewById(R.id.gpsHoleNumber)).setText(
                getString(R.string.facility_item_text, label != null ? label : String.valueOf(holeIndex + 1)));
        // Fills the views with the unknown text before any data arrives.
        showDistances();
        String courseId = args.getString(ARG_COURSE_ID);
        // Without a course id nothing is loaded, and the page keeps the unknown distances and
        // shows no image.
        if (courseId != null) {
            // The error is ignored; only the course goes on to the next step.
            gpsService.fetchCourse(courseId, (course, error) -> onCourseLoaded(course));
        }
    }

    /**
     * Holes are stored under "course name_zone name" with their number across the zones, so the
     * page's zone is its index divided by nine.
     */
    private void onCourseLoaded(CourseModel course) {
        String[] zoneNames = requireArguments().getStringArray(ARG_ZONE_NAMES);
        // The view may already be gone when the callback returns, so the result is dropped then.
        if (course == null || getView() == null) {
            return;
        }
        String courseAndZone = course.getDefaultCourseName();
        // For example, holeIndex 10 gives zone index 1, so the key uses the second zone name and
        // the hole number is 11. If the zone array is missing or too short, the course name alone
        // is the key.
        if (zoneNames != null && holeIndex / 9 < zoneNames.length) {
            courseAndZone = courseAndZone + "_" + zoneNames[holeIndex / 9];
        }
        gpsService.fetchCourseHole(courseAndZone, holeIndex + 1, (courseHole, error) -> onHoleLoaded(courseHole));
    }

    private void onHoleLoaded(CourseHoleModel courseHole) {
        if (courseHole == null || getView() == null) {
            return;
        }
        // The field is set before the two calls below, because both of them read it.
        hole = courseHole;
        showHoleImage();
        showDistances();
    }

    /**
     * The holder decrypts the downloaded hole images and calls this again once they are in; a hole
     * without one shows no map.
     */
    void showHoleImage() {
        Fragment parent = getParentFragment();
        if (hole == null || getView() == null) {
            return;
        }
        // Only a GpsHolesHolderFragment parent can supply the bitmap. Any other parent leaves the
        // map blank.
        Bitmap bitmap = parent instanceof GpsHolesHolderFragment
                ? ((GpsHolesHolderFragment) parent).getHoleBitmap(holeIndex) : null;
        PointF tee = hole.getImageReferencePoint("tee");
        PointF green = hole.getImageReferencePoint("green");
        // The bitmap and both image points are all needed. If any one is missing, the image keeps
        // its previous state.
        if (bitmap == null || tee == null || green == null) {
            return;
        }
        holeImage.setImageBitmap(bitmap);
        // The scale is reset to 1 on every call, including the calls the holder makes again.
        holeImage.setScale(1f);
        // Gives the image the real tee-to-green length in yards. This is 0 when the hole has no
        // tee GPS point.
        holeImage.setRealDistanceToGreen(yardsTo(hole.getGpsReferenceLocation("tee"), "green"));
        holeImage.setTeeAndGreenPoint(tee, green);
        holeImage.invalidate();
    }

    /**
     * Runs on the main thread, so the text views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(Location location) {
        lastLocation = location;
        showDistances();
    }

    private void showDistances() {
        // Calls that come before onCreateView would find no views, so they return here.
        if (centerText == null) {
            return;
        }
        backText.setText(getString(R.string.gps_distance_back, distanceText("green_back_edge")));
        centerText.setText(getString(R.string.gps_distance_center, distanceText("green")));
        frontText.setText(getString(R.string.gps_distance_front, distanceText("green_front_edge")));
    }

    private String distanceText(String pointName) {
        // The text is unknown when there is no hole yet, no location fix, or no GPS point under
        // this name.
        if (hole == null || lastLocation == null || hole.getGpsReferenceLocation(pointName) == null) {
            return getString(R.string.gps_distance_unknown);
        }
        Location from = new Location("");
        from.setLatitude(lastLocation.getLatitude());
        from.setLongitude(lastLocation.getLongitude());
        // Whole yards, written as a plain decimal number.
        return String.valueOf(yardsTo(from, pointName));
    }

    private int yardsTo(CourseHoleModel.GpsReferenceLocation from, String pointName) {
        // A missing tee point gives 0 yards.
        if (from == null) {
            return 0;
        }
        Location location = new Location("");
        // The reference coordinates are stored as text and parsed to doubles here.
        location.setLatitude(Double.parseDouble(from.getLatitude()));
        location.setLongitude(Double.parseDouble(from.getLongitude()));
        return yardsTo(location, pointName);
    }

    /** Whole yards; AppUtils.yardsToMeters divides by 0.9144, which turns metres into yards. */
    private int yardsTo(Location from, String pointName) {
        // Reads the hole field, so callers must have checked that it is not null.
        CourseHoleModel.GpsReferenceLocation to = hole.getGpsReferenceLocation(pointName);
        if (to == null) {
            return 0;
        }
        double meters = DistanceCalculator.INSTANCE.distanceMeters(from.getLatitude(), from.getLongitude(),
                Double.parseDouble(to.getLatitude()), Double.parseDouble(to.getLongitude()));
        // For example, 137.16 metres divided by 0.9144 is 150 yards, which rounds to 150.
        return (int) Math.round(AppUtils.yardsToMeters(meters));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so only started pages receive location events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
