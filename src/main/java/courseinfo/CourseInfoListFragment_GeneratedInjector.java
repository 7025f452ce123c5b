package courseinfo;

import tw.com.welnenix.android.feature.more.course_info.CourseInfoListFragment;

/**
 * Member injection entry point for CourseInfoListFragment.
 */
public interface CourseInfoListFragment_GeneratedInjector {
    void injectCourseInfoListFragment(CourseInfoListFragment fragment);
}
