/*
 * Holds one grid cell's column and row span, position, image URL and block colour, and carries
 * them across a Parcel. The spans reach grid code through the GridSpanItem getters. CREATOR builds
 * items from a Parcel through the private Parcel constructor, which calls readFromParcel; that
 * must mirror writeToParcel field for field, or values land in the wrong fields.
 */
package tw.com.welnenix.android.dao;

import android.os.Parcel;
import android.os.Parcelable;

import grid.GridSpanItem;

/**
 * Item of activity (Pixel)
 */
public class MemberActivityItem implements GridSpanItem {
    private float columnSpan;
    private float rowSpan;
    private String blockColor;
    private String imageUrl;
    private int position;

    /**
     * Android looks up a public static field with exactly this name to rebuild items, so renaming
     * or removing it breaks unparceling.
     */
    public static final Parcelable.Creator<MemberActivityItem> CREATOR =
            new Parcelable.Creator<MemberActivityItem>() {
        @Override
        public MemberActivityItem createFromParcel(Parcel parcel) {
            return new MemberActivityItem(parcel);
        }

        @Override
        public MemberActivityItem[] newArray(int i) {
            // Returns an array of i null slots, which Parcel fills when reading a typed array.
            return new MemberActivityItem[i];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order writeToParcel writes: columnSpan, rowSpan, position, imageUrl,
     * blockColor.
     */
    private void readFromParcel(Parcel parcel) {
        columnSpan = parcel.readFloat();
        rowSpan = parcel.readFloat();
        position = parcel.readInt();
        imageUrl = parcel.readString();
        blockColor = parcel.readString();
    }

    public String getBlockColor() {
        return blockColor;
    }

    @Override
    public float getColumnSpan() {
        return columnSpan;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public float getRowSpan() {
        return rowSpan;
    }

    public void setBlockColor(String blockColor) {
        this.blockColor = blockColor;
    }

    public void setColumnSpan(float columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRowSpan(float rowSpan) {
        this.rowSpan = rowSpan;
    }

    @Override
    public String toString() {
        // Prints rows before columns, for example "3: 2.0x1.0".
        return String.format("%s: %sx%s", position, rowSpan, columnSpan);
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        // Spans are written as floats, so fractional values such as 1.5 come back unchanged.
        parcel.writeFloat(columnSpan);
        parcel.writeFloat(rowSpan);
        parcel.writeInt(position);
        // writeString and readString both accept null, so a missing image URL or colour comes back
        // as null.
        parcel.writeString(imageUrl);
        parcel.writeString(blockColor);
    }

    private MemberActivityItem(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * The argument order is position, columnSpan, rowSpan, which is not the same as ADBlockSpan's
     * row-first constructor.
     */
    public MemberActivityItem(int position, float columnSpan, float rowSpan, String imageUrl, String blockColor){
        this.position = position;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.imageUrl = imageUrl;
        this.blockColor = blockColor;
    }
}
