/*
 * Parse-backed magazine article with a layout type from the TYPE_ constants, a title, an aspect
 * ratio and a list of ADGalleryPixel items, the same item type that galleries use.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("ADMagazineArticle")
public class ADMagazineArticle extends ParseObject {
    public static final String TYPE_VERTICAL = "ADMagazineArticleVertical";
    public static final String TYPE_HORIZONTAL_WITH_TEXT = "ADMagazineArticleHorizontalWithText";
    public static final String TYPE_IMAGE_SCROLL = "ADMagazineArticleImageScroll";
    public static final String TYPE_IMAGE_WITH_TEXT_SCROLL
            = "ADMagazineArticleImageWithTextScroll";

    public static ParseQuery<ADMagazineArticle> getQuery() {
        return ParseQuery.getQuery(ADMagazineArticle.class);
    }

    public String getType() {
        return getString("type");
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * Converts the same way as ADGallery: a missing ratio gives 0, and a stored 0.75 gives 0.75f.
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
     * Uses the literal "galleryPixels" key, the same name ADGallery keeps in GALLERY_PIXELS_KEY,
     * so the two must stay in step.
     */
    public List<ADGalleryPixel> getGalleryPixels() {
        return (List<ADGalleryPixel>) get("galleryPixels");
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
