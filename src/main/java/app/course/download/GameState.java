/*
 * Holds plain mutable state: size, level, score, a sequence number, four flags, three text fields,
 * a course snapshot and two string lists. Each setter overwrites one field with no checks, and no
 * setter touches any other field, so callers must keep related values such as started, paused and
 * finished consistent themselves.
 */
package app.course.download;

import app.dto.GpsCourseSnapshot;

import java.util.ArrayList;

public final class GameState {
    /**
     * Created once and never replaced; getItems returns this same list, so any change a caller
     * makes to it is a change to this state.
     */
    private final ArrayList<String> items = new ArrayList<>();
    /**
     * Works like items: getHistory exposes the live list, and there is no setter to swap it for
     * another.
     */
    private final ArrayList<String> history = new ArrayList<>();
    /**
     * Until their setters run, the numbers read as 0, the flags as false, and the text fields and
     * payload as null.
     */
    private int level;
    private int score;
    private int width;
    private int height;
    private int sequence;
    private boolean started;
    private boolean paused;
    private boolean finished;
    private boolean visible;
    private String title;
    private String subtitle;
    private String label;
    private GpsCourseSnapshot payload;

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final GpsCourseSnapshot getPayload() {
        return this.payload;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final ArrayList<String> getHistory() {
        return this.history;
    }

    public final ArrayList<String> getItems() {
        return this.items;
    }

    public final int getScore() {
        return this.score;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * Stores the reference as given, including null; getPayload later returns that same object.
     */
    public final void setPayload(GpsCourseSnapshot payload) {
        this.payload = payload;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
