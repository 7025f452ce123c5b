/*
 * Scores a byte matrix using the QR mask penalty rules: runs of equal cells, 2x2 blocks, 1011101
 * finder-like patterns, and the balance of dark cells, where 1 counts as dark. isMaskBitSet gives
 * the bit of mask patterns 0 to 7 at a given cell. penaltyTotal adds only the row and column run
 * scores; the block, finder and balance scores must be called separately.
 */
package app.qrcode;

abstract class QrMaskPenalty {
    static int penaltyTotal(ByteMatrix matrix) {
        return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
    }

    private static int penaltyRuns(ByteMatrix matrix, boolean horizontal) {
        int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] cells = matrix.getCells();
        int penalty = 0;
        for (int outer = 0; outer < outerLimit; outer++) {
            // Starting runValue at -1 makes the first cell of each line open a new run, as long as
            // no cell holds -1.
            byte runValue = -1;
            int runLength = 0;
            for (int inner = 0; inner < innerLimit; inner++) {
                byte current = horizontal ? cells[outer][inner] : cells[inner][outer];
                if (current == runValue) {
                    runLength++;
                    continue;
                }
                // A run of 5 scores 3 and each extra cell adds 1. For example, a run of 7 scores 3
                // + 2 = 5, while a run of 4 scores nothing.
                if (runLength >= 5) {
                    penalty += 3 + (runLength - 5);
                }
                runValue = current;
                runLength = 1;
            }
            // Scores a run that reaches the end of the line, which the loop never closes itself.
            if (runLength >= 5) {
                penalty += 3 + (runLength - 5);
            }
        }
        return penalty;
    }

    static int penaltyBlocks(ByteMatrix matrix) {
        byte[][] cells = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;

        // The loops stop one short of the last row and column so that y + 1 and x + 1 stay in
        // bounds. Overlapping squares each count: a solid 3x3 area holds four 2x2 squares and
        // scores 4 * 3 = 12.
        for (int y = 0; y < height - 1; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < width - 1; x++) {
                byte value = row[x];
                if (value == row[x + 1] && value == cells[y + 1][x] && value == cells[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return penalty * 3;
    }

    static int penaltyFinderPatterns(ByteMatrix matrix) {
        byte[][] cells = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] row = cells[y];

                final boolean startsWith1011101Pattern =
                    x + 6 < width &&
                        row[x] == 1 &&
                        row[x + 1] == 0 &&
                        row[x + 2] == 1 &&
                        row[x + 3] == 1 &&
                        row[x + 4] == 1 &&
                        row[x + 5] == 0 &&
                        row[x + 6] == 1;
                if (startsWith1011101Pattern) {
                    // The four cells before or after the pattern must hold no 1. These ranges are
                    // clipped to the matrix, so a pattern starting at x = 0 has an empty range
                    // before it, which counts as clear and scores.
                    if (isRangeClear(row, x - 4, x) || isRangeClear(row, x + 7, x + 11)) {
                        penalty++;
                    }
                }

                final boolean startsWith1011101PatternVertically =
                    y + 6 < height &&
                        cells[y][x] == 1 &&
                        cells[y + 1][x] == 0 &&
                        cells[y + 2][x] == 1 &&
                        cells[y + 3][x] == 1 &&
                        cells[y + 4][x] == 1 &&
                        cells[y + 5][x] == 0 &&
                        cells[y + 6][x] == 1;
                if (startsWith1011101PatternVertically) {
                    if (isColumnRangeClear(cells, x, y - 4, y) || isColumnRangeClear(cells, x, y + 7, y + 11)) {
                        penalty++;
                    }
                }
            }
        }

        return penalty * 40;
    }

    static int penaltyBalance(ByteMatrix matrix) {
        byte[][] cells = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int black = 0;
        for (int y = 0; y < height; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < width; x++) {
                if (row[x] == 1) {
                    black++;
                }
            }
        }

        int total = matrix.getHeight() * matrix.getWidth();
        // The deviation from half dark cells is scored in steps of 5%, using integer division. For
        // example, in a 21x21 matrix (441 cells) with 260 dark cells, plus = 79, 790 / 441 = 1,
        // and the score is 10. An exact half scores 0.
        int plus = black * 2 - total;
        int bal = Math.abs(plus) * 10 / total;

        return bal * 10;
    }

    /**
     * x is the column and y the row. For example, pattern 3 at x = 1, y = 2 gives 3 % 3 == 0, so
     * the bit is set. Any pattern outside 0 to 7 throws.
     */
    static boolean isMaskBitSet(int maskPattern, int x, int y) {
        boolean isSet;
        switch (maskPattern) {
            case 0:
                isSet = ((y + x) & 1) == 0;
                break;
            case 1:
                isSet = (y & 1) == 0;
                break;
            case 2:
                isSet = x % 3 == 0;
                break;
            case 3:
                isSet = (y + x) % 3 == 0;
                break;
            case 4:
                // Because & binds more loosely than +, this reads as (y / 2 + x / 3) & 1. Cases 6
                // and 7 rely on the same precedence.
                isSet = (y / 2 + x / 3 & 1) == 0;
                break;
            case 5: {
                int temp = y * x;
                isSet = (temp & 1) + (temp % 3) == 0;
                break;
            }
            case 6: {
                int temp = y * x;
                isSet = ((temp & 1) + (temp % 3) & 1) == 0;
                break;
            }
            case 7: {
                int temp = y * x;
                isSet = ((temp % 3) + ((y + x) & 1) & 1) == 0;
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }

        return isSet;
    }

    /**
     * Checks the half-open range [from, to) after clipping it to the row. Only the value 1 breaks
     * the range, and an empty range counts as clear.
     */
    private static boolean isRangeClear(byte[] row, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, row.length);
        for (int pos = start; pos < end; pos++) {
            if (row[pos] == 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isColumnRangeClear(byte[][] cells, int x, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, cells.length);
        for (int pos = start; pos < end; pos++) if (cells[pos][x] == 1) return false;

        return true;
    }

}
