/*
 * Per-course summary holding course details, a count, and score and putting lists whose averages
 * the getters recompute on each call.
 */
package tw.com.welnenix.android.infrastructure.dao;

import java.util.ArrayList;
import java.util.List;

public class PersonalGameSummary {

  private static final String TAG = PersonalGameSummary.class.getName();

  private String courseObjectId;
  private String courseName;
  private String courseImageUrl;
  /**
   * Changed only through setCount; adding scores or putts does not change it.
   */
  private int count;
  private float sumAverage;
  private float puttingAverage;
  private List<Integer> scoreList;
  private List<Integer> puttingList;

  /**
   * The list is created on first use, so before any add it stays null and the average getter
   * returns 0.
   */
  public void addPutting(int putt) {
    if (puttingList == null) {
      puttingList = new ArrayList<>();
    }

    puttingList.add(putt);
  }

  public void addScore(int score) {
    if (scoreList == null) {
      scoreList = new ArrayList<>();
    }

    scoreList.add(score);
  }

  public int getCount() {
    return count;
  }

  public String getCourseImageUrl() {
    return courseImageUrl;
  }

  public String getCourseName() {
    return courseName;
  }

  public String getCourseObjectId() {
    return courseObjectId;
  }

  /**
   * Recomputes from puttingList on every call and overwrites any value given to setPuttingAverage.
   * The sum is cast to float before dividing, so putts of 30 and 31 give 30.5 rather than 30, and
   * an empty non-null list gives NaN.
   */
  public float getPuttingAverage() {

    if (this.puttingList == null) {
      return 0.0f;
    }

    int i = 0;

    for (Integer putt : this.puttingList) {
      i = i + putt;
    }

    puttingAverage = (float)i / this.puttingList.size();
    return puttingAverage;
  }

  public List<Integer> getScoreList() {
    return scoreList;
  }

  public float getSumAverage() {
    if (this.scoreList == null) {
      return 0.0f;
    }

    int i = 0;

    for (Integer score : this.scoreList) {
      i = i + score;
    }

    // For scores 72, 80 and 85, the sum 237 divided by 3 gives 79.0.
    sumAverage = (float)i / this.scoreList.size();
    return sumAverage;
  }

  public void setCount(int i) {
    count = i;
  }

  public void setCourseImageUrl(String courseImageUrl) {
    this.courseImageUrl = courseImageUrl;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  public void setCourseObjectId(String objectId) {
    courseObjectId = objectId;
  }

  public void setPuttingAverage(float average) {
    puttingAverage = average;
  }

  public void setScoreList(List<Integer> scoreList) {
    this.scoreList = scoreList;
  }

  public void setSumAverage(float average) {
    this.sumAverage = average;
  }
}
