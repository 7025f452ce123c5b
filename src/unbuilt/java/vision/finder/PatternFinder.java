/*
 * Locates a start bar pattern and an end bar pattern in a binarized image and reports their
 * corners. findPatterns hands the black matrix to collectPatterns, which calls scanFinder from
 * successive positions. scanFinder runs scanPattern once with the start run widths and again with
 * the end run widths, merging each set of four corners into one eight-slot array. scanPattern
 * finds and follows a pattern down the rows through findEdge, which run-length encodes a row and
 * judges each window of runs with computeError.
 */
package vision.finder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

public abstract class PatternFinder {

  /**
   * Fewest rows from top to bottom corner for a pattern to be kept.
   */
  private static final int MIN_PATTERN_RECOGNITION = 10;
  /**
   * Consecutive unmatched rows skipped while tracing a pattern downward.
   */
  private static final int MAX_PRUNED_ROWS = 25;
  private static final int ROW_STEP = 5;

  // these offsets are used to pick out individual finder pattern regions
  // there is one set of offsets for reading the start pattern
  // and another set for reading the end pattern
  private static final int[] offsetsA = { 0, 4, 1, 5 };
  private static final int[] offsetsB = { 6, 2, 7, 3 };

  /**
   * Relative widths, in modules, of alternating runs starting with black: 17 modules here, versus
   * 18 across the nine end runs.
   */
  private static final int[] startSizes = { 8, 1, 1, 1, 1, 1, 1, 3 };
  private static final int[] endSizes = {  7, 1, 1, 3, 1, 1, 1, 2, 1 };


  /**
   * Places src[i] at dst[offsets[i]], so with offsetsA the start corners top-left, top-right,
   * bottom-left and bottom-right land in slots 0, 4, 1 and 5.
   */
  private static void copyInto(ResultPoint[] dst, ResultPoint[] src, int[] offsets) {
    for (int i = 0; i < offsets.length; i++) {
      dst[offsets[i]] = src[i];
    }
  }


  public static PatternResult findPatterns(BinaryBitmap img, Map hints, boolean mirror) throws NotFoundException {
    BitMatrix matrix = img.getBlackMatrix();
    List points = collectPatterns(mirror, matrix);

    // With no hit, the scan is retried on a rotated copy, and that copy is returned so the points
    // match its coordinates.
    if (points.isEmpty()) {
      matrix = matrix.clone();
      matrix.rotate180();
      points = collectPatterns(mirror, matrix);
    }

    return new PatternResult(matrix, points);
  }

  private static List collectPatterns(boolean mirror, BitMatrix matrix) {
    List points = new ArrayList();
    int row = 0;
    int column = 0;
    boolean foundStart = false;

    label: while (row < matrix.getHeight()) {
      ResultPoint[] points1 = scanFinder(matrix, row, column);

      // Slot 0 is the start pattern's top-left and slot 3 the end pattern's bottom-right; either
      // one counts as a hit.
      if (points1[0] != null || points1[3] != null) {
        points.add(points1);
        if (mirror) {
          // In mirror mode, scanning resumes at the end pattern's top-right (slot 2), or at the
          // start's top-right (slot 4) if no end was found.
          if (points1[2] != null) {
            column = (int) points1[2].getX();
            row = (int) points1[2].getY();
          } else {
            column = (int) points1[4].getX();
            row = (int) points1[4].getY();
          }

          foundStart = true;
          continue label;
        }
        break label;
      } else {
        // After hits, the scan jumps ROW_STEP below the lowest bottom corner recorded (slots 1 and
        // 3) and restarts at column 0; a miss with nothing pending ends it.
        if (foundStart) {
          for (Object entry : points) {
            ResultPoint[] point = (ResultPoint[]) entry;
            if (point[1] != null) {
              row = (int) Math.max(row, point[1].getY());
            }
            if (point[3] != null) {
              row = Math.max(row, (int) point[3].getY());
            }
          }

          row += ROW_STEP;
          column = 0;
          foundStart = false;
          continue;
        }
        break label;
      }
    }

    return points;
  }


  private static int[] findEdge(BitMatrix matrix, int xIn, int yIn, int width, boolean rightward,
      int[] sizes,
      int[] counts) {
    Arrays.fill(counts, 0, counts.length, 0);
    int drift = 0;
    int x = xIn;
    int y = yIn;
    // Backs up at most three black pixels so counting starts at the left edge of the first black
    // run.
    while (matrix.get(x, y) && x > 0 && drift++ < 3){
      x -= 1;
    }

    int counterPosition = 0;
    int patternStart = x;
    int i = x;
    while (i < width) {
      boolean pixel = matrix.get(i, y);
      // rightward flips on each color change; starting false means black pixels fill the first
      // counter.
      if (pixel != rightward) {
        counts[counterPosition]++;
      } else {
        if (counterPosition == sizes.length - 1) {
          if (computeError(counts, sizes, 0.8F) < 0.42F) {
            return (new int[]{ patternStart, i });
          }
          // Slides the window by one black and one white run so the next test still starts on
          // black.
          patternStart += counts[0] + counts[1];
          System.arraycopy(counts, 2, counts, 0, counterPosition - 1);
          counts[(counterPosition - 1)] = 0;
          counts[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counts[counterPosition] = 1;
        rightward ^= true;
      }
      ++i;
    }
    // A pattern reaching the image edge has no closing color change, so its last window is tested
    // here.
    if (counterPosition == sizes.length - 1 && computeError(counts, sizes, 0.8F) < 0.42F) {
      return new int[] {
          patternStart, i - 1
      };
    }
    return null;
  }

  private static ResultPoint[] scanPattern(BitMatrix matrix, int height, int width, int row,
      int col, int[] sizes) {
    ResultPoint[] points = new ResultPoint[4];
    int[] pattern = new int[sizes.length];
    boolean foundStart = false;

    for (; row < height; row += ROW_STEP) {
      int[] edge = findEdge(matrix, col, row, width, false, sizes, pattern);
      if (edge != null) {
        // walk upwards to the first row that still shows the pattern
        while (row > 0) {
          int[] edge1 = findEdge(matrix, col, row - 1, width, false, sizes, pattern);
          if (edge1 != null) {
            edge = edge1;
            row--;
          } else {
            break;
          }
        }
        points[0] = new ResultPoint(edge[0], row);
        points[1] = new ResultPoint(edge[1], row);
        foundStart = true;
        break;
      }
    }

    int startRow = row;
    ++row;

    if (foundStart) {
      int[] previousEdge = {
          (int) points[0].getX(), (int) points[1].getX()
      };
      int error = 0;

      loop: for (; row < height; row++) {
        int[] edge = findEdge(matrix, previousEdge[0], row, width, false, sizes, pattern);
        // A row continues the pattern only if both edges moved under five pixels from the previous
        // row.
        if (edge != null && Math.abs(previousEdge[0] - edge[0]) < ROW_STEP && Math.abs(previousEdge[1] - edge[1]) < 5) {
          error = 0;
          previousEdge = edge;
        } else {
          // Up to 26 consecutive misses are skipped before tracing stops.
          if (error <= MAX_PRUNED_ROWS) {
            error++;
            continue ;
          }
          break loop;
        }
      }

      // Steps back to the last matched row: with a match at row 100 and misses at 101 to 126, row
      // 127 breaks, and 127 minus 27 gives 100; reaching the image bottom lands there too.
      row -= error + 1;
      points[2] = new ResultPoint(previousEdge[0], row);
      points[3] = new ResultPoint(previousEdge[1], row);
    }

    // Patterns spanning under 10 rows are dropped entirely; when nothing was found the difference
    // is 1, which also clears.
    if (row - startRow < MIN_PATTERN_RECOGNITION) {
      Arrays.fill(points, (ResultPoint) null);
    }

    return points;
  }

  private static ResultPoint[] scanFinder(BitMatrix matrix, int row, int col) {
    int height = matrix.getHeight();
    int width = matrix.getWidth();
    ResultPoint[] points = new ResultPoint[8];
    copyInto(points, scanPattern(matrix, height, width, row, col, startSizes), offsetsA);

    // The end pattern search starts from the start pattern's top-right corner.
    if (points[4] != null) {
      col = (int) points[4].getX();
      row = (int) points[4].getY();
    }

    copyInto(points, scanPattern(matrix, height, width, row, col, endSizes), offsetsB);
    return points;
  }

  private static float computeError(int[] counts, int[] sizes, float maxIndividualVariance) {
    int length = counts.length;
    int total = 0;
    int totalModule = 0;
    for (int i = 0; i < length; i++) {
      total += counts[i];
      totalModule += sizes[i];
    }
    // Fewer pixels than modules cannot hold a match.
    if (total < totalModule) {
      return Float.POSITIVE_INFINITY;
    }

    float moduleLength = (float) total / totalModule;
    // For start runs totalling 34 pixels, the module is 2 pixels, so any run off by more than 1.6
    // rejects, such as a first run of 18 against the expected 16; otherwise the summed deviation
    // per pixel is returned, which findEdge accepts under 0.42.
    float maxAverageVariance = maxIndividualVariance * moduleLength;

    float totalVariance = 0.0F;
    for (int x = 0; x < length; x++) {
      int counter = counts[x];
      float scaledPatternSize = sizes[x] * moduleLength;
      float variance = counter > scaledPatternSize ? counter - scaledPatternSize : scaledPatternSize - counter;
      if (variance > maxAverageVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }

    return totalVariance / total;
  }
}
