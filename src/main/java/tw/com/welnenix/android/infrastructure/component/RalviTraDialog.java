/*
 * Shows a searchable list of courses in a dialog fragment, passes the picked course id to a
 * listener and dismisses. onCreateView binds the views and asks the injected repository for
 * courses. The repository's callback, onCoursesLoaded, rebuilds the list adapter from the
 * snapshots, reapplies the current search text and updates a status panel for loading, failure or
 * an empty result. The retry button reloads with a forced refresh. onDestroyView drops all view
 * references, so callbacks that arrive later are ignored.
 */
package tw.com.welnenix.android.infrastructure.component;

import app.course.ScorecardCourseRepository;

import app.dto.ScorecardCourseSnapshot;
import app.dto.RalviTraRowDto;

import app.course.LoadState;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.adapter.RalviTraAdapter;

public class RalviTraDialog extends ComponentFragment {

    private static final String TAG = "tw.com.welnenix.android.infrastructure.component.e";

    // 由 RalviTraBinder 注入
    ScorecardCourseRepository presenter;
    private CoursePickedListener listener;
    private ListView listView;
    private EditText searchInput;
    private RalviTraAdapter adapter;
    private boolean hasCourses;
    private LinearLayout statusContainer;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button retryButton;
    /**
     * Filters on every text change; typing before the first load ends is ignored because the
     * adapter is still null.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter != null) {
                adapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // The item comes from the adapter, which is filtered, so the position matches the row
            // the user sees.
            RalviTraRowDto course = (RalviTraRowDto) listView.getItemAtPosition(position);
            if(listener != null){
                listener.onCoursePicked(course.getObjectId());
            }
            // Dismisses even when no listener is set.
            dismiss();

        }

    };

    /**
     * Creates the dialog with no argument bundle; the pick listener must be set separately with
     * setOnCoursePickedListener.
     */
    public static RalviTraDialog newInstance() {
        RalviTraDialog fragment = new RalviTraDialog();
        return fragment;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public RalviTraDialog(){
    }

    public void setOnCoursePickedListener(CoursePickedListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 無標題的對話框樣式
        setStyle(STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_ralvitra, container, false );

        listView = (ListView)rootView.findViewById(R.id.course_lv_course_list);
        listView.setOnItemClickListener(itemClickListener);
        statusContainer = (LinearLayout)rootView.findViewById(R.id.course_ll_picker_status);
        progressBar = (ProgressBar)rootView.findViewById(R.id.course_pb_picker_progress);
        statusText = (TextView)rootView.findViewById(R.id.course_tv_picker_status);
        retryButton = (Button)rootView.findViewById(R.id.course_btn_picker_retry);
        retryButton.setOnClickListener(this::onRetryClick);

        searchInput = (EditText)rootView.findViewById(R.id.course_et_keyword);
        searchInput.addTextChangedListener(searchWatcher);
        // Starts with a normal load; later results arrive through onCoursesLoaded.
        loadCourses(false);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Dialog dialog = getDialog();
            if(dialog != null){
                android.view.Window window = dialog.getWindow();
                if(window != null) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the views makes late repository callbacks hit the null guard in
        // onCoursesLoaded. Resetting hasCourses means a new view starts as if no courses were
        // shown.
        super.onDestroyView();
        listView = null;
        searchInput = null;
        adapter = null;
        hasCourses = false;
        statusContainer = null;
        progressBar = null;
        statusText = null;
        retryButton = null;
    }

    /**
     * A null list is a state-only update, so the status reflects courses shown earlier. Example:
     * REFRESH_FAILED with null after five courses were shown keeps the list and shows the failure
     * panel with retry.
     */
    private void onCoursesLoaded(List<ScorecardCourseSnapshot> courses, LoadState state) {
        if (listView == null) {
            return;
        }

        if (courses != null) {
            showCourses(courses);
        }
        updateStatus(state, hasCourses);
    }

    private void onRetryClick(View view) {
        loadCourses(true);
    }

    private void loadCourses(boolean forceRefresh) {
        presenter.loadCourses(forceRefresh, this::onCoursesLoaded);
    }

    private void showCourses(List<ScorecardCourseSnapshot> courses) {
        // hasCourses counts the unfiltered list, so a search with no matches still counts as
        // having courses.
        hasCourses = !courses.isEmpty();
        // A new adapter is built on each load, which drops any earlier filter; the lines below
        // reapply the current query.
        adapter = new RalviTraAdapter(getActivity(), R.layout.item_ralvitra_course, R.id.course_tv_list_item_name, toCourseItems(courses));
        listView.setAdapter(adapter);
        CharSequence query = searchInput == null ? null : searchInput.getText();
        if (query != null && query.length() > 0) {
            adapter.getFilter().filter(query);
        }
    }

    private void updateStatus(LoadState state, boolean hasCourses) {
        if (statusContainer == null) {
            return;
        }

        // Example outcomes: LOADING with no courses shows the spinner and loading text; REFRESHING
        // with courses hides the panel; FAILED with courses shows the failure text and retry but
        // no spinner.
        boolean isLoading = state == LoadState.LOADING || state == LoadState.REFRESHING;
        boolean isFailed = state == LoadState.FAILED || state == LoadState.REFRESH_FAILED;
        if (hasCourses && !isFailed) {
            statusContainer.setVisibility(View.GONE);
            return;
        }

        statusContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(isLoading && !hasCourses ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(isFailed ? View.VISIBLE : View.GONE);
        if (isFailed) {
            statusText.setText(R.string.ralvitra_courses_failed);
        } else if (isLoading) {
            statusText.setText(R.string.ralvitra_courses_loading);
        } else {
            // Reached when the list is empty and the state is neither loading nor failed.
            statusText.setText(R.string.ralvitra_courses_empty);
        }
    }

    /**
     * Maps snapshots one-to-one and in order to rows holding the id, the course name and the
     * default course name.
     */
    private List<RalviTraRowDto> toCourseItems(List<ScorecardCourseSnapshot> courses) {
        List<RalviTraRowDto> items = new ArrayList<>();
        for (ScorecardCourseSnapshot course : courses) {
            items.add(new RalviTraRowDto(course.getObjectId(), course.getCourseName(), course.getDefaultCourseName()));
        }
        return items;
    }

    public interface CoursePickedListener{
        /**
         * Receives the object id of the clicked row.
         */
        void onCoursePicked(String courseId);
    }
}
