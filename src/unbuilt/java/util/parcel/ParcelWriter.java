package util.parcel;

import styling.TextStyleRecord;

import android.os.Parcel;
import android.util.Base64;

import format.TextAlignment;
import format.TextDirection;
import format.LineHeight;

import layout.TextDecoration;
import layout.FloatPoint;
import layout.LengthUnit;

import unit.ColorConstants;
import unit.ColorSpaceId;

import graphics.Shadow;
import graphics.Color2;

/**
 * Writes the fields of a style record into a Parcel as tag byte plus payload, so the result can be
 * exported with toBase64 and read back by ParcelReader. The single write methods are public and
 * can also be called directly. reset replaces the parcel to start a new stream.
 */
public final class ParcelWriter {
    /**
     * Not final because reset swaps in a fresh parcel.
     */
    private Parcel parcel;

    /**
     * Fields are written in tag order 1 to 12, and only when set. Unspecified colors and null
     * objects are skipped, so an empty record writes nothing. The reader dispatches on each tag,
     * so it relies on the tag values, not on their order.
     */
    public final void writeStyleRecord(TextStyleRecord styleRecord) {
        if (!Color2.equalsValue(styleRecord.getColor(), Color2.Companion.getUnspecified())) {
            writeByte((byte) 1);
            writeColor(styleRecord.getColor());
        }
        if (!ColorConstants.equalsValue(styleRecord.getPackedColor(), ColorConstants.Companion.getUnspecified())) {
            writeByte((byte) 2);
            writePackedColor(styleRecord.getPackedColor());
        }
        LineHeight lineHeight = styleRecord.getLineHeight();
        if (lineHeight != null) {
            writeByte((byte) 3);
            writeLineHeight(lineHeight);
        }
        TextAlignment alignment = styleRecord.getAlignment();
        if (alignment != null) {
            // Unboxed to the raw int that writeAlignment compares against the known constants.
            int alignment2 = alignment.unbox();
            writeByte((byte) 4);
            writeAlignment(alignment2);
        }
        TextDirection direction = styleRecord.getDirection();
        if (direction != null) {
            int direction2 = direction.unbox();
            writeByte((byte) 5);
            writeDirection(direction2);
        }
        String localeList = styleRecord.getLocaleList();
        if (localeList != null) {
            writeByte((byte) 6);
            writeString(localeList);
        }
        if (!ColorConstants.equalsValue(styleRecord.getSecondaryPackedColor(), ColorConstants.Companion.getUnspecified())) {
            writeByte((byte) 7);
            writePackedColor(styleRecord.getSecondaryPackedColor());
        }
        LengthUnit background = styleRecord.getLengthUnit();
        if (background != null) {
            // Unboxed to the raw float, which writeLength writes as 4 bytes.
            float background2 = background.unbox();
            writeByte((byte) 8);
            writeLength(background2);
        }
        FloatPoint baselineShift = styleRecord.getFloatPoint();
        if (baselineShift != null) {
            writeByte((byte) 9);
            writeFloatPoint(baselineShift);
        }
        if (!Color2.equalsValue(styleRecord.getSecondaryColor(), Color2.Companion.getUnspecified())) {
            writeByte((byte) 10);
            writeColor(styleRecord.getSecondaryColor());
        }
        TextDecoration localeList2 = styleRecord.getTextDecoration();
        if (localeList2 != null) {
            writeByte((byte) 11);
            writeTextDecoration(localeList2);
        }
        Shadow background3 = styleRecord.getShadow();
        if (background3 != null) {
            writeByte((byte) 12);
            writeShadow(background3);
        }
    }

    public final void writeByte(byte b) {
        parcel.writeByte(b);
    }

    public final void writeColor(long color) {
        writeLong(color);
    }

    public final void writeLong(long value) {
        parcel.writeLong(value);
    }

    public final void writePackedColor(long packedColor) {
        long space = ColorConstants.getSpace(packedColor);
        // Space id 0 means unspecified, 1 primary and 2 secondary; any other space also gets 0.
        byte id = (byte) (
                ColorSpaceId.equalsValue(space, ColorSpaceId.Companion.getUnspecified()) ? 0 :
                        ColorSpaceId.equalsValue(space, ColorSpaceId.Companion.getPrimary()) ? 1 :
                                ColorSpaceId.equalsValue(space, ColorSpaceId.Companion.getSecondary()) ? 2 : 0);
        writeByte(id);
        // The float value follows only when the space is not unspecified, which keeps the
        // unspecified case to a single byte.
        if (!ColorSpaceId.equalsValue(ColorConstants.getSpace(packedColor), ColorSpaceId.Companion.getUnspecified())) {
            writeFloat(ColorConstants.getValue(packedColor));
        }
    }

    public final void writeFloat(float value) {
        parcel.writeFloat(value);
    }

    public final void writeLength(float length) {
        writeFloat(length);
    }

    public final void writeAlignment(int alignment) {
        // Default alignment becomes 0 and alternate becomes 1; any other value is written as 0.
        byte value = (byte) (TextAlignment.equalsValue(alignment, TextAlignment.Companion.getDefault()) ? 0
                : TextAlignment.equalsValue(alignment, TextAlignment.Companion.getAlternate()) ? 1 : 0);
        writeByte(value);
    }

    public final void writeDirection(int direction) {
        TextDirection.Companion companion = TextDirection.Companion;
        // Default, primary, secondary and tertiary directions become 0 to 3; any other value is
        // written as 0.
        byte id = (byte) (TextDirection.equalsValue(direction, companion.getDefault()) ? 0 :
                TextDirection.equalsValue(direction, companion.getPrimary()) ? 1 :
                        TextDirection.equalsValue(direction, companion.getSecondary()) ? 2 :
                                TextDirection.equalsValue(direction, companion.getTertiary()) ? 3 : 0);
        writeByte(id);
    }

    public final void writeLineHeight(LineHeight lineHeight) {
        writeInt(lineHeight.getValue());
    }

    public final void writeInt(int value) {
        parcel.writeInt(value);
    }

    public final void writeTextDecoration(TextDecoration textDecoration) {
        writeInt(textDecoration.getMask());
    }

    public final void writeFloatPoint(FloatPoint floatPoint) {
        writeFloat(floatPoint.getX());
        writeFloat(floatPoint.getY());
    }

    public final void writeString(String s) {
        parcel.writeString(s);
    }

    public final void writeShadow(Shadow shadow) {
        writeColor(shadow.getColor());
        // The offset long is split into its high and low 32 bits, each written as a float, high
        // half first. ParcelReader joins them again in that order.
        writeFloat(Float.intBitsToFloat((int) (shadow.getOffset() >> 32)));
        writeFloat(Float.intBitsToFloat((int) (shadow.getOffset() & 4294967295L)));
        writeFloat(shadow.getBlurRadius());
    }

    public final String toBase64() {
        // Marshals everything written so far; flag 0 is the default Base64 mode, which
        // ParcelReader decodes with the same flag.
        return Base64.encodeToString(parcel.marshall(), 0);
    }

    public final void reset() {
        // The old parcel goes back to the pool and must not be touched again. The freshly obtained
        // parcel means later writes start an empty stream.
        parcel.recycle();
        Parcel newParcel = Parcel.obtain();
        parcel = newParcel;
    }

    public ParcelWriter() {
        Parcel obtain = Parcel.obtain();
        this.parcel = obtain;
    }
}
