package tw.com.welnenix.android;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import java.util.ArrayList;

/**
 * Test helper: what the paired phone hands the watch through Google Play services, which do not
 * run here: its messages, and the course it shares in the data item /shared_data.
 */
public final class PairedPhone {
    private PairedPhone() {
    }

    /** A message the phone sends on the given path, with no payload. */
    public static MessageEvent message(String path) {
        // Implements only this interface's methods: the path, an empty payload, source node
        // "phone" and request id 0.
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return new byte[0];
            }

            @Override
            public String getSourceNodeId() {
                return "phone";
            }
        };
    }

    /**
     * The shared data of an opened course with one hole a green: each green's centre at the given
     * latitude and longitude, its front 0.0001 degrees of latitude south of it, its back as far
     * north; par 4, handicap index 1, 2, ...
     */
    public static DataMap sharedCourse(String courseId, double[]... greens) {
        DataMap course = new DataMap();
        // Hole keys run from index 0 to count minus 1, one per green.
        course.putInt("KEY_HOLES_COUNT", greens.length);
        ArrayList<String> par = new ArrayList<>();
        ArrayList<String> hdp = new ArrayList<>();
        for (int i = 0; i < greens.length; i++) {
            par.add("4");
            hdp.add(String.valueOf(i + 1));
            double lat = greens[i][0];
            String lng = String.valueOf(greens[i][1]);
            // Front and back lie 0.0001 degrees of latitude either side, about 11 m. A centre at
            // 25.001 gives a front near 25.0009 and a back near 25.0011.
            course.putStringArray("KEY_GREEN_FRONT_LOCATION" + i, new String[]{String.valueOf(lat - 0.0001), lng});
            course.putStringArray("KEY_GREEN_CENTER_LOCATION" + i, new String[]{String.valueOf(lat), lng});
            course.putStringArray("KEY_GREEN_BACK_LOCATION" + i, new String[]{String.valueOf(lat + 0.0001), lng});
        }
        course.putStringArrayList("KEY_PAR", par);
        course.putStringArrayList("KEY_HDP", hdp);
        DataMap shared = new DataMap();
        shared.putString("KEY_OPENED_COURSE_ID", courseId);
        // The map is stored under the same id that KEY_OPENED_COURSE_ID names.
        shared.putDataMap("SAVED_COURSE_DATA_" + courseId, course);
        return shared;
    }
}
