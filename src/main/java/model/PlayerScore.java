package model;

/**
 * One row of a player score list (PlayerScoreAdapter): the name, the label shown before it, the
 * total and the strokes of the 18 holes, and two side columns (a note and a putts count).
 */
public class PlayerScore {
    protected String name;
    protected String displayName;
    protected int total;
    protected int par;
    protected String relativeToPar;
    protected String note;
    protected Integer putts;
    protected String[] frontScores;
    protected String[] backScores;

    public String getName() {
        return name;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getTotal() {
        return total;
    }

    public int getPar() {
        return par;
    }

    public String getRelativeToPar() {
        return relativeToPar;
    }

    public String getNote() {
        return note;
    }

    public Integer getPutts() {
        return putts;
    }

    public String[] getFrontScores() {
        return frontScores;
    }

    public String[] getBackScores() {
        return backScores;
    }
}
