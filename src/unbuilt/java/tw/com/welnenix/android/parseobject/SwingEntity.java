/*
 * Parse model for one recorded swing. Title, note, direction, video path, record date, owner and
 * device installation are stored as plain fields. Angle rulers are kept as one JSON string.
 * putAngleRulers serialises an AngleRulerArray through Gson, and getAngleRulerArray parses it
 * back, giving an empty array when nothing is stored. Changes stay local until the caller saves
 * the object.
 */
package tw.com.welnenix.android.parseobject;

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
public class SwingEntity extends ParseObject {
    private static final String INSTALLATION_KEY = "installation";
    private static final String OWNER_KEY = "owner";
    public static final String RECORD_DATE_KEY = "recordDate";
    private static final String ANGLE_RULER_KEY = "angleRuler";
    private static final String SWING_NOTE_KEY = "swingNote";
    private static final String SWING_DIRECTION_KEY = "swingDirection";
    private static final String SWING_VIDEO_PATH_KEY = "swing_video_path";
    private static final String SWING_TITLE_KEY = "swingTitle";

    /**
     * Values for the direction field. Nothing here checks that a stored direction is one of them.
     */
    public static final String SWING_RECORD_FRONT = "FRONT";
    public static final String SWING_RECORD_RIGHT = "RIGHT";
    public static final String SWING_RECORD_BACK = "BACK";
    public static final String SWING_RECORD_LEFT = "LEFT";

    public SwingEntity() {
        super();
    }

    public AngleRulerArray getAngleRulerArray() {
        String jsonString = getString(ANGLE_RULER_KEY);

        return AngleRulerArrayWrapper.fromJson(jsonString);
    }

    public Date getRecordDate() {
        return getDate(RECORD_DATE_KEY);
    }

    public String getSwingNote() {
        // A missing note becomes an empty string. The other getters return null when their field
        // is unset.
        String note = getString(SWING_NOTE_KEY);
        if (note == null) note = "";

        return note;
    }

    public String getSwingRecordDirection() {
        return getString(SWING_DIRECTION_KEY);
    }

    public String getSwingTitle() {
        return getString(SWING_TITLE_KEY);
    }

    public String getSwingVideoPath() {
        return getString(SWING_VIDEO_PATH_KEY);
    }

    public void putAngleRulers(final AngleRulerArray value) {
        put(ANGLE_RULER_KEY, AngleRulerArrayWrapper.toJson(value));
    }

    /**
     * Links the record to this device's current Parse installation.
     */
    public void setInstallation() {
        put(INSTALLATION_KEY, ParseInstallation.getCurrentInstallation());
    }

    public void setOwner(final ParseUser parseUser) {
        // A null user leaves any existing owner in place rather than clearing it.
        if (parseUser != null) put(OWNER_KEY, parseUser);
    }

    public void setRecordDate(final Date date) {
        put(RECORD_DATE_KEY, date);
    }

    public void setSwingNote(final String value) {
        put(SWING_NOTE_KEY, value);
    }

    public void setSwingRecordDirection(final String value) {
        put(SWING_DIRECTION_KEY, value);
    }

    public void setSwingTitle(final String value) {
        put(SWING_TITLE_KEY, value);
    }

    public void setSwingVideoPath(final String value) {
        put(SWING_VIDEO_PATH_KEY, value);
    }

    private static class AngleRulerArrayWrapper {
        static String toJson(AngleRulerArray angleRulerArray) {
            return new Gson().toJson(angleRulerArray);
        }

        public static AngleRulerArray fromJson(String jsonString) {
            // Missing or empty JSON yields a fresh empty array, so callers can add rulers without
            // a null check.
            if (jsonString == null || jsonString.isEmpty())
                return new AngleRulerArray();

            return new Gson().fromJson(jsonString, AngleRulerArray.class);
        }
    }

    /**
     * Serialised as an object whose angleRulers key holds the list. getRulers returns the live
     * list, so changes made through it change this array.
     */
    public static class AngleRulerArray {
        @SerializedName("angleRulers")
        private ArrayList<AngleRuler> rulers;

        public AngleRulerArray() {
            rulers = new ArrayList<>();
        }

        public void addAngleRuler(final AngleRuler angleRuler) {
            rulers.add(angleRuler);
        }

        public int getCount() {
            return rulers.size();
        }

        public ArrayList<AngleRuler> getRulers() {
            return rulers;
        }
    }

    /**
     * Three points define one angle. timeStamp is serialised with them but has no getter here. The
     * node getters return the stored PointF instances themselves.
     */
    public static class AngleRuler {
        @SerializedName("timeStamp")
        Integer timeStamp;
        @SerializedName("node1")
        private PointF node1;
        @SerializedName("node2")
        private PointF node2;
        @SerializedName("node3")
        private PointF node3;

        public AngleRuler(final PointF node1, final PointF node2, final PointF node3, final Integer timeStamp) {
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
}
