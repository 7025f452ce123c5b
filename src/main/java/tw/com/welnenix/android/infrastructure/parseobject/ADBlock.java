/*
 * Parse-backed layout block that holds a list of ADPixel records and turns its type string into a
 * fixed list of spans. getRowBlockSpanList builds a fresh list on every call from the type alone,
 * without reading the pixel array. Every span it creates has a column span of 1.5 times its row
 * span.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("ADBlock")
public class ADBlock extends ParseObject {
    public static final String TYPE_A = "ADBlockTypeA";
    public static final String TYPE_B = "ADBlockTypeB";
    public static final String TYPE_C = "ADBlockTypeC";
    public static final String TYPE_D = "ADBlockTypeD";
    public static final String
            TYPE_E = "ADBlockTypeE";

    /**
     * Key for the stored array of ADPixel records read by getPixelArray.
     */
    public static final String PIXEL_ARRAY_KEY = "pixelArray";

    public static ParseQuery<ADBlock> getQuery() {
        return ParseQuery.getQuery(ADBlock.class);
    }

    public int getIndex() {
        return getInt("index");
    }

    public String getType() {
        return getString("type");
    }

    /**
     * Unchecked cast of the stored array; it returns null when the field is absent.
     */
    public List<ADPixel> getPixelArray() {
        return (List<ADPixel>) get(PIXEL_ARRAY_KEY);
    }

    /**
     * Traced per type: TYPE_A gives three 1×1.5 spans, TYPE_B two 1.5×2.25, TYPE_C a 2×3 span then
     * two 1×1.5, TYPE_D two 1×1.5 then a 2×3, and TYPE_E one 3×4.5. Any other type returns an
     * empty list. A null type makes the string switch throw NullPointerException.
     */
    public List<ADBlockSpan> getRowBlockSpanList() {
        List<ADBlockSpan> list = new ArrayList<>();

        switch (getType()) {
            case TYPE_A:
                for (int index=0; index<3; index++) {
                    list.add(new ADBlockSpan(1.0f, 1.5f));
                }
                break;
            case TYPE_B:
                for (int index=0; index<2; index++) {
                    list.add(new ADBlockSpan(1.5f, 2.25f));
                }
                break;
            case TYPE_C:
                for (int index=0; index<3; index++) {
                    ADBlockSpan span;
                    if (index == 0) {
                        span = new ADBlockSpan(2, 3);
                    } else {
                        span = new ADBlockSpan(1, 1.5f);
                    }
                    list.add(span);
                }
                break;
            case TYPE_D:
                for (int index=0; index<3; index++) {
                    ADBlockSpan span;
                    if (index < 2) {
                        span = new ADBlockSpan(1, 1.5f);
                    } else {
                        span = new ADBlockSpan(2, 3);
                    }
                    list.add(span);
                }
                break;
            case TYPE_E:
                list.add(new ADBlockSpan(3, 4.5f));
                break;
        }

        return list;
    }

    /**
     * Not a static class, so each instance needs an enclosing ADBlock, as getRowBlockSpanList
     * supplies.
     */
    public class ADBlockSpan {
        private float rowSpan;
        private float columnSpan;

        public float getColumnSpan() {
            return columnSpan;
        }

        public float getRowSpan() {
            return rowSpan;
        }

        public void setColumnSpan(float columnSpan) {
            this.columnSpan = columnSpan;
        }

        public void setRowSpan(float rowSpan) {
            this.rowSpan = rowSpan;
        }

        /**
         * Leaves both spans at 0 until the setters are called.
         */
        public ADBlockSpan() {

        }

        public ADBlockSpan(float rowSpan, float columnSpan) {
            this.rowSpan = rowSpan;
            this.columnSpan = columnSpan;
        }
    }
}
