/*
 * Gathers one course's rounds for a player. Scores and putts are appended one at a time into
 * lazily created lists, and the two average getters recompute from those lists on every call. The
 * count, course name, image URL and object id are set separately and are not tied to the list
 * sizes.
 */
package tw.com.welnenix.android.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonalGameSummary {
	@SuppressWarnings("unused")
	private static final String TAG = PersonalGameSummary.class.getName();
	private String courseName;
	private List<Integer> scoreList;
	private List<Integer> puttingList;
	private float puttingAverage;
	private float sumAverage;
	private int count;
	private String courseImageUrl;
	private String courseObjectId;

	public void addPutting(int score) {
		if (puttingList == null) {
			puttingList = new ArrayList<Integer>();
		}
		puttingList.add(score);
	}

	public void addScore(int score) {
		if (scoreList == null) {
			scoreList = new ArrayList<Integer>();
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
	 * Sums the putts and divides as float, e.g. 2, 1 and 3 give 6 / 3 = 2.0. With no putts added
	 * it returns 0 without touching the stored field, and otherwise each call overwrites any value
	 * given to setPuttingAverage.
	 */
	public float getPuttingAverage() {
		if (puttingList == null) {
			return 0;
		}
		int value = 0;
		Iterator<Integer> iterator = puttingList.iterator();
		while (iterator.hasNext()) {
			int score = iterator.next();
			value += score;
		}
		puttingAverage = (float) value / puttingList.size();
		return puttingAverage;
	}

	public List<Integer> getScoreList() {
		return scoreList;
	}

	public float getSumAverage() {
		if (scoreList == null) {
			return 0;
		}
		int value = 0;
		Iterator<Integer> iterator = scoreList.iterator();
		while (iterator.hasNext()) {
			value += iterator.next();
		}
		// A list set through setScoreList but left empty gives 0f / 0, which is NaN, not 0.
		sumAverage = (float) value / scoreList.size();
		return sumAverage;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCourseImageUrl(String courseImageUrl) {
		this.courseImageUrl = courseImageUrl;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseObjectId(String courseObjectId) {
		this.courseObjectId = courseObjectId;
	}

	public void setPuttingAverage(float puttingAverage) {
		this.puttingAverage = puttingAverage;
	}

	public void setScoreList(List<Integer> scoreList) {
		this.scoreList = scoreList;
	}

	public void setSumAverage(float sumAverage) {
		this.sumAverage = sumAverage;
	}
}
