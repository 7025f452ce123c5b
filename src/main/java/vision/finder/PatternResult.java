/*
 * Immutable holder pairing a ZXing bit matrix with a list of points. The list is stored and
 * returned by reference, not copied.
 */
package vision.finder;

import java.util.List;

import com.google.zxing.common.BitMatrix;

public final class PatternResult {
  private final BitMatrix matrix;
  private final List points;

  public PatternResult(BitMatrix matrix, List points) {
    this.matrix = matrix;
    this.points = points;
  }

  public BitMatrix getMatrix() {
    return matrix;
  }

  public List getPoints() {
    return points;
  }
}
