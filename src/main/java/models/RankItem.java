package models;

import java.util.Comparator;

import model.PlayerScore;

/**
 * A player's row in the score-sum (gross) ranking of a team game: the total strokes of both nines,
 * the back nine's strokes, the 18 holes' strokes with their pars, and the rank shown before the
 * name.
 */
public class RankItem extends PlayerScore {
    private int backNine;

    public void setPlayerName(String playerName) {
        name = playerName;
    }

    public Integer getTotalScore() {
        return total;
    }

    public void setTotalScore(int totalScore) {
        total = totalScore;
    }

    public void setBackNine(int backNine) {
        this.backNine = backNine;
    }

    /** The holes' strokes and pars, in hole order; par is their sum. */
    public void setScores(String[] scores, String[] pars) {
        frontScores = scores;
        backScores = pars;
        par = 0;
        for (String holePar : pars) {
            try {
                par += Integer.parseInt(holePar);
            } catch (NumberFormatException e) {
                // a hole without a par adds nothing
            }
        }
    }

    /** The total against the holes' par, as the row shows it: 78 on par 72 is "6". */
    @Override
    public String getRelativeToPar() {
        return String.valueOf(total - par);
    }

    public void setRank(String rank) {
        displayName = rank;
    }

    /**
     * Fewest strokes first, and players with no strokes yet (a total of 0 or less) after them;
     * equal totals go by the back nine, fewest first.
     */
    public static class RankComparator implements Comparator<Object> {
        @Override
        public int compare(Object a, Object b) {
            RankItem left = (RankItem) a;
            RankItem right = (RankItem) b;
            if (left.total != right.total) {
                return left.total > 0 && right.total > 0 ? Integer.compare(left.total, right.total)
                        : Integer.compare(right.total, left.total);
            }
            return Integer.compare(left.backNine, right.backNine);
        }
    }
}
