/*
 * Single-method callback interface; implementers supply onLoadedCourseData, which takes no
 * arguments and returns nothing.
 */
package tw.com.welnenix.android.infrastructure.dao;

public abstract interface LoadCourseDataListener
{
  public abstract void onLoadedCourseData();
}
