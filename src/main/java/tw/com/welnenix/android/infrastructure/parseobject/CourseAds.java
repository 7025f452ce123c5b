/*
 * Read-only view of a Parse "CourseAds" record. Typed getters expose its image and animated files,
 * name, expiry date, video link and index from the stored keys, and getQuery starts a typed query
 * for these records.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("CourseAds")
public class CourseAds extends ParseObject {

    public static ParseQuery<CourseAds> getQuery() {
        return ParseQuery.getQuery(CourseAds.class);
    }

    public ParseFile getAdImage() {
        return getParseFile("adImage");
    }

    public ParseFile getAdGif() {
        return getParseFile("adGif");
    }

    public String getAdName() {
        return getString("name");
    }

    public Date getExpiredDate() {
        return getDate("expiredDate");
    }

    public String getVideoLink() {
        return getString("videoLink");
    }

    /**
     * Parse's getInt gives 0 when "adIndex" is unset, so an ad without an index reads as 0.
     */
    public int getAdIndex() {
        return getInt("adIndex");
    }
}
