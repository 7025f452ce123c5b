/*
 * Holds a mutable pair of float row and column spans, set through the constructor or setters and
 * read back through getters.
 */
package tw.com.welnenix.android.infrastructure.dao;

public class ADBlockSpan {
	private float rowSpan;
	private float columnSpan;

	public ADBlockSpan() {
	}

	public ADBlockSpan(float rowSpan, float columnSpan) {
		this.rowSpan = rowSpan;
		this.columnSpan = columnSpan;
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
}
