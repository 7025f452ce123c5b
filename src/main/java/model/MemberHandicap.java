package model;

import java.util.Comparator;
import java.util.List;

import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;

/**
 * One row of the team handicap board: a member's name and four parallel lists with one entry per
 * date column (handicap text, note, date text, changed flag). Column 0 is the latest record.
 */
public class MemberHandicap {

    private String name;
    private List<String> handicaps;
    private List<String> notes;
    private List<String> dates;
    private List<Boolean> changedFlags;
    private GolfTeamPlayerModel player;
    private GolfTeamModel team;

    public MemberHandicap(String name, List<String> handicaps, List<String> notes, List<String> dates,
                          List<Boolean> changedFlags) {
        this.name = name;
        this.handicaps = handicaps;
        this.notes = notes;
        this.dates = dates;
        this.changedFlags = changedFlags;
    }

    public String getName() {
        return name;
    }

    public List<String> getHandicaps() {
        return handicaps;
    }

    public void setHandicaps(List<String> handicaps) {
        this.handicaps = handicaps;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public List<Boolean> getChangedFlags() {
        return changedFlags;
    }

    public void setChangedFlags(List<Boolean> changedFlags) {
        this.changedFlags = changedFlags;
    }

    /**
     * Marks whether the latest record (column 0) changed the handicap.
     */
    public void setChanged(boolean changed) {
        changedFlags.set(0, changed);
    }

    /**
     * The handicap text of the latest record (column 0).
     */
    public String getLatestHandicap() {
        return handicaps.get(0);
    }

    public void setLatestHandicap(String handicap) {
        handicaps.set(0, handicap);
    }

    /**
     * The note of the latest record (column 0).
     */
    public String getLatestNote() {
        return notes.get(0);
    }

    public void setLatestNote(String note) {
        notes.set(0, note);
    }

    public GolfTeamPlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(GolfTeamPlayerModel player) {
        this.player = player;
    }

    public GolfTeamModel getTeam() {
        return team;
    }

    public void setTeam(GolfTeamModel team) {
        this.team = team;
    }

    /**
     * Orders the board rows by member name; a missing name sorts as an empty one.
     */
    public static class MemberHandicapComparator implements Comparator<MemberHandicap> {
        @Override
        public int compare(MemberHandicap a, MemberHandicap b) {
            String nameA = a.getName() == null ? "" : a.getName();
            String nameB = b.getName() == null ? "" : b.getName();
            return nameA.compareTo(nameB);
        }
    }
}
