/*
 * Cell descriptor for an asymmetric grid. It holds a position, row and column spans, an image URL
 * and a block color string, and it can be passed between components as a Parcelable. The parcel
 * form carries the column span, row span and position.
 */
package tw.com.welnenix.android.infrastructure.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.felipecsl.asymmetricgridview.AsymmetricItem;

public class MemberActivityItem
        implements Parcelable, AsymmetricItem {

    /**
     * Rebuilds items through the private Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<MemberActivityItem> CREATOR = new Parcelable.Creator<MemberActivityItem>() {

        @Override
        public MemberActivityItem createFromParcel(Parcel parcel) {
            return new MemberActivityItem(parcel);
        }

        @Override
        public MemberActivityItem[] newArray(int size) {
            return new MemberActivityItem[size];
        }
    };
    private float columnSpan;
    private String blockColor;
    private int position;
    private float rowSpan;
    private String imageUrl;

    public String getBlockColor() {
        return blockColor;
    }

    public float getColumnSpan() {
        return columnSpan;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public float getRowSpan() {
        return rowSpan;
    }


    /**
     * Reads must follow the write order exactly: column span, row span, then position. Swapping
     * the two float reads would silently exchange the spans.
     */
    private void readFromParcel(Parcel parcel) {
        columnSpan = parcel.readFloat();
        rowSpan = parcel.readFloat();
        position = parcel.readInt();

    }

    public void setBlockColor(String type) {
        blockColor = type;
    }

    public void setColumnSpan(float colSpan) {
        columnSpan = colSpan;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setRowSpan(float rSpan) {
        rowSpan = rSpan;
    }

    @Override
    public String toString() {
        // Prints rows before columns; for example, position 3 with row span 2.0 and column span
        // 1.0 gives "3: 2.0x1.0".
        return String.format("%s: %sx%s", position, rowSpan, columnSpan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(columnSpan);
        parcel.writeFloat(rowSpan);
        parcel.writeInt(position);
    }

    private MemberActivityItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Arguments come in column-then-row order, the reverse of the order toString prints them in.
     */
    public MemberActivityItem(int pos, float colSpan, float rSpan, String url, String type) {
        position = pos;
        columnSpan = colSpan;
        rowSpan = rSpan;
        imageUrl = url;
        blockColor = type;
    }
}
