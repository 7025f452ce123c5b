package util.parcel;

import collections.ListUtils;

import styling.TextStyleRecord;

import android.os.Parcel;
import android.util.Base64;

import format.TextAlignment;
import format.TextDirection;
import format.LineHeight;

import layout.TextDecoration;
import layout.FloatPoint;
import layout.LengthUnit;

import unit.ColorSpaces;
import unit.ColorSpaceId;
import unit.ColorConstants;

import graphics.ColorCodec;
import graphics.Shadow;
import graphics.Color2;

import geometry.Offset;

/**
 * Rebuilds a style record from the Base64 form made by ParcelWriter. Each field is stored as one
 * tag byte followed by its payload.
 */
public final class ParcelReader {
    /**
     * Owned by this reader; every read below advances its position.
     */
    private final Parcel parcel;

    /**
     * A color takes 8 bytes, one long, which ColorCodec turns back into a color value.
     */
    public final long readColor() {
        return ColorCodec.decode(Color2.Companion, parcel.readLong());
    }

    /**
     * Byte 0 maps to the default and byte 1 to the alternate alignment. Any other byte also falls
     * back to the default, matching the writer's fallback of 0.
     */
    public final int readAlignment() {
        byte type = readTag();
        return (type == 0) ? TextAlignment.Companion.getDefault()
                : (type == 1) ? TextAlignment.Companion.getAlternate()
                : TextAlignment.Companion.getDefault();
    }

    /**
     * Bytes 0 to 3 map to default, primary, secondary and tertiary directions; any other byte
     * gives the default.
     */
    public final int readDirection() {
        byte type = readTag();
        return (type == 0) ? TextDirection.Companion.getDefault()
                : (type == 1) ? TextDirection.Companion.getPrimary()
                : (type == 3) ? TextDirection.Companion.getTertiary()
                : (type == 2) ? TextDirection.Companion.getSecondary()
                : TextDirection.Companion.getDefault();
    }

    public final LineHeight readLineHeight() {
        return new LineHeight(readInt());
    }


    public final TextStyleRecord readStyleRecord() {
        // Every field starts as zero or null, and a field is set only when its tag appears in the
        // stream.
        TextStyleBuilder styleBuilder = new TextStyleBuilder(
                0L,
                0L,
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0x3fff,
                null);

        // The loop needs at least a tag byte plus one more byte. A lone final byte is never read
        // as a tag.
        while (parcel.dataAvail() > 1) {
            byte tag = readTag();
            // A tag matching no case consumes only its own byte, and the next byte is then read as
            // a tag.
            switch (tag) {
                case 1:
                    // Each case first checks that its whole payload remains, here 8 bytes.
                    // Example: with 6 bytes left, the partial builder is returned and nothing more
                    // is read.
                    if (available() < 8) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setColor(readColor());
                    continue;
                case 2:
                    // Needs 5 bytes: a color-space byte plus a 4-byte float.
                    if (available() < 5) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setPackedColor(readPackedColor());
                    continue;
                case 3:
                    if (available() < 4) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setLineHeight(readLineHeight());
                    continue;
                case 4:
                    if (available() < 1) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setAlignment(TextAlignment.box(readAlignment()));
                    continue;
                case 5:
                    if (available() < 1) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setDirection(TextDirection.box(readDirection()));
                    continue;
                case 6:
                    // Strings carry their own length in the parcel, so no byte count is checked
                    // before reading.
                    styleBuilder.setLocaleList(readString());
                    continue;
                case 7:
                    if (available() < 5) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setSecondaryPackedColor(readPackedColor());
                    continue;
                case 8:
                    if (available() < 4) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setLengthUnit(LengthUnit.box(readLength()));
                    continue;
                case 9:
                    if (available() < 8) {
                        return styleBuilder.build();
                    }
                    // Two 4-byte floats, hence 8 bytes.
                    styleBuilder.setFloatPoint(readFloatPoint());
                    continue;
                case 10:
                    if (available() < 8) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setSecondaryColor(readColor());
                    continue;
                case 11:
                    if (available() < 4) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setTextDecoration(readTextDecoration());
                    continue;
                case 12:
                    // Needs 20 bytes: an 8-byte color plus three 4-byte floats.
                    if (available() < 20) {
                        return styleBuilder.build();
                    }
                    styleBuilder.setShadow(readShadow());
                    continue;
            }
        }

        return styleBuilder.build();
    }

    private final int available() {
        return parcel.dataAvail();
    }

    /**
     * Byte 1 selects the primary and byte 2 the secondary space; anything else means unspecified.
     * For unspecified no float follows, and the unspecified constant is returned. Example: byte 1
     * then 2.0f gives pack(2.0f, primary).
     */
    public final long readPackedColor() {
        byte identifier = readTag();
        long colorSpace =
                identifier == 1 ? ColorSpaceId.Companion.getPrimary() :
                        identifier == 2 ? ColorSpaceId.Companion.getSecondary() :
                                ColorSpaceId.Companion.getUnspecified();
        return ColorSpaceId.equalsValue(colorSpace, ColorSpaceId.Companion.getUnspecified()) ? ColorConstants.Companion.getUnspecified() : ColorSpaces.pack(readFloat(), colorSpace);
    }

    private final float readLength() {
        return LengthUnit.create(readFloat());
    }

    private final FloatPoint readFloatPoint() {
        // Java evaluates arguments left to right, so x is read before y, the same order the writer
        // uses.
        return new FloatPoint(readFloat(), readFloat());
    }

    private final String readString() {
        return parcel.readString();
    }

    /**
     * Reads the color, then two floats whose raw bits are joined into one long offset, the first
     * float in the high 32 bits and the second in the low 32 bits. The blur radius is read last.
     */
    private final Shadow readShadow() {
        Shadow.Companion companion = Shadow.Companion;
        long color = readColor();
        float radius = readFloat();
        float y = readFloat();
        long offset = Offset.create((4294967295L & Float.floatToRawIntBits(y)) | ((long) Float.floatToRawIntBits(radius) << 32));
        float blurRadius = readFloat();
        return new Shadow(color, offset, blurRadius, null);
    }

    private final float readFloat() {
        return parcel.readFloat();
    }

    private final int readInt() {
        return parcel.readInt();
    }

    /**
     * Only the underline and strikethrough bits are kept. Both bits set gives a combined
     * decoration, one bit gives that decoration alone, and neither gives none.
     */
    private final TextDecoration readTextDecoration() {
        int mask = readInt();
        TextDecoration.Companion companion = TextDecoration.Companion;
        boolean hasUnderline = (companion.getUnderline().getMask() & mask) != 0;
        boolean hasStrikethrough = (mask & companion.getStrikethrough().getMask()) != 0;
        return hasUnderline && hasStrikethrough ? companion.combine(ListUtils.listOf(new TextDecoration[]{companion.getUnderline(), companion.getStrikethrough()}))
                : hasUnderline ? companion.getUnderline() :
                    hasStrikethrough ? companion.getStrikethrough() : companion.getNone();
    }

    private final byte readTag() {
        return parcel.readByte();
    }

    /**
     * Base64 flag 0 is the default alphabet. After unmarshalling, the position is set back to 0 so
     * the first read starts at the first byte.
     */
    public ParcelReader(String base64EncodedString) {
        this.parcel = Parcel.obtain();
        byte[] stringBytes = Base64.decode(base64EncodedString, 0);
        parcel.unmarshall(stringBytes, 0, stringBytes.length);
        parcel.setDataPosition(0);
    }
}
