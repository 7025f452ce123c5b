package courseinfo;

import tw.com.welnenix.android.feature.more.course_info.CourseInfoDetailsFragment;

/**
 * Member injection entry point for CourseInfoDetailsFragment.
 */
public interface CourseInfoDetailsFragment_GeneratedInjector {
    void injectCourseInfoDetailsFragment(CourseInfoDetailsFragment fragment);
}
