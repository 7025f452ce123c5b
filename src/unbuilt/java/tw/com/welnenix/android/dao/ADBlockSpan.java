/*
 * Holds a row span and a column span as floats. The two-argument constructor takes the row span
 * first, which is the reverse of the order the fields are declared in.
 */
package tw.com.welnenix.android.dao;

public class ADBlockSpan {
    private float columnSpan;
    private float rowSpan;

    public ADBlockSpan() {
    }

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

    public ADBlockSpan(float rowSpan, float columnSpan) {
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }

}
