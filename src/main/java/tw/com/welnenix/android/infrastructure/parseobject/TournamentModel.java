/*
 * Read-only Parse object for a tournament that exposes its name, year, linked course, game dates
 * as a raw JSON array, and finished flag. Public key constants name the course, visibility and
 * creation-time fields for use outside the class.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONArray;

@ParseClassName("TournamentModel")
public class TournamentModel extends ParseObject {

    private static final String TOURNAMENT_NAME_KEY = "tournamentName";
    public static final String COURSE_KEY = "course";
    private static final String YEAR_KEY = "year";
    private static final String GAME_DATES_KEY = "gameDates";
    private static final String IS_TOURNAMENT_FINISHED_KEY = "isTournamentFinished";
    public static final String IS_VISIBLE_FOR_END_USER_KEY = "isVisibleForEndUser";

    public static final String CREATED_DATE_KEY = "createdAt";

    public CourseModel getCourse() {
        CourseModel courseModel = (CourseModel) getParseObject(COURSE_KEY);
        return courseModel;
    }
    public String getYear() {
        String year = getString(YEAR_KEY);
        return year;
    }
    /**
     * Parse's getBoolean gives false for an unset field, so an unset flag reads as not finished.
     */
    public boolean getIsTournamentFinished() {
        return getBoolean(IS_TOURNAMENT_FINISHED_KEY);
    }


    public String getTournamentName() {
        return getString(TOURNAMENT_NAME_KEY);
    }
    /**
     * Returns the stored array as it is, with no conversion of its entries.
     */
    public JSONArray getGameDates() {
        return getJSONArray(GAME_DATES_KEY);
    }
}
