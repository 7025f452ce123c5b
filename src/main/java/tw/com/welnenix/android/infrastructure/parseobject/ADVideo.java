/*
 * Parse-backed video record with a type, URL, aspect ratio and a view counter that is applied on
 * save.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("ADVideo")
public class ADVideo extends ParseObject {
    public static ParseQuery<ADVideo> getQuery() {
        return ParseQuery.getQuery(ADVideo.class);
    }

    public String getType() {
        return getString("type");
    }

    public String getVideoURL() {
        return getString("videoURL");
    }

    /**
     * A missing ratio returns 0; otherwise the stored number comes back as a float, so a stored
     * 1.5 gives 1.5f.
     */
    public float getAspectRatio() {
        Number number = getNumber("aspectRatio");

        if (number == null) {
            return 0;
        } else {
            return number.floatValue();
        }
    }

    public String getNote() {
        return getString("note");
    }

    public void incrementViewCount() {
        increment("viewCount");
    }
}
