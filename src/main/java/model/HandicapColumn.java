package model;

import java.util.List;

/**
 * One date column of the team handicap board: its date text and each member's handicap and note
 * on that date, in the board's member order.
 */
public class HandicapColumn {

    private String date;
    private List<String> handicaps;
    private List<String> notes;

    public void setDate(String date) {
        this.date = date;
    }

    public void setHandicaps(List<String> handicaps) {
        this.handicaps = handicaps;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }
}
