/*
 * Lists courses both in grouped, expandable form and as a flat searchable list, fed by one shared
 * Parse callback. Each resume queries the "CoursesInfo" local pin. findCallback sorts the results
 * by distance from the installation's stored location and fills both adapters. On an empty or
 * failed result it retries from the network while retryCount lasts, and network results are pinned
 * back into "CoursesInfo". Search text swaps the grouped list for the filtered flat one. A tap in
 * either list opens the details screen with the course id, name and favorite flag.
 */
package tw.com.welnenix.android.feature.more.course_info;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Collections;
import java.util.List;

import app.ui.binding.ExpandableListBinding;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

import api.ApiConstants;
import app.golf.ui.AppUtils;

public class CourseInfoListFragment extends CourseInfoListHiltBase implements SearchView.OnQueryTextListener {
    private static final String TAG = CourseInfoListFragment.class.getName();
    private ExpandableListBinding binding;
    /**
     * Decremented on every callback, successes included, and never reset. Example: on a first
     * resume with an empty pin, 3→2 triggers a network query, 2→1 a second, 1→0 stops. After three
     * successful resumes, an empty pin no longer falls back to the network.
     */
    private int retryCount = 3;
    private CourseInfoExpandableAdapter adapter;
    /**
     * Set just before each query so the shared callback knows whether the results came from the
     * pin.
     */
    private boolean fromCache;
    /**
     * Starts at 0, so the first group opens on first load; saved under "last_expand".
     */
    private int expandedGroup;

    private CourseInfoRowAdapter rowAdapter;

    private final FindCallback findCallback = new FindCallback<CourseModel>() {

        private void logPinError(ParseException e) {
        }

        @Override
        public void done(List<CourseModel> courses, ParseException e) {
            --retryCount;

            // Results can arrive after onDestroyView cleared the binding; retryCount has already
            // been decremented by then.
            if (binding == null) {
                return;
            }

            // An empty list counts as a failure and falls through to the retry branch.
            if (e == null && courses != null && courses.size() > 0) {


                // Only network results are pinned; results read from the pin are already stored
                // there.
                if (!fromCache) {
                    ParseObject.pinAllInBackground(
                            "CoursesInfo",
                            courses,
                            new SaveCallback() {
                                public void done(ParseException e) {
                                    logPinError(e);
                                }
                            });
                }

                // Sorts in place by distance from the geo point saved on the current installation,
                // replacing the area order requested by the query.
                Collections.sort(courses,
                        CourseModel.getLocationBasedCourseSortingComparator(ParseInstallation.getCurrentInstallation().getParseGeoPoint(ApiConstants.LOCATION_KEY)));

                // Replaces both adapters' data, so each resume repopulates the lists from scratch.
                adapter.setCourses(courses);
                // Reopens the remembered group after the data is replaced, e.g. the one restored
                // from saved state.
                binding.expandableList.expandGroup(expandedGroup);

                rowAdapter = new CourseInfoRowAdapter(R.layout.simple_row_info_details,
                        R.id.simpleRowInfoDetailsTitle, courses);
                binding.listView.setAdapter(rowAdapter);

            } else {
                if (retryCount > 0) {
                    loadCoursesFromNetwork();
                }
            }
        }
    };

    private void queryCourses(boolean fromPin) {

        final ParseQuery<CourseModel> query = CourseModel.getQuery();
        // This area order is replaced in the callback by the location sort.
        query.orderByAscending("area");

        if (fromPin) {
            query.fromPin("CoursesInfo");
        }
        query.findInBackground(findCallback);
    }

    private void loadCoursesFromCache() {
        fromCache = true;
        queryCourses(true);
    }

    private void loadCoursesFromNetwork() {

        fromCache = false;
        queryCourses(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance with an empty SparseArray, then reattached to each
        // new view in onViewCreated.
        if (adapter == null) {
            SparseArray<List<CourseModel>> currentCourses = new SparseArray<>();
            adapter = new CourseInfoExpandableAdapter(getActivity(), currentCourses);
        }
        if (savedInstanceState != null) {
            expandedGroup = savedInstanceState.getInt("last_expand");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_course_search, menu);

        MenuItem menuItem = menu.findItem(R.id.course_info_search_button);


        // If the item has no action view, no query hint or listener is set and search stays
        // inactive.
        SearchView searchView = (SearchView) menuItem.getActionView();

        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.score_scoreCardRecord_dialog_placeholder_searchCourse));
            searchView.setOnQueryTextListener(this);
            // Keeps the search field expanded rather than showing only an icon.
            searchView.setIconifiedByDefault(false);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ExpandableListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so late query callbacks and text changes can detect the destroyed view and
        // return early.
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.course_info_search_button) {

            AppUtils.showSoftKeyboard(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (binding == null) {
            return true;
        }

        // Non-empty text shows the flat list; clearing it brings back the grouped view.
        if (newText != null && newText.length() > 0) {
            binding.expandableList.setVisibility(View.GONE);
            binding.listView.setVisibility(View.VISIBLE);
        } else {
            binding.expandableList.setVisibility(View.VISIBLE);
            binding.listView.setVisibility(View.GONE);
        }

        // rowAdapter exists only after a successful load, so text typed earlier filters nothing.
        if (rowAdapter != null) {
            rowAdapter.getFilter().filter(newText);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from the pin, so courses pinned by an earlier network fetch appear
        // without a new download.
        loadCoursesFromCache();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("last_expand", expandedGroup);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Skips reassigning the adapter if the list already has one.
        if (binding.expandableList.getExpandableListAdapter() == null) {
            binding.expandableList.setAdapter(adapter);
        }

        binding.expandableList.setOnChildClickListener(childClickListener);
        binding.expandableList.setOnGroupClickListener(groupClickListener);
        binding.expandableList.setOnGroupExpandListener(groupExpandListener);
        binding.expandableList.setSmoothScrollbarEnabled(true);

        binding.listView.setOnItemClickListener(itemClickListener);

        setHasOptionsMenu(true);

    }

    private final ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // For the group already open, returning false lets ExpandableListView handle the click
            // itself. Otherwise the old group is collapsed, the new one expanded, and the click
            // consumed. The expand listener then updates expandedGroup.
            if (groupPosition == expandedGroup) {
                return false;
            }

            binding.expandableList.collapseGroup(expandedGroup);
            binding.expandableList.expandGroup(groupPosition);
            return true;
        }
    };

    private final ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            CourseModel courseModel = (CourseModel) adapter.getChild(groupPosition, childPosition);

            Bundle args = new Bundle();

            args.putString("argument_course_id", courseModel.getObjectId());
            args.putString("argument_course_name", courseModel.getCourseName());
            UserModel user = (UserModel) ParseUser.getCurrentUser();
            // Every course in group 0 is passed as a favorite without asking the user. Courses in
            // other groups use the user's stored favorites.
            args.putBoolean("argument_is_favorite", groupPosition == 0 || user.isCourseAlreadyMyFavorite(courseModel));
            NavHostFragment.findNavController(CourseInfoListFragment.this).navigate(R.id.action_courseInfoListFragment_to_courseInfoDetailsFragment, args);

            return true;
        }
    };

    private final ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            expandedGroup = groupPosition;
            // Brings the opened group's header to the top of the list.
            binding.expandableList.smoothScrollToPositionFromTop(groupPosition, 0);
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Unlike the grouped list, no group shortcut applies here; the favorite flag comes
            // only from the user's stored favorites.
            CourseModel courseModel = rowAdapter.getItem(position);

            Bundle args = new Bundle();

            args.putString("argument_course_id", courseModel.getObjectId());
            args.putString("argument_course_name", courseModel.getCourseName());
            UserModel user = (UserModel) ParseUser.getCurrentUser();
            args.putBoolean("argument_is_favorite", user.isCourseAlreadyMyFavorite(courseModel));
            NavHostFragment.findNavController(CourseInfoListFragment.this).navigate(R.id.action_courseInfoListFragment_to_courseInfoDetailsFragment, args);
        }
    };
}
