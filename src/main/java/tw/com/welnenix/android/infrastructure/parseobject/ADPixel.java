/*
 * Parse-backed ad tile with a type, title, color, image file, start and end dates, and a link to
 * the ADContent it opens. getADBlockSpan maps the type to a span of the dao ADBlockSpan type. The
 * view and click counters record use on the next save.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

import tw.com.welnenix.android.infrastructure.dao.ADBlockSpan;

/**
 * Its span type is tw.com.welnenix.android.infrastructure.dao.ADBlockSpan, not the inner class of
 * ADBlock.
 */
@ParseClassName("ADPixel")
public class ADPixel extends ParseObject {
    public static final String TYPE_A = "ADPixelTypeA";
    public static final String TYPE_B = "ADPixelTypeB";
    public static final String TYPE_C = "ADPixelTypeC";
    public static final String TYPE_D = "ADPixelTypeD";

    public static final String AD_CONTENT_KEY = "adContent";

    public static ParseQuery<ADPixel> getQuery() {
        return ParseQuery.getQuery(ADPixel.class);
    }

    public String getType() {
        return getString("type");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getColorHexString() {
        return getString("colorHexString");
    }

    public String getMessage() {
        return getString("message");
    }

    /**
     * Traced per type: TYPE_A gives 1×1.5, TYPE_B 1.5×2.25, TYPE_C 2×3 and TYPE_D 3×4.5, the same
     * 1.5 column-to-row ratio as ADBlock spans. Any other type returns the span with neither
     * setter called. A null type makes the switch throw NullPointerException.
     */
    public ADBlockSpan getADBlockSpan() {
        ADBlockSpan span = new ADBlockSpan();
        switch (getType()) {
            case TYPE_A:
                span.setRowSpan(1);
                span.setColumnSpan(1.5f);
                break;
            case TYPE_B:
                span.setRowSpan(1.5f);
                span.setColumnSpan(2.25f);
                break;
            case TYPE_C:
                span.setRowSpan(2);
                span.setColumnSpan(3);
                break;
            case TYPE_D:
                span.setRowSpan(3);
                span.setColumnSpan(4.5f);
                break;
        }
        return span;
    }

    public ParseFile getImage() {
        return getParseFile("image");
    }

    public void incrementViewCount() {
        increment("viewCount");
    }

    public void incrementClickCount() {
        increment("clickCount");
    }

    public ADContent getADContent() {
        return (ADContent) get(AD_CONTENT_KEY);
    }

    public String GetScrollDownTitle() {
        return getString("scrollDownTitle");
    }

    /**
     * Both dates are null when unset; nothing in this class compares them with the current time.
     */
    public Date getStartAt() {
        return getDate("startAt");
    }

    public Date getEndAt() {
        return getDate("endAt");
    }
}
