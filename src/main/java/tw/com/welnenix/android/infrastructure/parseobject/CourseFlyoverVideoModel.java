/*
 * Typed read access to a Parse "CourseFlyoverVideoModel" record: a video name, a high-quality MP4
 * URL and a video key, each read as a string that is null when its field is unset.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("CourseFlyoverVideoModel")
public class CourseFlyoverVideoModel extends ParseObject {
	/**
	 * Public so code outside this class can name these columns.
	 */
	public static final String VIEW_COUNT = "viewCount";
	private static final String VIDEO_NAME_KEY_ID = "videoName";
	public static final String MP4_HIGH_QUALITY_URL_KEY = "mp4HighQualityURL";
	private static final String YOUTUBE_KEY = "youtubeKey";

	public static ParseQuery<CourseFlyoverVideoModel> getQuery() {
		return ParseQuery.getQuery(CourseFlyoverVideoModel.class);
	}

	public String getVideoName() {
		return getString(VIDEO_NAME_KEY_ID);
	}

	public String getMp4HighQualityURL() {
		return getString(MP4_HIGH_QUALITY_URL_KEY);
	}

	public String getYoutubeKey() {
		return getString(YOUTUBE_KEY);
	}
}
