/*
 * Stores one recorded golf swing as a Parse object: title, note, camera direction, video path,
 * record date, owning user and device installation. Angle rulers, each with three points and a
 * timestamp, are kept together as one JSON string that AngleRulerArrayWrapper writes and reads
 * with Gson. getAngleRulerArray builds a new array on every call, so added rulers are kept only
 * after that array is passed back to putAngleRulers.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.SwingRecord;

import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseClassName;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;

@ParseClassName("SwingEntity")
public class SwingEntity extends ParseObject implements SwingRecord {

    private static final String OWNER_KEY = "owner";
    private static final String SWING_TITLE_KEY = "swingTitle";
    private static final String SWING_NOTE_KEY = "swingNote";
    private static final String SWING_DIRECTION_KEY = "swingDirection";
    private static final String ANGLE_RULER_KEY = "angleRuler";
    private static final String INSTALLATION_KEY = "installation";
    private static final String SWING_VIDEO_PATH_KEY = "swing_video_path";

    /**
     * Direction values for this record; setSwingRecordDirection stores any string without checking
     * it against them.
     */
    public static final String SWING_RECORD_FRONT = "FRONT";
    public static final String SWING_RECORD_RIGHT = "RIGHT";
    public static final String SWING_RECORD_LEFT = "LEFT";
    public static final String SWING_RECORD_BACK = "BACK";

    public final static String RECORD_DATE_KEY = "recordDate";

    /**
     * Gson writes each PointF as its x and y fields; timeStamp is an Integer and may be null.
     */
    public static class AngleRuler {
        @SerializedName("node1")
        private PointF node1;
        @SerializedName("node2")
        private PointF node2;
        @SerializedName("node3")
        private PointF node3;

        @SerializedName("timeStamp")
        Integer timeStamp;

        public AngleRuler(PointF node1, PointF node2, PointF node3, Integer timeStamp) {
            this.node1 = node1;
            this.node2 = node2;
            this.node3 = node3;
            this.timeStamp = timeStamp;
        }

        public PointF getNode1() {
            return node1;
        }
        public PointF getNode2() {
            return node2;
        }
        public PointF getNode3() {
            return node3;
        }

    }

    public static class AngleRulerArray {
        @SerializedName("angleRulers")
        private ArrayList<AngleRuler> rulers = new ArrayList<>();
        public AngleRulerArray() {

        }
        public void addAngleRuler(AngleRuler ruler) {
            rulers.add(ruler);
        }
        public int getCount() {
            return rulers.size();
        }
        public ArrayList<AngleRuler> getRulers() {
            // Returns the live list, so changes made through it alter this array.
            return rulers;
        }
    }

    private static class AngleRulerArrayWrapper {
        public static AngleRulerArray fromJson(String json) {
            // Null or empty JSON gives an empty array, so a swing without rulers reports a count
            // of 0 instead of null.
            if(json == null || json.isEmpty()) {
                return new AngleRulerArray();
            }
            Gson gson = new Gson();
            return gson.fromJson(json, AngleRulerArray.class);
        }
        static String toJson(AngleRulerArray rulerArray) {
            Gson gson = new Gson();
            String json = gson.toJson(rulerArray);
            return json;
        }
    }

    @Override
    public String getSwingRecordDirection() {
        return getString(SWING_DIRECTION_KEY);
    }
    public void setSwingRecordDirection(String direction) {
        put(SWING_DIRECTION_KEY, direction);
    }

    public void putAngleRulers(AngleRulerArray rulerArray) {
        put(ANGLE_RULER_KEY,AngleRulerArrayWrapper.toJson(rulerArray));
    }

    public AngleRulerArray getAngleRulerArray() {
        String json = getString(ANGLE_RULER_KEY);
        AngleRulerArray rulerArray = AngleRulerArrayWrapper.fromJson(json);
        return rulerArray;
    }

    /**
     * Links this swing to the current device's Parse installation.
     */
    public void setInstallation() {
        put(INSTALLATION_KEY, ParseInstallation.getCurrentInstallation());
    }

    @Override
    public String getSwingTitle() {
        return getString(SWING_TITLE_KEY);
    }
    public String getSwingNote() {
        // A missing note becomes "", while getSwingTitle returns null when no title is set.
        String note = getString(SWING_NOTE_KEY);
        if(note == null)
            note = "";
        return note;
    }
    @Override
    public void setSwingTitle(String title) {
        put(SWING_TITLE_KEY, title);
    }
    public void setSwingNote(String note) {
        put(SWING_NOTE_KEY, note);
    }

    @Override
    public String getSwingVideoPath() {
        return getString(SWING_VIDEO_PATH_KEY);
    }
    public void setSwingVideoPath(String videoPath) {
        put(SWING_VIDEO_PATH_KEY, videoPath);
    }

    @Override
    public Date getRecordDate() {
        return getDate(RECORD_DATE_KEY);
    }

    /**
     * A null user is ignored, so any owner already stored is kept.
     */
    public void setOwner(ParseUser user) {
        if(user !=null)
            put(OWNER_KEY,user);
    }
    public void setRecordDate(Date recordDate) {
        put(RECORD_DATE_KEY,recordDate);
    }

}
