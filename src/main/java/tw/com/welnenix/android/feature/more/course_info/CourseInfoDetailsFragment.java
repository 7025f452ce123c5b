/*
 * Shows one course's details, read from a local Parse pin, and lets the user toggle that course as
 * a favorite from the action bar. onCreate reads the course id, name, pin name and a starting
 * favorite flag from the arguments or from saved state, and onSaveInstanceState writes the same
 * four keys back. onViewCreated looks the course up by id in the background. onCourseLoaded then
 * stores it, installs the list adapter and invalidates the menu so that onPrepareOptionsMenu
 * recomputes the star icon and sets the action bar title.
 */
package tw.com.welnenix.android.feature.more.course_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

import app.golf.ui.AppUtils;

import xe.CourseDetailsAdapter;

public class CourseInfoDetailsFragment extends CourseInfoDetailsHiltBase {
    /**
     * Null until the background lookup succeeds; until then the menu relies on isFavorite and the
     * favorite handlers do nothing.
     */
    private CourseModel course;
    /**
     * Starting flag from the caller, used for the icon only while course is null; toggling the
     * favorite never updates it.
     */
    private boolean isFavorite;
    private String courseName;
    private String fromPin; // local pin name the course is queried from
    private String courseId;

    private void addFavorite(CourseModel course) {
        if(course != null) {
            getCurrentUser().addFavoriteCourse(course);
            // The save is queued with saveEventually and not awaited; the menu reflects the
            // in-memory user right away.
            getCurrentUser().saveEventually();
        }
    }

    private UserModel getCurrentUser() {
        return (UserModel) ParseUser.getCurrentUser();
    }


    private void onCourseLoaded(final CourseModel course, ParseException error) {
        // Failed lookups and results that arrive after detaching are dropped, because
        // setListAdapter and requireActivity need an attached fragment; on error course stays null
        // and the list stays empty.
        if (error != null || !isAdded()) {
            return;
        }

        this.course = course;
        setListAdapter(new CourseDetailsAdapter(getActivity(), course));

        // Rebuilds the menu so the icon now comes from the loaded course instead of the isFavorite
        // fallback.
        requireActivity().invalidateOptionsMenu();


    }

    private void removeFavorite(CourseModel course) {
        if(course != null) {
            // Saves only when removeFavoriteCourse reports true, so nothing is queued for a course
            // that was not in the list.
            if(getCurrentUser().removeFavoriteCourse(course)) {
                getCurrentUser().saveEventually();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the arguments, which must be present; after
        // recreation the same keys are read from saved state.
        if (savedInstanceState == null) {
            isFavorite = getArguments().getBoolean("argument_is_favorite", false);
            courseName = getArguments().getString("argument_course_name");
            // Defaults to the "CoursesInfo" pin, the one CourseInfoListFragment fills with
            // downloaded courses.
            fromPin = getArguments().getString("argument_from_pin", "CoursesInfo");
            courseId = getArguments().getString("argument_course_id");
        } else {
            isFavorite = savedInstanceState.getBoolean("argument_is_favorite", false);
            courseName = savedInstanceState.getString("argument_course_name");
            fromPin = savedInstanceState.getString("argument_from_pin", "CoursesInfo");
            courseId = savedInstanceState.getString("argument_course_id");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        // When favorites are disabled, no button is inflated; onPrepareOptionsMenu and
        // onOptionsItemSelected then find no such item.
        if (AppUtils.isFavoriteEnabled(getActivity())) {
            inflater.inflate(R.menu.menu_course_info_add_to_favorite, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);


        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId()== R.id.course_info_add_favorite_button) {

            UserModel user = getCurrentUser();
            // A user with no objectId has not been saved to the server yet, so the toast asks for
            // a sync instead of changing favorites.
            if(user == null || user.getObjectId() == null)
            {
                Toast.makeText(getActivity(), R.string.score_scoreCardRecord_dialog_syncCourseDataFirst, Toast.LENGTH_LONG).show();
            } else {
                // course can still be null if tapped before loading finishes; addFavorite and
                // removeFavorite ignore null.
                if(user.isCourseAlreadyMyFavorite(course)) {
                    removeFavorite(course);
                } else {
                    addFavorite(course);
                }
                requireActivity().invalidateOptionsMenu();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        UserModel user = getCurrentUser();
        if(user != null) {
            MenuItem item = menu.findItem(R.id.course_info_add_favorite_button);
            if (item != null) {
                // Icon order: the user's stored favorites win, then the passed flag while the
                // course is unloaded, else green. Example: opened with isFavorite true, course
                // still loading, so the icon is yellow.
                if (user.isCourseAlreadyMyFavorite(course)) {
                    item.setIcon(R.drawable.favorite_yellow);
                } else if (course == null && isFavorite) {
                    item.setIcon(R.drawable.favorite_yellow);
                } else {
                    item.setIcon(R.drawable.favorite_green);
                }
            }
        }

        androidx.appcompat.app.ActionBar ab = ((AppCompatActivity)requireActivity()).getSupportActionBar();
        if(ab != null) {
            ab.setTitle(courseName);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("argument_is_favorite", isFavorite);
        outState.putString("argument_course_name", courseName);
        outState.putString("argument_from_pin", fromPin);
        outState.putString("argument_course_id", courseId);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        final ParseQuery<CourseModel> query = CourseModel.getQuery();
        // Lets the local datastore query return pinned objects whatever their ACLs.
        query.ignoreACLs();

        // Reads only the local pin, so a course that is not pinned there is never shown.
        query.fromPin(fromPin);

        query.getInBackground(courseId, (c, e) -> {
            CourseInfoDetailsFragment.this.onCourseLoaded(c, e);


        });

    }

}
