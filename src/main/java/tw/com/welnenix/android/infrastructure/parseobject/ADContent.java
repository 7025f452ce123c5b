/*
 * Parse-backed container for one ad's content, tagged by a type string meant to match one of the
 * AD_CONTENT_ constants. Typed accessors return the linked magazines, galleries, coupon, video,
 * form and phone records. The accessors for linked records cast the raw field, so a field holding
 * another type throws ClassCastException and a missing field gives null.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("ADContent")
public class ADContent extends ParseObject {
    public static final String AD_CONTENT_MAGAZINE = "ADContentMagazine";
    public static final String AD_CONTENT_COUPON = "ADContentCoupon";
    public static final String AD_CONTENT_VERTICAL_GALLERY = "ADContentVerticalGallery";
    public static final String AD_CONTENT_HORIZONTAL_GALLERY = "ADContentHorizontalGallery";
    public static final String AD_CONTENT_VERTICAL_VIDEO = "ADContentVerticalVideo";
    public static final String AD_CONTENT_HORIZONTAL_VIDEO = "ADContentHorizontalVideo";

    /**
     * Keys for the linked records; pointers returned by a query carry only an object id unless the
     * query included them or they are fetched.
     */
    public static final String MAGAZINES_KEY = "magazines";
    public static final String COUPON_KEY = "coupon";
    public static final String GALLERIES_KEY = "galleries";
    public static final String VIDEO_KEY = "video";
    public static final String FORM_KEY = "form";
    public static final String PHONE_KEY = "phone";

    public static ParseQuery<ADContent> getQuery() {
        return ParseQuery.getQuery(ADContent.class);
    }

    public String getType() {
        return getString("type");
    }

    public String getNote() {
        return getString("note");
    }

    public String getScrollDownTitle() {
        return getString("scrollDownTitle");
    }

    public List<ADMagazine> getMagazines() {
        return (List<ADMagazine>) get(MAGAZINES_KEY);
    }

    public ADCoupon getCoupon() {
        return (ADCoupon) get(COUPON_KEY);
    }

    public List<ADGallery> getGalleries() {
        return (List<ADGallery>) get(GALLERIES_KEY);
    }

    /**
     * Reads "content" as a list of strings through an unchecked cast, so element types are checked
     * only when each element is used.
     */
    public List<String> getContent() {
        return (List<String>) get("content");
    }

    public ADVideo getVideo() {
        return (ADVideo) get(VIDEO_KEY);
    }

    public ADForm getForm() {
        return (ADForm) get(FORM_KEY);
    }

    public ADPhone getPhone() {
        return (ADPhone) get(PHONE_KEY);
    }
}
