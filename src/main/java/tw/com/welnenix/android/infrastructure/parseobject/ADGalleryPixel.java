/*
 * Parse-backed item shown inside a gallery or magazine article. It carries text, an image URL,
 * button styling, a button action with its destination, and a view counter.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("ADGalleryPixel")
public class ADGalleryPixel extends ParseObject {
    /**
     * The only action value named here; getButtonAction returns the raw string, so callers compare
     * it against this constant.
     */
    public static final String BUTTON_ACTION_OPEN_WEBSITE = "OPEN_WEBSITE";

    public static ParseQuery<ADGalleryPixel> getQuery() {
        return ParseQuery.getQuery(ADGalleryPixel.class);
    }

    public String getText() {
        return getString("text");
    }

    public String getImageURL() {
        return getString("imageURL");
    }

    public String getButtonTitle() {
        return getString("buttonTitle");
    }

    public String getButtonAction() {
        return getString("buttonAction");
    }

    public String getButtonDestination() {
        return getString("buttonDestination");
    }

    public String getButtonColor() {
        return getString("buttonColor");
    }

    public String getButtonTitleColor() {
        return getString("buttonTitleColor");
    }

    public String getNote() {
        return getString("note");
    }

    /**
     * Adds one to viewCount on the next save.
     */
    public void incrementViewCount() {
        increment("viewCount");
    }
}
