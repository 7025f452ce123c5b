/*
 * Fixed-size grid of bytes stored row by row as cells[y][x], while every accessor takes the column
 * x before the row y. getCells returns the live array, so writes through it change the matrix.
 */
package app.qrcode;

import java.util.Arrays;

public final class ByteMatrix {

    private final byte[][] cells;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] row : cells) {
            Arrays.fill(row, value);
        }
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    public byte[][] getCells() {
        return cells;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so only its low 8 bits are kept.
        cells[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        cells[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < width; x++) {
                // Values 0 and 1 print as " 0" and " 1", and any other value prints as two spaces,
                // so every cell takes two characters.
                switch (row[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
