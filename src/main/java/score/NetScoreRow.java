package score;

import java.util.Comparator;

import model.PlayerScore;

/**
 * A player's row in the net score ranking of a team game: gross score (both nines), handicap and
 * net score (gross less handicap). The list shows the rank before the name, the gross score and
 * the handicap in the side columns and the net score as the total. Only qualified rows are ranked.
 */
public class NetScoreRow extends PlayerScore {
    private Integer handicap;
    private int grossScore;
    private int backScore;
    private String[] holeNames;

    public void setName(String name) {
        this.name = name;
    }

    /** The handicap as the team stored it; a value that is not a whole number counts as none. */
    public void setHandicap(String handicap) {
        try {
            this.handicap = handicap == null ? null : Integer.valueOf(handicap);
        } catch (NumberFormatException e) {
            this.handicap = null;
        }
        putts = this.handicap;
        updateTotal();
    }

    public void setGrossScore(int grossScore) {
        this.grossScore = grossScore;
        note = String.valueOf(grossScore);
        updateTotal();
    }

    public void setBackScore(int backScore) {
        this.backScore = backScore;
    }

    /** A qualified row takes part in the ranking; the others keep no rank and show "-". */
    public void setQualified(boolean qualified) {
        displayName = qualified ? "" : null;
    }

    public void setHoleData(String[] holeScores, String[] holeNames) {
        frontScores = holeScores;
        backScores = holeScores;
        this.holeNames = holeNames;
    }

    public String getRank() {
        return displayName;
    }

    public void setRank(String rank) {
        displayName = rank;
    }

    /** Gross score less handicap; null without a handicap. */
    public Integer getNetScore() {
        return handicap == null ? null : grossScore - handicap;
    }

    private void updateTotal() {
        Integer net = getNetScore();
        total = net == null ? grossScore : net;
    }

    /** Lowest net score first; rows without a net score follow, lowest gross score first. */
    public static class ByNetScore implements Comparator<Object> {
        @Override
        public int compare(Object a, Object b) {
            NetScoreRow left = (NetScoreRow) a;
            NetScoreRow right = (NetScoreRow) b;
            Integer l = left.getNetScore();
            Integer r = right.getNetScore();
            if (l == null || r == null) {
                if (l != r) {
                    return l == null ? 1 : -1;
                }
                return Integer.compare(left.grossScore, right.grossScore);
            }
            return Integer.compare(l, r);
        }
    }
}
