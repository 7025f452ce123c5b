/*
 * Mutable holder for the extra values the decoder reports with a PDF417 symbol, attached to a
 * Result under PDF417_EXTRA_METADATA. Values are written through setters; only lastSegment can be
 * read back. checksum, fileSize, segmentCount and timestamp start at -1, so an unset value differs
 * from a real 0. segmentIndex starts at 0 and lastSegment at false.
 */
package app.pdf417;

public final class Pdf417ResultMetadata {
    private int checksum = -1;
    private String fileId;
    private long fileSize = -1;
    private String fileName;
    private boolean lastSegment;
    private String addressee;
    private String sender;
    private int segmentCount = -1;
    private long timestamp = -1;
    private int segmentIndex;
    private int[] optionalData;

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through this
     * object.
     */
    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
