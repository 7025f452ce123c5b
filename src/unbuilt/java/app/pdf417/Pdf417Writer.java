/*
 * Encodes text as a PDF417 symbol into a BitMatrix. encode accepts only PDF_417 and copies
 * optional hints into the encoder: compact mode, compaction, dimensions, charset, margin and
 * error-correction level. The last two default to 30 and 2. encodeToMatrix builds the symbol and
 * rotates it when the requested box has the other orientation. It applies the largest integer
 * scale that fits, and toBitMatrix copies the bytes into a matrix with the margin on every side.
 */
package app.pdf417;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
    private static BitMatrix toBitMatrix(byte[][] matrix, int margin) {
        // Output size is the matrix plus the margin on both sides: 10 columns and 4 rows with
        // margin 30 give 70 by 64.
        BitMatrix bitMatrix = new BitMatrix((margin * 2) + matrix[0].length, (margin * 2) + matrix.length);
        bitMatrix.clear();
        int row = 0;
        // rows are written from the bottom of the output upwards
        int y = (bitMatrix.getHeight() - margin) - 1;
        while (row < matrix.length) {
            byte[] rowBits = matrix[row];
            int col = 0;
            while (col < matrix[0].length) {
                int x = col + margin;
                // Only a byte equal to exactly 1 sets a module; every other value stays clear.
                if (rowBits[col] == (byte) 1) {
                    bitMatrix.set(x, y);
                }
                col++;
            }
            y--;
            row++;
        }
        return bitMatrix;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        if (format == BarcodeFormat.PDF_417) {
            PDF417 encoder = new PDF417();
            int margin = 30;
            int errorCorrectionLevel = 2;
            if (hints != null) {
                EncodeHintType encodeHintType = EncodeHintType.PDF417_COMPACT;
                if (hints.containsKey(encodeHintType)) {
                    // Hint values are read through toString, so strings and boxed values both
                    // work; Boolean.valueOf yields true only for "true" in any case.
                    encoder.setCompact(Boolean.valueOf(hints.get(encodeHintType).toString()));
                }
                encodeHintType = EncodeHintType.PDF417_COMPACTION;
                if (hints.containsKey(encodeHintType)) {
                    // The value must name a Compaction constant, or valueOf throws
                    // IllegalArgumentException.
                    encoder.setCompaction(Compaction.valueOf(hints.get(encodeHintType).toString()));
                }
                encodeHintType = EncodeHintType.PDF417_DIMENSIONS;
                if (hints.containsKey(encodeHintType)) {
                    // This hint is cast directly, so it must be a Dimensions object.
                    Dimensions dimensions = (Dimensions) hints.get(encodeHintType);
                    encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
                }
                encodeHintType = EncodeHintType.MARGIN;
                if (hints.containsKey(encodeHintType)) {
                    // Margin and error-correction hints must parse as integers, or parseInt throws
                    // NumberFormatException.
                    margin = Integer.parseInt(hints.get(encodeHintType).toString());
                }
                encodeHintType = EncodeHintType.ERROR_CORRECTION;
                if (hints.containsKey(encodeHintType)) {
                    errorCorrectionLevel = Integer.parseInt(hints.get(encodeHintType).toString());
                }
                EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
                if (hints.containsKey(charsetHint)) {
                    // An unknown or unsupported charset name makes Charset.forName throw.
                    encoder.setEncoding(Charset.forName(hints.get(charsetHint).toString()));
                }
            }
            return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
        }
        throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    private static BitMatrix encodeToMatrix(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        boolean rotated;
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // The base matrix is one pixel wide and four tall per module.
        byte[][] matrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        // rotate when the requested orientation differs from the symbol's
        if (!((height > width) == (matrix[0].length < matrix.length))) {
            matrix = rotate(matrix);
            rotated = true;
        } else {
            rotated = false;
        }
        // The scale is the smaller integer ratio: a 100 by 40 matrix in 400 by 300 gives min(4, 7)
        // = 4.
        int scale = width / matrix[0].length;
        int scaleY = height / matrix.length;
        if (scale >= scaleY) {
            scale = scaleY;
        }
        // Above 1, the matrix is regenerated from the encoder at scale by 4×scale and rotated
        // again if needed. At scale 0 or 1 the base matrix is kept, so the output may exceed the
        // requested size.
        if (scale > 1) {
            matrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                matrix = rotate(matrix);
            }
            return toBitMatrix(matrix, margin);
        }
        return toBitMatrix(matrix, margin);
    }

    /**
     * Cell (row, col) moves to (col, rows − 1 − row), so a 2 by 3 matrix becomes 3 by 2 and the
     * first input row becomes the last column.
     */
    private static byte[][] rotate(byte[][] matrix) {
        byte[][] rotated = (byte[][]) Array.newInstance(byte.class, new int[]{matrix[0].length, matrix.length});
        for (int row = 0; row < matrix.length; row++) {
            int target = (matrix.length - row) - 1;
            for (int col = 0; col < matrix[0].length; col++) {
                rotated[col][target] = matrix[row][col];
            }
        }
        return rotated;
    }
}
