/*
 * Static scoreFor turns par and strokes into a ScoreType, treating zero strokes as no score.
 */
package app.dto;

public abstract class ScoreCalculator {

   public static final ScoreType scoreFor(int par, int strokes) {
      if (strokes == 0) return ScoreType.NONE;
      if (strokes == par) return ScoreType.PAR;

      int diff = par - strokes;
      // Par 5 in 3 strokes gives diff 2, EAGLE; three or more under also lands here.
      if (diff >= 2) return ScoreType.EAGLE;
      if (diff >= 1) return ScoreType.BIRDIE;

      if (strokes - par >= 2) return ScoreType.DOUBLE_BOGEY;
      return ScoreType.BOGEY;
   }
}
