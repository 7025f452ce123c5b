/*
 * Pairs a block's data bytes with its ecc bytes, keeping both arrays as given without copying
 * them.
 */
package app.qrcode;

final class DataBlock {

    private final byte[] dataBytes;
    private final byte[] eccBytes;

    DataBlock(byte[] dataBytes, byte[] eccBytes) {
        this.dataBytes = dataBytes;
        this.eccBytes = eccBytes;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public byte[] getEccBytes() {
        return eccBytes;
    }
}
