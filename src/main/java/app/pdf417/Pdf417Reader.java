/*
 * Detects PDF417 symbols in a binary bitmap and turns each one into a Result. decodeAll asks the
 * ZXing detector for candidate symbols. For each set of eight corner points it passes the bit
 * matrix, points 4 to 7, and a codeword width range from minWidth and maxWidth to the scanning
 * decoder. It then attaches the error-correction level, plus the extra metadata object when the
 * decoder supplied one. decode runs this in single-symbol mode and returns the first result. reset
 * has no state to clear.
 */
package app.pdf417;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements Reader {
    private static final Result[] EMPTY_RESULTS = new Result[0];

    /**
     * Every Result carries all eight detector points, not only the four handed to the decoder. Any
     * checksum, format or not-found exception from detection or decoding ends the whole call, so
     * one bad symbol discards those already decoded.
     */
    private static Result[] decodeAll(BinaryBitmap binaryBitmap, Map map, boolean multiple) throws ChecksumException, FormatException, NotFoundException {
        List results = new ArrayList();
        com.google.zxing.pdf417.detector.PDF417DetectorResult detection = com.google.zxing.pdf417.detector.Detector.detect(binaryBitmap, map, multiple);
        for (ResultPoint[] points : detection.getPoints()) {
            DecoderResult decoded = PDF417ScanningDecoder.decode(detection.getBits(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
            Result result = new Result(decoded.getText(), decoded.getRawBytes(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoded.getECLevel());
            Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decoded.getOther();
            if (pdf417ResultMetadata != null) {
                // The extra-metadata key is set only when the decoder returned a non-null object,
                // so callers must handle its absence.
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            results.add(result);
        }
        // Passing an empty array makes toArray allocate one of the list's size; with no detections
        // the result has length 0.
        return (Result[]) results.toArray(EMPTY_RESULTS);
    }

    /**
     * Width along the x coordinate. A missing point counts as 0, so it can never raise maxWidth.
     */
    private static int distance(ResultPoint a, ResultPoint b) {
        if (!(a == null || b == null)) {
            return (int) Math.abs(a.getX() - b.getX());
        }
        return 0;
    }

    /**
     * Takes the largest of four x-distances. The pairs 6–2 and 7–3 are scaled by 17/18,
     * multiplying before the integer division: a distance of 180 gives 180*17/18 = 170.
     */
    private static int maxWidth(ResultPoint[] points) {
        return Math.max(Math.max(distance(points[0], points[4]), distance(points[6], points[2]) * 17 / 18), Math.max(distance(points[1], points[5]), distance(points[7], points[3]) * 17 / 18));
    }

    /**
     * Same x-distance as distance, but a missing point gives Integer.MAX_VALUE instead of 0, so
     * for the unscaled pairs it cannot become the minimum.
     */
    private static int distanceOrMax(ResultPoint a, ResultPoint b) {
        if (!(a == null || b == null)) {
            return (int) Math.abs(a.getX() - b.getX());
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Uses the same four measurements and scaling as maxWidth but keeps the smallest, giving the
     * lower bound of the width range passed to the decoder.
     */
    private static int minWidth(ResultPoint[] points) {
        return Math.min(Math.min(distanceOrMax(points[0], points[4]), distanceOrMax(points[6], points[2]) * 17 / 18), Math.min(distanceOrMax(points[1], points[5]), distanceOrMax(points[7], points[3]) * 17 / 18));
    }

    @Override
    public Result decode(BinaryBitmap binaryBitmap) throws ChecksumException, FormatException, NotFoundException {
        return decode(binaryBitmap, null);
    }

    @Override
    public Result decode(BinaryBitmap binaryBitmap, Map map) throws ChecksumException, FormatException, NotFoundException {
        // false asks the detector for a single symbol rather than every symbol in the image.
        Result[] results = decodeAll(binaryBitmap, map, false);
        if (results.length != 0) {
            Result result = results[0];
            // Only the first result is returned; an empty array or a null first entry ends in
            // NotFoundException.
            if (result != null) {
                return result;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public void reset() {
    }
}
