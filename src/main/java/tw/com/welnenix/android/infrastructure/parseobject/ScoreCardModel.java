/*
 * Stores one score card for a course zone as a Parse object, with each player's strokes and putts
 * kept as JSON text under two keys. ScoreInfo holds four comma-separated rows, one per player, and
 * ScoreInfoWrapper converts it to and from JSON with Gson. Each row has nine hole slots followed
 * by a total in the tenth slot. getScore and getPutting parse the stored JSON again on every call,
 * so edits to the returned ScoreInfo stay local until it is passed to setScore or setPutting. The
 * constructor seeds empty scores, but putting stays unset until setDefaultPutting or setPutting
 * runs.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.BaseModel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Registers the Parse class name so that loaded records of that class are built as ScoreCardModel
 * instances.
 */
@ParseClassName("ScoreCardModel")
public class ScoreCardModel extends ParseObject implements BaseModel {

    /**
     * Parse uses this no-argument constructor when it creates instances from loaded data, so it
     * sets no fields.
     */
    public ScoreCardModel() {
    }

    private static final String TAG = ScoreCardModel.class.getName();

    private static final String COURSE_AND_ZONE_NAME_KEY = "courseAndZoneName";
    /**
     * Rewrites the zone pointer, the zone numbers and the combined name, so course "North" with
     * zone "A" gives "North_A". Scores, putting and order are left as they were.
     */
    public void changeCourse(CourseModel courseModel, CourseZoneModel courseZoneModel) {
        put(ZONE_NUMBER_JSON_KEY, courseZoneModel.getZoneNumberJSON());
        put(ZONE_KEY, courseZoneModel);
        put(COURSE_AND_ZONE_NAME_KEY, courseModel.getCourseName() + "_" + courseZoneModel.getZoneName());
    }

    /**
     * Gson maps each playerN field to the JSON key of the same name. Each value is a ten-entry row
     * where slots 0 to 8 hold hole values, slot 9 holds the total, and "-" marks no value.
     */
    public static class ScoreInfo {
        @SerializedName("player0")
        private String player0;
        @SerializedName("player1")
        private String player1;
        @SerializedName("player2")
        private String player2;
        @SerializedName("player3")
        private String player3;
        /**
         * The player must be 0 to 3, and that player's row must already be set, because the row is
         * split before anything is checked. hole%9 folds an 18-hole index onto nine slots, so hole
         * 12 writes slot 3. With isCheck, -1 clears the slot and 0 stays a number; without it, 0
         * clears the slot.
         */
        public void changeScore(boolean isCheck,int player, int hole, int score) {
            String[] playerScores = getInfoForPlayer(player);
            if(isCheck) {
                playerScores[hole%9] = score == -1 ? "-" : String.valueOf(score);
            } else {
                playerScores[hole%9] = score == 0 ? "-" : String.valueOf(score);
            }
            // The total is recomputed from all nine slots, with "-" or unparsable slots counting
            // as 0, so "4,5,-,-,-,-,-,-,-" gives 9. A total of 0 is stored as "-", so a row of
            // zeros reads like an empty row.
            int sum = 0 ;
            for( int i = 0 ; i < 9 ; i++ )
                sum += tryParse(playerScores[i]);
            playerScores[9] = sum == 0 ? "-" : Integer.toString(sum);
            // Only the given player's field is rewritten; the other three rows are untouched.
            switch (player) {
                case 0:
                    player0 = TextUtils.join(",", playerScores);
                    break;
                case 1:
                    player1 = TextUtils.join(",", playerScores);
                    break;
                case 2:
                    player2 = TextUtils.join(",", playerScores);
                    break;
                case 3:
                    player3 = TextUtils.join(",", playerScores);
                    break;
            }
        }

        public static boolean isNumeric(String str)
        {
            return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
        }

        /**
         * Returns 0 for anything that is not a whole int: null, empty and "-" directly, text
         * failing isNumeric, and text isNumeric accepts but Integer.valueOf rejects, such as "2.5"
         * or a value beyond int range.
         */
        public static Integer tryParse(String text) {
            if(text == null || text.equals("-") || text.isEmpty())
                return 0;
            if(!isNumeric(text))
                return 0;
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Returns a new array on each call, so edits to it reach the field only once they are
         * joined and written back. String.split drops trailing empty entries, so a row like
         * "4,5,," yields two entries. A player outside 0 to 3 gives null.
         */
        public String[] getInfoForPlayer(int player) {
            switch (player) {
                case 0:
                    return player0.split(",");
                case 1:
                    return player1.split(",");
                case 2:
                    return player2.split(",");
                case 3:
                    return player3.split(",");
            }
            return null;
        }

        public String getPlayerScore(int player) {
            switch (player) {
                case 0:
                    return player0;
                case 1:
                    return player1;
                case 2:
                    return player2;
                case 3:
                    return player3;
            }
            return null;
        }

        /**
         * Stores the row exactly as given, without checking that it has ten entries; a player
         * outside 0 to 3 is ignored.
         */
        public void setPlayerScore(int player,String score) {
            switch (player) {
                case 0:
                    player0 = score;
                    break;
                case 1:
                    player1 = score;
                    break;
                case 2:
                    player2 = score;
                    break;
                case 3:
                    player3 = score;
                    break;
                default:
                    break;
            }
        }
        /**
         * Fixed sample rows in the same ten-slot layout. holeCircle 0 picks one nine-hole set and
         * any other value picks the other; every player index other than 0 to 2 gets the last row.
         * Slot 9 equals the sum of the first nine, e.g. 3+1+2+1+2+2+3+2+1 = 17.
         */
        public static String[] getDemoPuttingInfoForPlayer(int player, int holeCircle) {
            if(holeCircle == 0) {
                switch (player) {
                    case 0:
                        return new String[]{"3","1","2","1","2","2","3"," 2","1","17"};
                    case 1:
                        return new String[]{"2","3","2","4","3","2","1"," 1","2","20"};
                    case 2:
                        return new String[]{"3","1","3","2","2","4","3","3","1","22"};
                }
                return new String[]{"3","2","2","4","3","4","3","2","2","25"};
            }else{
                switch (player) {
                    case 0:
                        return new String[]{"2","3","4","2","3","1","3","3","4","25"};
                    case 1:
                        return new String[]{"2","2","1","2","4","2","3","1","2","19"};
                    case 2:
                        return new String[]{"3","2","3","1","3","2","2","2","3","21"};
                }
                return new String[]{"3","3","2","3","1","2","3","2","4","23"};
            }
        }
        /**
         * Same layout as the putting samples; for player 0, holeCircle 0 totals 31 and holeCircle
         * 1 totals 42.
         */
        public static String[] getDemoScoreInfoForPlayer(int player, int holeCircle) {
            if(holeCircle == 0) {
                switch (player) {
                    case 0:
                        return new String[]{"5","3","4","2","3","4","5"," 3","2","31"};
                    case 1:
                        return new String[]{"4","5","3","6","5","4","3"," 2","5","37"};
                    case 2:
                        return new String[]{"4","3","5","4","3","6","5","4","3","37"};
                }
                return new String[]{"5","3","4","6","5","6","5","3","4","41"};
            }else{
                switch (player) {
                    case 0:
                        return new String[]{"4","5","6","4","5","3","5","4","6","42"};
                    case 1:
                        return new String[]{"4","3","2","5","6","4","5","3","4","36"};
                    case 2:
                        return new String[]{"5","4","5","3","5","4","4","3","5","38"};
                }
                return new String[]{"5","5","3","5","2","3","5","4","6","38"};
            }
        }

        /**
         * Adds the stored totals of both nine-hole sets, so player 0 gives 31 + 42 = 73.
         */
        public static String getDemoScoreSumForPlayer(int player) {
            String scores[] = getDemoScoreInfoForPlayer(player, 0);
            String scores1[] = getDemoScoreInfoForPlayer(player, 1);
            return String.valueOf((Integer.parseInt(scores[9]) + Integer.parseInt(scores1[9])));
        }


        /**
         * Resets the row to ten dashes, matching the rows the constructor seeds.
         */
        public void deletePlayerScore(int player) {
            switch (player) {
                case 0:
                    player0 = "-,-,-,-,-,-,-,-,-,-";
                    break;
                case 1:
                    player1 = "-,-,-,-,-,-,-,-,-,-";
                    break;
                case 2:
                    player2 = "-,-,-,-,-,-,-,-,-,-";
                    break;
                case 3:
                    player3 = "-,-,-,-,-,-,-,-,-,-";
                    break;
            }
        }
    }


    public static class ScoreInfoWrapper {
        /**
         * Gson returns null for null JSON, which callers such as getSumOfScore check for.
         */
        public static ScoreInfo fromJson(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, ScoreInfo.class);
        }
        public static String toJson(ScoreInfo info) {
            Gson gson = new Gson();
            String json = gson.toJson(info);
            return json;
        }
    }

    /**
     * Hold the last ScoreInfo parsed by a getter or passed to a setter.
     */
    private ScoreInfo mPuttingInfo;
    private ScoreInfo mScoreInfo;

    private static final String ZONE_NUMBER_JSON_KEY = "zoneNumberJSON";
    public static final String ZONE_KEY = "zone";
    private static final String SCORE_JSON_KEY = "scoreJSON";
    private static final String PUTTING_JSON_KEY = "puttingJSON";
    private static final String ORDER_KEY = "order";
    private static final String PLAYER_0_KEY = "player0";
    private static final String PLAYER_1_KEY = "player1";
    private static final String PLAYER_2_KEY = "player2";
    private static final String PLAYER_3_KEY = "player3";

    public CourseZoneModel getZone() {
        return (CourseZoneModel) getParseObject(ZONE_KEY);
    }

    /**
     * Parses the stored JSON on every call, so each call returns a separate ScoreInfo. It returns
     * null while the putting key has never been set.
     */
    public ScoreInfo getPutting() {
        return mPuttingInfo = ScoreInfoWrapper.fromJson(getString(PUTTING_JSON_KEY));
    }

    /**
     * Reads the stored total in slot 9 instead of adding up the holes. It returns 0 for a negative
     * player, missing putting data, a row shorter than ten entries, or a total of "-".
     */
    public int getSumOfPutting(int player) {
        int retVal = 0 ;
        if(player < 0)
            return retVal;
        if(getPutting() == null)
            return retVal;
        String[] playerScores = getPutting().getInfoForPlayer(player);
        if(playerScores == null || playerScores.length < 10)
            return retVal;
        String sum = playerScores[9];
        if(sum.isEmpty() || sum.equals("-"))
            return retVal;
        // A total that is not a whole int, such as "2.5", has its stack trace printed and yields
        // 0.
        try {
            retVal = Integer.parseInt(sum);
        } catch (NumberFormatException e) {
            try {
                e.printStackTrace();
            } finally {
            }
        }
        return retVal;
    }

    public ScoreInfo getScore() {
        return mScoreInfo = ScoreInfoWrapper.fromJson(getString(SCORE_JSON_KEY));
    }
    public int getSumOfScore(int player) {
        int retVal = 0 ;
        if(player < 0)
            return retVal;
        // Parsed once here and reused, unlike getSumOfPutting, which parses twice.
        ScoreInfo scoreInfo = getScore();
        if(scoreInfo == null) {
            retVal = 0 ;
            return retVal;
        }
        String[] playerScores = scoreInfo.getInfoForPlayer(player);
        if(playerScores == null || playerScores.length < 10)
            return retVal;
        String sum = playerScores[9];
        if(sum.isEmpty() || sum.equals("-"))
            return retVal;
        try {
            retVal = Integer.parseInt(sum);
        } catch (NumberFormatException e) {
            try {
                e.printStackTrace();
            } finally {
            }
        }
        return retVal;
    }

    /**
     * Serializes the whole ScoreInfo, so all four rows replace the stored putting JSON at once.
     */
    public void setPutting(ScoreInfo scoreInfo) {
        mPuttingInfo = scoreInfo;
        put(PUTTING_JSON_KEY, ScoreInfoWrapper.toJson(scoreInfo));
    }

    public void setScore(ScoreInfo scoreInfo) {
        this.mScoreInfo = scoreInfo;
        put(SCORE_JSON_KEY, ScoreInfoWrapper.toJson(scoreInfo));
    }

    /**
     * Cards made by the constructor need this, or setPutting, before getPutting returns anything
     * but null.
     */
    public void setDefaultPutting() {
        put(PUTTING_JSON_KEY, "{\"player0\": \"-,-,-,-,-,-,-,-,-,-\", \"player1\": \"-,-,-,-,-,-,-,-,-,-\", \"player2\": \"-,-,-,-,-,-,-,-,-,-\", \"player3\": \"-,-,-,-,-,-,-,-,-,-\"}");
    }

    /**
     * Seeds four empty score rows but no putting; order is stored as given, and the name is built
     * the same way as in changeCourse.
     */
    public ScoreCardModel(CourseModel courseModel, CourseZoneModel courseZoneModel, int order) {
        super();
        put(SCORE_JSON_KEY, "{\"player0\": \"-,-,-,-,-,-,-,-,-,-\", \"player1\": \"-,-,-,-,-,-,-,-,-,-\", \"player2\": \"-,-,-,-,-,-,-,-,-,-\", \"player3\": \"-,-,-,-,-,-,-,-,-,-\"}");
        put(ZONE_NUMBER_JSON_KEY, courseZoneModel.getZoneNumberJSON());
        put(ORDER_KEY, order);
        put(ZONE_KEY, courseZoneModel);
        put(COURSE_AND_ZONE_NAME_KEY, courseModel.getCourseName() + "_" + courseZoneModel.getZoneName());
    }

}
