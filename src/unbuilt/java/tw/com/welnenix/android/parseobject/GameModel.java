/*
 * Defines a Parse-backed golf game record that ties together a course, two nine-hole score cards,
 * up to four player slots, and per-player nicknames, contacts, notes, favorites and feedback. Most
 * fields are stored as Parse columns through put/get. Nicknames and feedback are kept as Gson JSON
 * strings in single columns. Player slots are addressed by index 0 to 3. Scores are edited by
 * picking score card 0 or 1 from a column index and writing the changed score data back to that
 * card. A Parcel carries only the object id and the cached nicknames, so everything else must be
 * fetched again after unparcelling.
 */
package tw.com.welnenix.android.parseobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Player-indexed columns are not named the same way: player, contact and feedback columns use
 * 0-based suffixes, while note and favorite columns use 1-based suffixes, so slot 0 maps to
 * "player1Note" and "player1Favorite".
 */
@ParseClassName("GameModel")
public class GameModel extends ParseObject {
    // Class fields
    public final static String OBJECT_ID_KEY = "objectId";
    /**
     * Reads fields in the same order writeToParcel writes them: object id first, then the
     * serialized NickNames. A non-null id gives a pointer-only object made with createWithoutData;
     * other columns are not filled until fetched.
     */
    public static final Parcelable.Creator<GameModel> CREATOR = new Parcelable.Creator<GameModel>() {

        @Override
        public GameModel createFromParcel(Parcel source) {

            String objectId = source.readString();
            GameModel model = objectId != null
                    ? ParseObject.createWithoutData(GameModel.class, objectId) : new GameModel();
            NickNames nickNames = (NickNames) source.readSerializable();
            if (nickNames != null) {
                // Goes through setNickNames, so the restored names are put back into the nickNames
                // column as well as the cache.
                model.setNickNames(nickNames.player0, nickNames.player1, nickNames.player2, nickNames.player3);
            }
            return model;
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };
    private final static String TAG = GameModel.class.getName();
    // DB Keys
    public static final String GAME_START_TIME_KEY = "gameStartTime";
    private static final String GAME_END_TIME_KEY = "gameEndTime";
    private static final String PLAY_HOLES_KEY = "playHoles";
    public static final String COURSE_KEY = "course";
    public static final String SCORECARD_0_KEY = "scoreCard0";
    public static final String SCORECARD_1_KEY = "scoreCard1";
    public static final String SCORECARD_2_KEY = "scoreCard2";
    public static final String LINKED_GAME_KEY = "linkedGame";
    private static final String GAME_RULE_KEY = "gameRule";
    public final static String HIDDEN_FOR_PLAYERS_KEY = "hiddenForPlayers";
    public static final String PLAYER_0_KEY = "player0";
    public static final String PLAYER_1_KEY = "player1";
    public static final String PLAYER_2_KEY = "player2";
    public static final String PLAYER_3_KEY = "player3";
    public static final String SELF_CREATOR_KEY = "selfCreator";
    private static final String GOLF_TEAM_KEY = "golfTeam";
    private static final String CADDY_NAME_KEY = "caddyName";
    private static final String NICKNAMES_KEY = "nickNames";
    // Instance fields.
    private NickNames playersName = null;

    /**
     * Builds a new game in memory and hands it to the listener synchronously on the calling
     * thread. Only the two score cards get saveInBackground; the game object itself is not saved
     * here, so the caller must save it.
     */
    public static void asyncCreateNewGame(ParseUser selfCreator, CourseModel playedCourse,
            CourseZoneModel firstNine, CourseZoneModel backNine, GameModelQueryListener listener) {
        GameModel newGame = new GameModel();
        // Player0 is the creator
        if (selfCreator != null && selfCreator.getObjectId() != null) {
            // The cast needs the current user to be a UserModel instance, or it throws
            // ClassCastException; with a null user or one that has no object id, no player slot,
            // nickname or contact is set.
            UserModel self = (UserModel) selfCreator;
            newGame.setSelfCreator(self);
            newGame.setPlayer0(self);
            newGame.setNickNames(self.getRealName(), "", "", "");
            newGame.setPlayerContact(0, self.getUsername());
        }
        newGame.setCourse(playedCourse);
        newGame.setGameStartTime(new Date());
        // The end time starts equal to the start time, so the end-time column is never empty for
        // games built here.
        newGame.setGameEndTime(new Date());
        newGame.setPlayHoles(firstNine, backNine);
        // Both the game and its score cards get this one ACL, with public read and write.
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setPublicWriteAccess(true);
        newGame.setACL(acl);

        // Card 0 holds the front nine built from firstNine, and card 1 the back nine from
        // backNine. The last argument is the card's position, matching the scoreCard0 and
        // scoreCard1 columns.
        ScoreCardModel scoreCard0 = new ScoreCardModel(playedCourse, firstNine, 0);
        ScoreCardModel scoreCard1 = new ScoreCardModel(playedCourse, backNine, 1);
        // Set ACL of scoreCards
        scoreCard0.setACL(acl);
        scoreCard1.setACL(acl);
        scoreCard0.saveInBackground();
        scoreCard1.saveInBackground();
        newGame.setScoreCard0(scoreCard0);
        newGame.setScoreCard1(scoreCard1);
        if (listener != null) {
            listener.OnCreateNewGameComplete(newGame);
        }
    }

    // ============================================================================================
    // Class methods
    // ============================================================================================
    public static ParseQuery<GameModel> getQuery() {
        return ParseQuery.getQuery(GameModel.class);
    }

    // ============================================================================================
    // Class constructors
    // ============================================================================================
    public GameModel() {
    }

    /**
     * True only when both a "caddyAccount" value and an end time are stored.
     */
    public boolean canRatingCaddy() {
        return ((get("caddyAccount") != null) && (get(GAME_END_TIME_KEY) != null));
    }

    /**
     * Rewrites the course and play holes, then has each score card adopt the new course and its
     * zone. Both score cards must already be set, or this throws a NullPointerException.
     */
    public void changeCourse(CourseModel newCourse, CourseZoneModel nineHolesAt, CourseZoneModel nineHolesFor) {
        setCourse(newCourse);
        setPlayHoles(nineHolesAt, nineHolesFor);
        ScoreCardModel scoreCard0 = getScorecard(0);
        ScoreCardModel scoreCard1 = getScorecard(1);
        scoreCard0.changeCourse(newCourse, nineHolesAt);
        scoreCard1.changeCourse(newCourse, nineHolesFor);
    }

    /**
     * Same as changeCourse but keeps the stored course; getCourse returns null if no course is
     * set.
     */
    public void changeCourseZone(CourseZoneModel nineHolesAt, CourseZoneModel nineHolesFor) {
        setPlayHoles(nineHolesAt, nineHolesFor);
        ScoreCardModel scoreCard0 = getScorecard(0);
        ScoreCardModel scoreCard1 = getScorecard(1);
        scoreCard0.changeCourse(getCourse(), nineHolesAt);
        scoreCard1.changeCourse(getCourse(), nineHolesFor);
    }

    /**
     * Columns 0 to 8 map to card 0 and columns 9 and up to card 1, with column % 9 as the slot.
     * For example, column 12 reads card 1, slot 3. The full column is still passed to changeScore.
     */
    public boolean changePutting(int playerIndex, int column, int signOfChange) {

        ScoreCardModel scoreCard = getScorecard(column < 9 ? 0 : 1);
        ScoreCardModel.ScoreInfo score = scoreCard.getPutting();
        // A decrement of a slot showing "-" is refused and returns false, leaving the card
        // unchanged. Every other sign is applied as given.
        if (signOfChange == -1) {
            String[] info = score.getInfoForPlayer(playerIndex);
            if (!info[column % 9].equals("-"))
                score.changeScore(true, playerIndex, column, -1);
            else {
                return false;
            }
        } else {
            score.changeScore(true, playerIndex, column, signOfChange);
        }
        // ScoreInfo is written back with setPutting so the card records the change.
        scoreCard.setPutting(score);
        return true;
    }

    /**
     * Same card and slot mapping as changePutting, but here a sign of 0 is the guarded case: it is
     * refused with false when the slot shows "-".
     */
    public boolean changeScore(int playerIndex, int column, int signOfChange) {

        ScoreCardModel scoreCard = getScorecard(column < 9 ? 0 : 1);
        ScoreCardModel.ScoreInfo score = scoreCard.getScore();
        if (signOfChange == 0) {
            String[] info = score.getInfoForPlayer(playerIndex);
            if (!info[column % 9].equals("-"))
                score.changeScore(false, playerIndex, column, 0);
            else {
                return false;
            }
        } else {
            score.changeScore(false, playerIndex, column, signOfChange);
        }
        scoreCard.setScore(score);
        return true;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Finds the feedback column for the user's player slot and decodes the JSON there. Returns
     * null if the user is in no slot or the column is empty.
     */
    public FeedbackEntity feedbackBy(ParseUser user) {
        String feedbackColumnName = getPlayerFeedbackColumnName(user);
        if (feedbackColumnName == null) {
            return null;
        }

        String json = getString(feedbackColumnName);
        if (json == null || json.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(json, FeedbackEntity.class);
    }

    public String getCaddyName() {
        return this.getString(CADDY_NAME_KEY);
    }

    public CourseModel getCourse() {
        return (CourseModel) getParseObject(COURSE_KEY);
    }

    public Date getGameStartTime() {
        return getDate(GameModel.GAME_START_TIME_KEY);
    }

    /**
     * Any stored value that is not a GolfTeamModel, such as a plain pointer of another type,
     * yields null.
     */
    public GolfTeamModel getGolfTeam() {
        Object golfTeam = get(GOLF_TEAM_KEY);
        if (golfTeam == null) {
            return null;
        }
        if (golfTeam instanceof GolfTeamModel) {
            return (GolfTeamModel) golfTeam;
        } else {
            return null;
        }
    }

    /**
     * Reads the separate "nicknameArray" column as a list; it is independent of the JSON nickNames
     * column.
     */
    public ArrayList<String> getNickNameArray() {
        return (ArrayList<String>) get("nicknameArray");
    }

    public String getNickNames() {
        return this.getString(NICKNAMES_KEY);
    }

    /**
     * Slots outside 0 to 3, and empty slots, both return null. The cast requires the stored user
     * to be a UserModel.
     */
    public UserModel getPlayer(int index) {
        switch (index) {
        case 0:
            Object player0 = get(PLAYER_0_KEY);
            if (player0 != null)
                return (UserModel) player0;
            break;
        case 1:
            Object player1 = get(PLAYER_1_KEY);
            if (player1 != null)
                return (UserModel) player1;
            break;
        case 2:
            Object player2 = get(PLAYER_2_KEY);
            if (player2 != null)
                return (UserModel) player2;
            break;
        case 3:
            Object player3 = get(PLAYER_3_KEY);
            if (player3 != null)
                return (UserModel) player3;
                break;
            default:
        }
        return null;
    }

    /**
     * Returns null when no contact list is stored or the index is past its end. A slot that was
     * never set holds "" rather than null.
     */
    public String getPlayerContact(int index) {

        ArrayList<String> contactArray = getPlayerContacts();
        if (contactArray == null) {
            return null;
        }
        if (index >= contactArray.size()) {
            return null;
        }
        return contactArray.get(index);
    }

    /**
     * Counts slots whose nickname is non-null and non-empty. For a game from asyncCreateNewGame,
     * with names (real name, "", "", ""), the count is 1.
     */
    public int getPlayerNickNameCount() {
        int count = 0;
        NickNames nickNames = getPlayerNicknames();
        if (nickNames != null && nickNames.player0 != null && !nickNames.player0.isEmpty()) {
            count++;
        }
        if (nickNames != null && nickNames.player1 != null && !nickNames.player1.isEmpty()) {
            count++;
        }
        if (nickNames != null && nickNames.player2 != null && !nickNames.player2.isEmpty()) {
            count++;
        }
        if (nickNames != null && nickNames.player3 != null && !nickNames.player3.isEmpty()) {
            count++;
        }
        return count;
    }

    /**
     * Decodes the nickNames column on every call, so the answer always reflects the stored value,
     * not an earlier cached one.
     */
    public String getPlayerNickname(int index) {
        NickNames nickNames = getPlayerNicknames();
        if (nickNames == null) {
            return null;
        }
        switch (index) {
        case 0:
            return nickNames.player0;
        case 1:
            return nickNames.player1;
        case 2:
            return nickNames.player2;
        case 3:
            return nickNames.player3;
        }

        return null;
    }

    /**
     * Maps 0-based slots to the 1-based note columns; for example, slot 2 reads "player3Note".
     */
    public String getPlayerNote(int playerIndex) {
        switch (playerIndex) {
        case 0:
            return getPlayer1Note();
        case 1:
            return getPlayer2Note();
        case 2:
            return getPlayer3Note();
        case 3:
            return getPlayer4Note();
            default:
        }

        return null;
    }

    /**
     * Builds a display profile for one slot. It returns null for a negative index, a missing score
     * card, or missing score data on either card. Course name and putting are filled only when
     * present.
     */
    public ScoreCardProfile getScoreCardProfileForUser(int index) {
        if (index < 0) {
            return null;
        }
        ScoreCardProfile paramPlayerScore = new ScoreCardProfile();
        if (getCourse() != null && getCourse().getCourseName() != null) // Need
        // check
        // games
        { // without
          // Course
          // name
            paramPlayerScore.setCourseName(getCourse().getCourseName());
        }
        if (getScorecard(0) != null
                && getScorecard(1) != null) {
            paramPlayerScore.setPlayedDate(getGameStartTime());
            paramPlayerScore.setSumScore(Integer.toString(
                    getScorecard(0).getSumOfScore(index)
                            + getScorecard(1).getSumOfScore(index)));

            ScoreCardModel.ScoreInfo frontNineScore = getScorecard(0).getScore();
            ScoreCardModel.ScoreInfo backNineScore = getScorecard(1).getScore();
            if (frontNineScore != null && backNineScore != null) // Need check
            // games with
            // nil score
            {
                String[] FrontScore = frontNineScore.getInfoForPlayer(index);
                String[] BackScore = backNineScore.getInfoForPlayer(index);
                // Each half drops the last element of its per-player array. With 10 entries per
                // half, TotalCount is 18: i 0..8 copy front 0..8, and i 9..17 copy back i-9, so
                // back 0..8.
                int TotalCount = FrontScore.length - 1 + BackScore.length - 1;
                String[] putScore = new String[TotalCount];
                for (int i = 0; i < TotalCount; i++) {
                    if (i < FrontScore.length - 1) {
                        putScore[i] = FrontScore[i];
                    } else {
                        putScore[i] = BackScore[i - FrontScore.length + 1];
                    }
                }
                paramPlayerScore.setScores(putScore);
                // Putting is optional; when either card lacks it, the profile is still returned
                // with putting fields left null.
                if (getScorecard(0).getPutting() != null
                        && getScorecard(1).getPutting() != null) {
                    paramPlayerScore.setSumPutting(
                            Integer.toString(getScorecard(0).getSumOfPutting(index)
                                    + getScorecard(1).getSumOfPutting(index)));

                    String[] FrontPutting = getScorecard(0).getPutting()
                            .getInfoForPlayer(index);
                    String[] BackPutting = getScorecard(1).getPutting()
                            .getInfoForPlayer(index);
                    int TotalPutting = FrontPutting.length - 1 + BackPutting.length - 1;
                    String[] PuttingFitNineHole = new String[TotalPutting];
                    for (int i = 0; i < TotalPutting; i++) {
                        if (i < FrontPutting.length - 1) {
                            PuttingFitNineHole[i] = FrontPutting[i];
                        } else {
                            PuttingFitNineHole[i] = BackPutting[i - FrontPutting.length + 1];
                        }
                    }
                    paramPlayerScore.setPuttings(PuttingFitNineHole);
                }
                return paramPlayerScore;
            }
        }
        return null;
    }

    // =============================================================================================
    // Getters
    // =============================================================================================
    public ScoreCardModel getScorecard(int index) {
        // Index 0 reads the "scoreCard0" column and index 1 reads "scoreCard1"; any other index
        // reads a column name that is never written here.
        return (ScoreCardModel) getParseObject("scoreCard" + index);
    }

    public Object getSelfCreator() {
        return get(SELF_CREATOR_KEY);
    }

    public GolfTeamPlayerModel getTournamentGroupCreator() {
        return (GolfTeamPlayerModel) get("tournamentGroupCreator");
    }

    /**
     * Checks whether the current user's slot has a note; the user must hold one of the four player
     * slots.
     */
    public boolean hasNote() {

        int playerIndex = getPlayerIndex(ParseUser.getCurrentUser());
        if (playerIndex == -1) {
            return false;
        }
        return getPlayerNote(playerIndex) != null;
    }

    /**
     * Copies any existing hidden list, then appends the current user's id. Calling it twice adds
     * the id twice. Needs a logged-in current user.
     */
    public void hidingGameByCurrentUser() {

        ArrayList<String> hidingUserIds = new ArrayList<String>();
        Object hidden = get(HIDDEN_FOR_PLAYERS_KEY);
        if (hidden instanceof List) {
            hidingUserIds.addAll((List<String>) hidden);
        }
        hidingUserIds.add(ParseUser.getCurrentUser().getObjectId());
        put(HIDDEN_FOR_PLAYERS_KEY, hidingUserIds);
    }

    /**
     * A current user who is not in any slot is treated as not having favorited the game.
     */
    public boolean isFavoriteGame() {

        int playerIndex = getPlayerIndex(ParseUser.getCurrentUser());
        if (playerIndex == -1) {
            return false;
        }
        
        return isFavoriteGameOfPlayer(playerIndex);
    }

    public boolean isFavoriteGameOfPlayer(int playerIndex) {
        switch (playerIndex) {
        case 0:
            return isPlayer1HasFavoriteGame();
        case 1:
            return isPlayer2HasFavoriteGame();
        case 2:
            return isPlayer3HasFavoriteGame();
        case 3:
            return isPlayer4HasFavoriteGame();
        default:
            return false;
        }
    }

    /**
     * Needs a logged-in current user. The stored value is cast to ArrayList before the contains
     * check.
     */
    public boolean isHidingGameByUser() {
        ArrayList<String> hidingUserIds = (ArrayList<String>) get(HIDDEN_FOR_PLAYERS_KEY);
        if (hidingUserIds == null) {
            return false;
        }
        String currentUserId = ParseUser.getCurrentUser().getObjectId();
        return hidingUserIds.contains(currentUserId);
    }

    // ============================================================================================
    // Instance Methods
    // ============================================================================================

    public void setCourse(CourseModel course) {
        put(COURSE_KEY, course);
    }

    /**
     * A null flag removes the favorite column for that slot instead of storing false; indexes
     * outside 0 to 3 are ignored.
     */
    public void setFavoriteGame(int playerIndex, Boolean isFavoriteGame) {
        switch (playerIndex) {
        case 0:
            if (isFavoriteGame == null) {
                remove("player1Favorite");
            } else {
                put("player1Favorite", isFavoriteGame);
            }
            break;
        case 1:
            if (isFavoriteGame == null) {
                remove("player2Favorite");
            } else {
                put("player2Favorite", isFavoriteGame);
            }
            break;
        case 2:
            if (isFavoriteGame == null) {
                remove("player3Favorite");
            } else {
                put("player3Favorite", isFavoriteGame);
            }
            break;
        case 3:
            if (isFavoriteGame == null) {
                remove("player4Favorite");
            } else {
                put("player4Favorite", isFavoriteGame);
            }
            break;
        }
    }

    /**
     * Stores stars and text as one JSON string in "feedBackByPlayerN", where N is the user's slot.
     * A user not in any slot stores nothing.
     */
    public void setFeedbackForPlayer(ParseUser user, String feedback, float stars) {

        String feedbackColumnName = getPlayerFeedbackColumnName(user);
        if (feedbackColumnName == null) {
            return;
        }

        FeedbackEntity entity = new FeedbackEntity();
        entity.feedback = feedback;
        entity.stars = stars;
        Gson gson = new Gson();
        put(feedbackColumnName, gson.toJson(entity));
    }

    public void setGameEndTime(Date date) {
        put(GAME_END_TIME_KEY, date);
    }

    public void setGameRule(String gameRule) {
        put(GAME_RULE_KEY, gameRule);
    }

    public void setGameStartTime(Date date) {
        put(GAME_START_TIME_KEY, date);
    }

    public void setGolfTeam(GolfTeamModel golfTeam) {
        put(GOLF_TEAM_KEY, golfTeam);
    }

    /**
     * Keeps the cache and the nickNames column in step: the same NickNames instance is cached and
     * serialized.
     */
    public void setNickNames(String nickName0, String nickName1, String nickName2,
            String nickName3) {
        this.playersName = new NickNames(nickName0, nickName1, nickName2, nickName3);
        Gson gson = new Gson();
        put(NICKNAMES_KEY, gson.toJson(this.playersName));
    }

    /**
     * Stores 18 hole numbers, nine per zone, offset by zone order times 9. For example, firstNine
     * order 1 and backNine order 2 give 10..18 then 19..27. A null firstNine gives 1..9.
     */
    public void setPlayHoles(CourseZoneModel firstNine, CourseZoneModel backNine) {
        List<Integer> holes = new ArrayList<Integer>();
        int offset = 0;
        if (firstNine != null) {
            offset = firstNine.getOrder() * 9;
        }
        for (int i = 1; i < 10; i++) {
            holes.add(i + offset);
        }
        // When backNine is null, the offset from firstNine is kept, so the second nine repeats the
        // first nine's holes.
        if (backNine != null) {
            offset = backNine.getOrder() * 9;
        }
        for (int i = 1; i < 10; i++) {
            holes.add(i + offset);
        }
        // Wrapped in a JSONArray before being passed to put.
        put(PLAY_HOLES_KEY, new JSONArray(holes));
    }

    /**
     * A null player clears the slot column instead of storing null; indexes outside 0 to 3 do
     * nothing.
     */
    public void setPlayer(int index, ParseUser player) {
        switch (index) {
        case 0:
            if (player == null) {
                remove(PLAYER_0_KEY);
            } else {
                put(PLAYER_0_KEY, player);
            }
            break;
        case 1:
            if (player == null) {
                remove(PLAYER_1_KEY);
            } else {
                put(PLAYER_1_KEY, player);
            }
            break;
        case 2:
            if (player == null) {
                remove(PLAYER_2_KEY);
            } else {
                put(PLAYER_2_KEY, player);
            }
            break;
        case 3:
            if (player == null) {
                remove(PLAYER_3_KEY);
            } else {
                put(PLAYER_3_KEY, player);
            }
            break;
        }
    }

    public void setPlayer0(ParseUser player) {
        put(PLAYER_0_KEY, player);
    }

    /**
     * Keeps a four-entry "contactArray". When the column is missing, it starts from four empty
     * strings. An index past the end or a null contact leaves the column untouched.
     */
    public void setPlayerContact(int index, String contact) {

        ArrayList<String> contact_info_array = getPlayerContacts();
        if (contact_info_array == null) {
            contact_info_array = new ArrayList<String>();
            for (int i = 0; i < 4; i++) {
                contact_info_array.add("");
            }
        }

        if (index >= contact_info_array.size())
            return;
        if (contact != null) {
            contact_info_array.set(index, contact);
            put("contactArray", contact_info_array);
        }
    }

    /**
     * A null name is ignored. With no stored nicknames, it starts a fresh set whose other slots
     * are "". Otherwise it changes one slot and stores the JSON again.
     */
    public void setPlayerName(int index, String nickName) {
        if (nickName == null) {
            return;
        }
        NickNames nickNames = getPlayerNicknames();

        if (nickNames == null) {
            switch (index) {
            case 0:
                setNickNames(nickName, "", "", "");
                break;
            case 1:
                setNickNames("", nickName, "", "");
                break;
            case 2:
                setNickNames("", "", nickName, "");
                break;
            case 3:
                setNickNames("", "", "", nickName);
                break;
            }
        } else {

            // An index outside 0 to 3 leaves the names unchanged, but the JSON is still written
            // back.
            nickNames.setName(index, nickName);
            Gson gson = new Gson();
            put(NICKNAMES_KEY, gson.toJson(nickNames));
        }
    }

    public void setPlayerNote(int playerIndex, String note) {

        switch (playerIndex) {
        case 0:
            if (note == null) {
                remove("player1Note");
            } else {
                put("player1Note", note);
            }
            break;
        case 1:
            if (note == null) {
                remove("player2Note");
            } else {
                put("player2Note", note);
            }
            break;
        case 2:
            if (note == null) {
                remove("player3Note");
            } else {
                put("player3Note", note);
            }
            break;
        case 3:
            if (note == null) {
                remove("player4Note");
            } else {
                put("player4Note", note);
            }
            break;
        }
    }

    /**
     * The first index picks the score card (0 or 1) and playerIndex picks the row. A null score
     * deletes that player's score instead of setting it.
     */
    public void setPlayerScore(int index, int playerIndex, String score) {

        ScoreCardModel scoreCard = getScorecard(index);

        ScoreCardModel.ScoreInfo scoreInfo = scoreCard.getScore();

        if (score == null) {
            scoreInfo.deletePlayerScore(playerIndex);
        } else {
            scoreInfo.setPlayerScore(playerIndex, score);
        }

        scoreCard.setScore(scoreInfo);
    }

    public void setScoreCard0(ScoreCardModel card0) {
        put(SCORECARD_0_KEY, card0);
    }

    public void setScoreCard1(ScoreCardModel card1) {
        put(SCORECARD_1_KEY, card1);
    }

    public void setSelfCreator(ParseUser self) {
        put(SELF_CREATOR_KEY, self);
    }

    public void setTournamentGroupCreator(GolfTeamPlayerModel tournamentCreator) {
        put("tournamentGroupCreator", tournamentCreator);
    }

    /**
     * The write order must match CREATOR.createFromParcel. Only the cached playersName is written,
     * which is null unless setNickNames or a nickname read has run on this instance.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(getObjectId());
        if (playersName != null) {
            dest.writeSerializable(playersName);
        } else {
            dest.writeSerializable(null);
        }
    }

    private String getPlayer1Note() {
        return getString("player1Note");
    }

    private String getPlayer2Note() {

        return getString("player2Note");
    }

    private String getPlayer3Note() {

        return getString("player3Note");
    }

    private String getPlayer4Note() {

        return getString("player4Note");
    }

    private ArrayList<String> getPlayerContacts() {
        return (ArrayList<String>) get("contactArray");
    }

    /**
     * Compares the object ids of each filled slot with the given user's. The first match gives a
     * 0-based column such as "feedBackByPlayer2", and no match gives null.
     */
    private String getPlayerFeedbackColumnName(ParseUser user) {

        for (int index = 0; index < 4; index++) {
            ParseUser u = (ParseUser) getParseObject("player" + index);
            if (u == null || user == null) {
                continue;
            }

            String currentUserId = u.getObjectId();
            String playingUserId = user.getObjectId();
            if (currentUserId.compareTo(playingUserId) == 0) {
                return "feedBackByPlayer" + index;
            }
        }
        return null;
    }

    /**
     * Matches by object equality or by equal object ids, so an unsaved user with a null id matches
     * only by equals. Returns -1 for a null or unmatched user.
     */
    private int getPlayerIndex(ParseUser user) {

        if (user == null) {
            return -1;
        }

        for (int index = 0; index < 4; index++) {
            ParseUser u = getParseUser("player" + index);
            if ((u == null))
                continue;
            if (user.equals(u) || ((user.getObjectId() != null)
                    && (user.getObjectId().equals(u.getObjectId())))) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Overwrites the playersName cache on every call; when the column is absent, Gson returns null
     * and the cache is cleared too.
     */
    private NickNames getPlayerNicknames() {

        String nickNamesString = getString(NICKNAMES_KEY);
        Gson gson = new GsonBuilder().create();
        playersName = gson.fromJson(nickNamesString, NickNames.class);
        return playersName;
    }

    private boolean isPlayer1HasFavoriteGame() {
        return getBoolean("player1Favorite");
    }

    private boolean isPlayer2HasFavoriteGame() {
        return getBoolean("player2Favorite");
    }

    private boolean isPlayer3HasFavoriteGame() {
        return getBoolean("player3Favorite");
    }

    private boolean isPlayer4HasFavoriteGame() {
        return getBoolean("player4Favorite");
    }

    /**
     * Fixed demo nicknames for slots 0 to 2; every other index, including negative ones, gets the
     * fourth name.
     */
    public static String getDemoPlayerNickname(int index) {
        switch (index) {
        case 0:
            return "高小夫";
        case 1:
            return "溝霏絲";
        case 2:
            return "郭菲斯";
            default:
        }
        return "高飛舒";
    }

    /**
     * Matches only by object id and returns the first matching slot, or -1 when the id is null or
     * absent.
     */
    public int getPlayerIndex(String playerId) {

        if (playerId == null) {
            return -1;
        }

        for (int index = 0; index < 4; index++) {
            ParseUser u = getParseUser("player" + index);
            if (u != null && playerId.equals(u.getObjectId())) {
                return index;
            }
        }
        return -1;
    }

    public ScoreCardProfile getScoreCardProfileForUser(String strPlayerId) {

        return getScoreCardProfileForUser(getPlayerIndex(strPlayerId));
    }

    public ScoreCardProfile getScoreCardProfileForUser(ParseUser paramParseUser) {

        return getScoreCardProfileForUser(getPlayerIndex(paramParseUser));
    }

    /**
     * Writes the flag into the current user's favorite column; a user not in any slot changes
     * nothing.
     */
    public void setFavoriteGame(boolean isFavoriteGame) {

        int playerIndex = getPlayerIndex(ParseUser.getCurrentUser());
        if (playerIndex == -1) {
            return;
        }

        switch (playerIndex) {
        case 0:
            put("player1Favorite", isFavoriteGame);
            break;
        case 1:
            put("player2Favorite", isFavoriteGame);
            break;
        case 2:
            put("player3Favorite", isFavoriteGame);
            break;
        case 3:
            put("player4Favorite", isFavoriteGame);
            break;
        }
    }

    // ============================================================================================
    // Inner classes
    // ============================================================================================
    public interface GameModelQueryListener {

        /**
         * Called once from asyncCreateNewGame with the in-memory game, before the game has been
         * saved.
         */
        void OnCreateNewGameComplete(GameModel createdGame);
    }

    /**
     * Gson shape of the JSON stored in a "feedBackByPlayerN" column.
     */
    public class FeedbackEntity {
        @SerializedName("stars")
        float stars;
        
        @SerializedName("feedback")
        String feedback;

        public String getFeedback() {
            return feedback;
        }

        public float getStars() {
            return stars;
        }
        
        /**
         * Any stars value below 0.1, including the default 0, or missing text counts as empty.
         */
        public boolean haveEmpty() {
            if (stars < 0.1f) {
                return true;
            }
            return (feedback == null || feedback.isEmpty());
        }
    }
    
    /**
     * Plain holder filled by getScoreCardProfileForUser, with the score and putting arrays in
     * front-then-back hole order and totals as strings.
     */
    public class ScoreCardProfile {

        private String[] scores;
        private String sumScore;
        private String[] puttings;
        private String sumPutting;
        private String courseName;
        private Date playedDate;

        public ScoreCardProfile() {

        }

        public String getCourseName() {
            return courseName;
        }

        public Date getPlayedDate() {
            return playedDate;
        }

        public String[] getPuttings() {
            return puttings;
        }

        public String[] getScores() {
            return scores;
        }

        public String getSumPutting() {
            return sumPutting;
        }

        public String getSumScore() {
            return sumScore;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setPlayedDate(Date playedDate) {
            this.playedDate = playedDate;
        }

        public void setPuttings(String[] putttings) {
            this.puttings = putttings;
        }

        public void setScores(String[] scores) {
            this.scores = scores;
        }

        public void setSumPutting(String sumPutting) {
            this.sumPutting = sumPutting;
        }

        public void setSumScore(String sumScore) {
            this.sumScore = sumScore;
        }
    }
    
    /**
     * Serializable so it can go into a Parcel through writeSerializable, and Gson-mapped to the
     * JSON kept in the nickNames column.
     */
    private static class NickNames implements Serializable{
        
        @SerializedName("player0")
        String player0;
        @SerializedName("player1")
        String player1;
        @SerializedName("player2")
        String player2;
        @SerializedName("player3")
        String player3;
        
        public NickNames(String name0, String name1, String name2, String name3) {
            player0 = name0;
            player1 = name1;
            player2 = name2;
            player3 = name3;
        }
        
        /**
         * Indexes outside 0 to 3 change nothing.
         */
        private void setName(int index, String name) {
            switch(index) {
                case 0:
                    player0 = name;
                    break;
                case 1:
                    player1 = name;
                    break;
                case 2:
                    player2 = name;
                    break;
                case 3:
                    player3 = name;
                    break;
                default:
                    break;
            }
        }
    }

}
