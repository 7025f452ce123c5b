/*
 * Declares the one method a component uses to inject CourseListDialog.
 */
package tw.com.welnenix.android.score.ui;

public interface CourseListDialog_GeneratedInjector {
  void injectCourseListDialog(CourseListDialog courseListDialog);
}
