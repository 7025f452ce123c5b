/*
 * Static equality checks for short, int, byte and long arrays, each delegating to Arrays.equals.
 * Two nulls are equal, null against non-null is unequal, and otherwise the arrays must match in
 * length and in every element in order. The null conditionals pass the same reference either way.
 */
package app.util2;

import java.util.Arrays;

class ArrayUtils extends UtilBase {
    public ArrayUtils() {
    }

    public static boolean arraysEqualShort(short[] seq1, short[] seq2) {
        return Arrays.equals(seq1 == null ? null : seq1, seq2 == null ? null : seq2);
    }

    public static boolean arraysEqualInt(int[] seq1, int[] seq2) {
        return Arrays.equals(seq1 == null ? null : seq1, seq2 == null ? null : seq2);
    }

    public static boolean arraysEqualByte(byte[] seq1, byte[] seq2) {
        return Arrays.equals(seq1 == null ? null : seq1, seq2 == null ? null : seq2);
    }

    public static boolean arraysEqualLong(long[] seq1, long[] seq2) {
        return Arrays.equals(seq1 == null ? null : seq1, seq2 == null ? null : seq2);
    }
}
