/*
 * Parse-backed gallery of ADGalleryPixel items with a layout type from the TYPE_ constants, a
 * caption title, an aspect ratio and a view counter that is applied on save.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("ADGallery")
public class ADGallery extends ParseObject {
    public static final String TYPE_HORIZONTAL_WITH_TEXT = "ADGalleryHorizontalWithText";
    public static final String TYPE_HORIZONTAL_WITH_CAPTION = "ADGalleryHorizontalWithCaption";
    public static final String TYPE_VERTICAL = "ADGalleryVertical";
    public static final String TYPE_HORIZONTAL_WITH_DYNAMIC_TEXT
            = "ADGalleryHorizontalWithDynamicText";
    public static final String TYPE_HORIZONTAL = "ADGalleryHorizontal";

    public static final String GALLERY_PIXELS_KEY = "galleryPixels";

    public static ParseQuery<ADGallery> getQuery() {
        return ParseQuery.getQuery(ADGallery.class);
    }

    public String getType() {
        return getString("type");
    }

    public String getCaptionTitle() {
        return getString("captionTitle");
    }

    /**
     * A missing ratio yields 0. Otherwise the stored number of any numeric type is converted, so 2
     * stored as an integer returns 2.0f. Callers that divide by the result need to handle 0.
     */
    public float getAspectRatio() {
        Number number = getNumber("aspectRatio");

        if (number == null) {
            return 0;
        } else {
            return number.floatValue();
        }
    }

    /**
     * Unchecked cast of the stored array; it returns null when the field is absent.
     */
    public List<ADGalleryPixel> getGalleryPixels() {
        return (List<ADGalleryPixel>) get(GALLERY_PIXELS_KEY);
    }

    public String getNote() {
        return getString("note");
    }

    public void incrementViewCount() {
        increment("viewCount");
    }
}
