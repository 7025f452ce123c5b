/*
 * Stores one scorecard zone as a Parse object. Strokes and putts for four players are kept as JSON
 * strings, one value per player. Each value is a comma-separated list of ten cells: nine holes,
 * then a total, with "-" marking an empty cell. The getters parse that JSON through Gson into a
 * ScoreInfo on every call. Callers edit it with changeScore and write it back with setScore or
 * setPutting. Nothing is saved until the caller saves the Parse object. The zone pointer, its
 * order and a course-and-zone label are stored alongside.
 */
package tw.com.welnenix.android.parseobject;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ScoreCardModel")
public class ScoreCardModel extends ParseObject {
    public static final String ZONE_KEY = "zone";
    private static final String TAG = ScoreCardModel.class.getCanonicalName();
    private static final String COURSE_AND_ZONE_NAME_KEY = "courseAndZoneName";
    private static final String ZONE_NUMBER_JSON_KEY = "zoneNumberJSON";
    private static final String SCORE_JSON_KEY = "scoreJSON"; // 分數資料
    private static final String PUTTING_JSON_KEY = "puttingJSON"; // 推桿資料
    private static final String PLAYER_0_KEY = "player0";
    private static final String PLAYER_1_KEY = "player1";
    private static final String PLAYER_2_KEY = "player2";
    private static final String PLAYER_3_KEY = "player3";
    private static final String ORDER_KEY = "order"; // 用來排這個 zone 放哪裡

    /**
     * Holds the last ScoreInfo parsed or set. The getters replace it on every call, so it never
     * spares a parse.
     */
    private ScoreInfo mScoreInfo;
    private ScoreInfo mPuttingInfo;

    /**
     * Parse needs this no-argument constructor to build instances of the subclass when it loads
     * objects.
     */
    public ScoreCardModel() {
    }

    /**
     * Starts a card with every score cell empty. The putting field stays unset until
     * setDefaultPutting or setPutting is called. Until then getPutting gives null, because Gson
     * returns null for a null string, and getSumOfPutting treats that as 0.
     */
    public ScoreCardModel(final CourseModel course, final CourseZoneModel zone, final int order) {
        // 4 位球員，每位 9 洞加 1 個總計欄
        put(SCORE_JSON_KEY,
                "{\"" + PLAYER_0_KEY + "\": \"-,-,-,-,-,-,-,-,-,-\", " +
                        "\"" + PLAYER_1_KEY + "\": \"-,-,-,-,-,-,-,-,-,-\", " +
                        "\"" + PLAYER_2_KEY + "\": \"-,-,-,-,-,-,-,-,-,-\", " +
                        "\"" + PLAYER_3_KEY + "\": \"-,-,-,-,-,-,-,-,-,-\"}");
        put(ZONE_NUMBER_JSON_KEY, zone.getZoneNumberJSON());
        put(ORDER_KEY, order);
        put(ZONE_KEY, zone);
        // The label joins course name and zone name with an underscore. For example, course "A"
        // and zone "East" give "A_East".
        put(COURSE_AND_ZONE_NAME_KEY, course.getCourseName() + "_" + zone.getZoneName());
    }

    /**
     * Points the card at another course zone. Scores, putts and order are kept.
     */
    public void changeCourse(final CourseModel course, final CourseZoneModel zone) {
        put(ZONE_NUMBER_JSON_KEY, zone.getZoneNumberJSON());
        put(ZONE_KEY, zone);
        put(COURSE_AND_ZONE_NAME_KEY, course.getCourseName() + "_" + zone.getZoneName());
    }

    /**
     * Parses the stored JSON afresh each time. Edits to a previously returned ScoreInfo are lost
     * unless they are passed back through setPutting.
     */
    public ScoreInfo getPutting() {
        String puttingJSON = getString(PUTTING_JSON_KEY);
        mPuttingInfo = ScoreInfoWrapper.fromJson(puttingJSON);

        return mPuttingInfo;
    }

    public ScoreInfo getScore() {
        String jsonString = getString(SCORE_JSON_KEY);
        mScoreInfo = ScoreInfoWrapper.fromJson(jsonString);

        return mScoreInfo;
    }

    /**
     * Reads the stored total in the tenth cell rather than summing the holes. changeScore keeps
     * that cell current.
     */
    public int getSumOfPutting(final int playerIndex) {
        if (playerIndex < 0) return 0;

        ScoreInfo puttingInfo = getPutting();
        if (puttingInfo == null) return 0;

        String[] strings = puttingInfo.getInfoForPlayer(playerIndex);
        // Unknown player indexes give null here. A list shorter than ten cells is also treated as
        // 0.
        if (strings == null || strings.length < 10) return 0;

        String sPutting = strings[9];
        // changeScore writes "-" as the total when the sum is zero, so "-" maps back to 0.
        if (sPutting.isEmpty() || sPutting.equals("-")) return 0;

        int iPutting = 0;
        // A total that is not an integer is printed and yields 0.
        try {
            iPutting = Integer.parseInt(sPutting);
        } catch (NumberFormatException e) {
            try {
                e.printStackTrace();
            } catch (NumberFormatException ignore) {
            }
        }

        return iPutting;
    }

    /**
     * Same lookup as getSumOfPutting, applied to the score field. For example,
     * "4,5,-,-,-,-,-,-,-,9" returns 9.
     */
    public int getSumOfScore(final int playerIndex) {
        if (playerIndex < 0) return 0;

        ScoreInfo scoreInfo = getScore();
        if (scoreInfo == null) {
            new StringBuilder()
                    .append("get score null: ")
                    .append("objectId = " + getObjectId());

            return 0;
        }

        String sSumOfScore = scoreInfo.getInfoForPlayer(playerIndex)[9];
        if (sSumOfScore.isEmpty() || sSumOfScore.equals("-")) return 0;

        int iSumOfScore = 0;
        try {
            iSumOfScore = Integer.parseInt(sSumOfScore);
        } catch (NumberFormatException e) {
            try {
                e.printStackTrace();
            } catch (NumberFormatException ignore) {
            }
        }

        return iSumOfScore;
    }

    /**
     * Returns the zone pointer set by the constructor or changeCourse, cast to its model type.
     */
    public CourseZoneModel getZone() {
        return (CourseZoneModel) getParseObject(ZONE_KEY);
    }

    /**
     * Gives all four players ten "-" cells of putts, the same layout the constructor uses for
     * scores.
     */
    public void setDefaultPutting() {
        put(ScoreCardModel.PUTTING_JSON_KEY, "{\"player0\": \"-,-,-,-,-,-,-,-,-,-\", \"player1\": \"-,-,-,-,-,-,-,-,-,-\", \"player2\": \"-,-,-,-,-,-,-,-,-,-\", \"player3\": \"-,-,-,-,-,-,-,-,-,-\"}");
    }

    /**
     * Serialises the whole ScoreInfo, so all four players' putting strings are replaced in one
     * put.
     */
    public void setPutting(final ScoreInfo scoreInfo) {
        mPuttingInfo = scoreInfo;
        String puttingJSON = ScoreInfoWrapper.toJson(mPuttingInfo);
        put(ScoreCardModel.PUTTING_JSON_KEY, puttingJSON);
    }

    public void setScore(final ScoreInfo scoreInfo) {
        mScoreInfo = scoreInfo;
        String jsonString = ScoreInfoWrapper.toJson(mScoreInfo);
        put(ScoreCardModel.SCORE_JSON_KEY, jsonString);
    }

    /**
     * Gson-mapped holder of the four per-player strings. changeScore and deletePlayerScore always
     * write them as ten comma-separated cells.
     */
    public static class ScoreInfo {
        @SerializedName(ScoreCardModel.PLAYER_0_KEY)
        private String player0;
        @SerializedName(ScoreCardModel.PLAYER_1_KEY)
        private String player1;
        @SerializedName(ScoreCardModel.PLAYER_2_KEY)
        private String player2;
        @SerializedName(ScoreCardModel.PLAYER_3_KEY)
        private String player3;

        /**
         * Allows an optional leading minus and an optional decimal part. "-3" and "2.5" pass; " 2"
         * and "" fail.
         */
        public static boolean isNumeric(String str) {
            return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
        }

        /**
         * @param sNumber 可能是數字、也可能是空字串或沒值或非數字
         * @return 其他情況一律回傳 0
         */
        public static Integer tryParse(final String sNumber) {
            // "2.5" passes isNumeric but fails Integer.valueOf, and the catch turns that into 0.
            if (sNumber == null || sNumber.equals("-") || sNumber.isEmpty() || !isNumeric(sNumber)) {
                return 0;
            } else {
                try {
                    return Integer.valueOf(sNumber);
                } catch (NumberFormatException ignore) {
                    return 0;
                }
            }
        }

        /**
         * Fixed sample putts laid out like stored rows. A round other than 0 selects the second
         * set, and a player index outside 0–2 selects the last row.
         */
        public static String[] getDemoPuttingInfoForPlayer(final int playerIndex, final int round) {
            String[] scoreInfo = null;
            if (round == 0) {
                switch (playerIndex) {
                    case 0:
                        scoreInfo = new String[]{"3", "1", "2", "1", "2", "2", "3", " 2", "1", "17"};
                        break;
                    case 1:
                        scoreInfo = new String[]{"2", "3", "2", "4", "3", "2", "1", " 1", "2", "20"};
                        break;
                    case 2:
                        scoreInfo = new String[]{"3", "1", "3", "2", "2", "4", "3", "3", "1", "22"};
                        break;
                    default:
                        scoreInfo = new String[]{"3", "2", "2", "4", "3", "4", "3", "2", "2", "25"};
                        break;
                }
            } else {
                switch (playerIndex) {
                    case 0:
                        scoreInfo = new String[]{"2", "3", "4", "2", "3", "1", "3", "3", "4", "25"};
                        break;
                    case 1:
                        scoreInfo = new String[]{"2", "2", "1", "2", "4", "2", "3", "1", "2", "19"};
                        break;
                    case 2:
                        scoreInfo = new String[]{"3", "2", "3", "1", "3", "2", "2", "2", "3", "21"};
                        break;
                    default:
                        scoreInfo = new String[]{"3", "3", "2", "3", "1", "2", "3", "2", "4", "23"};
                        break;
                }
            }

            return scoreInfo;
        }

        /**
         * Fixed sample strokes in the same layout and selection rules as the sample putts, with
         * the row total in the last cell.
         */
        public static String[] getDemoScoreInfoForPlayer(final int playerIndex, final int round) {
            String[] scoreInfo = null;
            if (round == 0) {
                switch (playerIndex) {
                    case 0:
                        scoreInfo = new String[]{"5", "3", "4", "2", "3", "4", "5", " 3", "2", "31"};
                        break;
                    case 1:
                        scoreInfo = new String[]{"4", "5", "3", "6", "5", "4", "3", " 2", "5", "37"};
                        break;
                    case 2:
                        scoreInfo = new String[]{"4", "3", "5", "4", "3", "6", "5", "4", "3", "37"};
                        break;
                    default:
                        scoreInfo = new String[]{"5", "3", "4", "6", "5", "6", "5", "3", "4", "41"};
                        break;
                }
            } else {
                switch (playerIndex) {
                    case 0:
                        scoreInfo = new String[]{"4", "5", "6", "4", "5", "3", "5", "4", "6", "42"};
                        break;
                    case 1:
                        scoreInfo = new String[]{"4", "3", "2", "5", "6", "4", "5", "3", "4", "36"};
                        break;
                    case 2:
                        scoreInfo = new String[]{"5", "4", "5", "3", "5", "4", "4", "3", "5", "38"};
                        break;
                    default:
                        scoreInfo = new String[]{"5", "5", "3", "5", "2", "3", "5", "4", "6", "38"};
                }
            }

            return scoreInfo;
        }

        /**
         * Adds the tenth cells of both sample rounds. For player 0 that is 31 + 42 = 73.
         */
        public static String getDemoScoreSumForPlayer(final int playerIndex) {
            String[] s1 = getDemoScoreInfoForPlayer(playerIndex, 0);
            String[] s2 = getDemoScoreInfoForPlayer(playerIndex, 1);
            int total = Integer.parseInt(s1[9]) + Integer.parseInt(s2[9]);

            return String.valueOf(total);
        }

        /**
         * Returns the raw comma-separated string, or null for an index outside 0–3.
         */
        public String getPlayerScore(final int playerIndex) {
            switch (playerIndex) {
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
         * An index outside 0–3 changes no field.
         */
        public void setPlayerScore(final int playerIndex, final String value) {
            switch (playerIndex) {
                case 0:
                    player0 = value;
                    break;
                case 1:
                    player1 = value;
                    break;
                case 2:
                    player2 = value;
                    break;
                case 3:
                    player3 = value;
                    break;
                default:
                    new StringBuilder().append("fail playerIndex: ").append(playerIndex);
                    break;
            }
        }

        /**
         * Splits the raw string into cells. Indexes outside 0–3 give null.
         */
        public String[] getInfoForPlayer(final int playerIndex) {
            switch (playerIndex) {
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

        /**
         * Resets one player to ten empty cells, including the total.
         */
        public void deletePlayerScore(final int playerIndex) {
            switch (playerIndex) {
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

        /**
         * Writes one cell, then recomputes the total from the nine hole cells. holeIndex is taken
         * modulo 9, so index 12 writes cell 3. Putts use -1 as the clear value so that 0 putts can
         * be stored. Scores use 0 as the clear value.
         */
        public void changeScore(final boolean isPuttingInfo, final int playerIndex, final int holeIndex, final int value) {
            String[] sValues = getInfoForPlayer(playerIndex);
            String placeholder = "-";
            if (isPuttingInfo) {
                sValues[holeIndex % 9] = value == -1 ? placeholder : String.valueOf(value);
            } else {
                sValues[holeIndex % 9] = value == 0 ? placeholder : String.valueOf(value);
            }
            int sumOfScoreOrPutting = 0;
            // tryParse counts "-" and non-integer cells as 0. For example, cells 4, 5 and "-" sum
            // to 9.
            for (int i = 0; i < 9; i += 1) {
                sumOfScoreOrPutting += tryParse(sValues[i]);
            }
            // A zero sum is stored as "-", so a row of only zero putts shows an empty total.
            sValues[9] = sumOfScoreOrPutting != 0 ? Integer.toString(sumOfScoreOrPutting) : placeholder;
            // Rejoins the cells with commas into the chosen player's string.
            switch (playerIndex) {
                case 0:
                    player0 = TextUtils.join(",", sValues);
                    break;
                case 1:
                    player1 = TextUtils.join(",", sValues);
                    break;
                case 2:
                    player2 = TextUtils.join(",", sValues);
                    break;
                case 3:
                    player3 = TextUtils.join(",", sValues);
                    break;
            }
        }
    }

    /**
     * Each call builds a new default Gson. Missing player keys become null, and toJson leaves null
     * fields out.
     */
    public static class ScoreInfoWrapper {
        public static ScoreInfo fromJson(String jsonString) {
            return new Gson().fromJson(jsonString, ScoreInfo.class);
        }

        public static String toJson(ScoreInfo scoreInfo) {
            return new Gson().toJson(scoreInfo);
        }
    }
}
