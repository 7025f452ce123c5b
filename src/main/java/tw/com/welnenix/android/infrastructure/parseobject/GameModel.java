/*
 * Stores one golf round as a Parse "GameModel" row: up to four player pointers, two linked score
 * cards for the front and back nine, the course, the played hole numbers, and per-player columns
 * for nicknames, contacts, notes, favorites, feedback and hidden state. asyncCreateNewGame builds
 * a new round in memory along with its two score cards. Later edits go through put/remove on this
 * object and through the ScoreCardModel returned by getScorecard, so callers must save the objects
 * for changes to persist. Player slots are indexed 0–3, and many per-player columns are found by
 * locating the slot that the current ParseUser or a given object id occupies, with -1 meaning no
 * slot. Nicknames are kept as one JSON string and mirrored in the cached playersName field, which
 * is the only game data besides the object id that travels through a Parcel.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.RoundModel;
import app.dto.RoundRecord;
import app.dto.ScoreCardProfileDto;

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
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

@ParseClassName("GameModel")
public class GameModel extends ParseObject implements RoundModel, Parcelable {
  private static final String TAG = GameModel.class.getName();
  public static final String COURSE_KEY = "course";
  private static final String NICKNAMES_KEY = "nickNames";
  public static final String PLAYER_0_KEY = "player0";
  public static final String PLAYER_1_KEY = "player1";
  public static final String PLAYER_2_KEY = "player2";
  public static final String PLAYER_3_KEY = "player3";
  private static final String CADDY_NAME_KEY = "caddyName";
  private static final String GAME_RULE_KEY = "gameRule";
  public static final String SCORECARD_0_KEY = "scoreCard0";
  public static final String SCORECARD_1_KEY = "scoreCard1";
  public static final String SCORECARD_2_KEY = "scoreCard2";
  private static final String PLAY_HOLES_KEY = "playHoles";
  public static final String GAME_START_TIME_KEY = "gameStartTime";
  private static final String GAME_END_TIME_KEY = "gameEndTime";
  private static final String GOLF_TEAM_KEY = "golfTeam";
  public static final String HIDDEN_FOR_PLAYERS_KEY = "hiddenForPlayers";
  public static final String SELF_CREATOR_KEY = "selfCreator";
  public static final String LINKED_GAME_KEY = "linkedGame";
  public static final String OBJECT_ID_KEY = "objectId";

  /**
   * Reads fields in the same order writeToParcel writes them: the object id first, then the
   * serialized nicknames. With an id, the result is an unfetched pointer made by
   * createWithoutData, so its other columns must be fetched before use; without an id it is a new
   * unsaved game. Nicknames are re-applied through setNickNames, which rewrites both the JSON
   * column and the cache.
   */
  public static final Parcelable.Creator<GameModel> CREATOR = new Parcelable.Creator<GameModel>() {
    public GameModel createFromParcel(Parcel in) {
      String objectId = in.readString();
      GameModel game = objectId != null
              ? ParseObject.createWithoutData(GameModel.class, objectId) : new GameModel();
      NickNames nickNames = (NickNames) in.readSerializable();
      if (nickNames != null) {
        game.setNickNames(nickNames.player0, nickNames.player1,
                nickNames.player2, nickNames.player3);
      }
      return game;
    }

    public GameModel[] newArray(int size) {
      return new GameModel[size];
    }
  };
  /**
   * Cache of the nicknames last written by setNickNames or parsed by getPlayerNicknames. It stays
   * null until one of those runs, and only this value is parceled, not the stored column.
   */
  private NickNames playersName = null;

  /**
   * Fills a new game in memory and passes it to the listener on the calling thread. The game
   * itself is not saved here, and the two score-card saves are only started in the background. A
   * non-null creator with an object id must be a UserModel, because it is cast. That creator
   * becomes the self creator, player 0, nickname 0 (its real name, with the other three set to "")
   * and contact 0 (its username).
   */
  public static void asyncCreateNewGame(ParseUser selfCreator, CourseModel course,
          CourseZoneModel frontNine, CourseZoneModel backNine, final GameModelQueryListener listener) {
    final GameModel game = new GameModel();
    if (selfCreator != null && selfCreator.getObjectId() != null) {
      UserModel userModel = (UserModel) selfCreator;
      game.setSelfCreator(userModel);
      game.setPlayer0(userModel);
      game.setNickNames(userModel.getRealName(), "", "", "");
      game.setPlayerContact(
              0,
              userModel.getUsername());

    }
    game.setCourse(course);
    game.setGameStartTime(new Date());
    game.setGameEndTime(new Date());
    game.setPlayHoles(frontNine, backNine);
    // A single ACL with public read and write is shared by the game and both score cards.
    ParseACL parseACL = new ParseACL();
    parseACL.setPublicReadAccess(true);
    parseACL.setPublicWriteAccess(true);
    game.setACL(parseACL);
    // Card 0 gets the front-nine zone and card 1 the back-nine zone. The last argument matches the
    // scoreCard0/scoreCard1 column each card is stored under below.
    ScoreCardModel frontNineScoreCard = new ScoreCardModel(
            course, frontNine, 0);
    ScoreCardModel backNineScoreCard = new ScoreCardModel(
            course, backNine, 1);
    frontNineScoreCard.setACL(parseACL);
    backNineScoreCard.setACL(parseACL);
    frontNineScoreCard.saveInBackground();
    backNineScoreCard.saveInBackground();
    game.setScoreCard0(frontNineScoreCard);
    game.setScoreCard1(backNineScoreCard);
    if (listener != null) {
      listener.OnCreateNewGameComplete(game);
    }

  }

  /**
   * Any index other than 0, 1 or 2, including negative ones, gets the last name.
   */
  public static String getDemoPlayerNickname(int playerIndex) {
    switch (playerIndex) {
      case 0:
        return "高小夫";
      case 1:
        return "溝霏絲";
      case 2:
        return "郭菲斯";
      default:
        return "高飛舒";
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

  /**
   * The stored list is cast directly; the result is null when the column is unset.
   */
  private ArrayList<String> getPlayerContacts() {
    return (ArrayList<String>) get("contactArray");
  }

  /**
   * Scans slots 0–3 and returns the feedback column of the first slot whose player has the same
   * object id as user. For example, a match in slot 2 gives "feedBackByPlayer2". The result is
   * null for a null user or when no slot matches.
   */
  private String getPlayerFeedbackColumnName(ParseUser user) {
    for (int i = 0; i < 4; i++) {
      ParseUser player = (ParseUser) getParseObject("player" + i);
      if (player == null) {
        continue;
      }

      if (user != null
              && player.getObjectId().compareTo(user.getObjectId())==0) {
        return "feedBackByPlayer" + i;
      }
    }

    return null;
  }

  /**
   * 取得該使用者在此場球賽中擔任的球手編號
   */
  private int getPlayerIndex(ParseUser currentUser) {
    // A slot matches when it holds the same object or one with the same non-null object id. The
    // result is -1 for a null user or no match, and hasNote, isFavoriteGame and
    // setFavoriteGame(boolean) use -1 to do nothing.
    if (currentUser != null) {
      for (int i = 0; i < 4; i++) {
        ParseUser playeri = getParseUser("player" + i);
        if (playeri == null) {
          continue;
        }

        if (currentUser.equals(playeri) || (currentUser.getObjectId()!=null && currentUser.getObjectId().equals(playeri.getObjectId()))) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Parses the nickname JSON on every call and overwrites the cache. A missing column makes Gson
   * return null, which also clears the cache.
   */
  private NickNames getPlayerNicknames() {
    String nicknames = getString(NICKNAMES_KEY);
    Gson gson = new GsonBuilder().create();
    playersName = gson.fromJson(nicknames, NickNames.class);
    return playersName;
  }

  public static ParseQuery<GameModel> getQuery() {
    return ParseQuery.getQuery(GameModel.class);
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
   * Both the caddy account and the end time must be set. Note that asyncCreateNewGame already sets
   * the end time at creation.
   */
  public boolean canRatingCaddy() {
    return get("caddyAccount") != null && get(GAME_END_TIME_KEY) != null;
  }

  /**
   * Both score cards must already exist, because getScorecard's results are used without null
   * checks. The course, play holes and both cards change in memory only.
   */
  public void changeCourse(CourseModel course, CourseZoneModel frontNine, CourseZoneModel backNine) {
    setCourse(course);
    setPlayHoles(frontNine, backNine);
    ScoreCardModel frontNineScoreCard = getScorecard(0);
    ScoreCardModel backNineScoreCard = getScorecard(1);
    frontNineScoreCard.changeCourse(course, frontNine);
    backNineScoreCard.changeCourse(course, backNine);
  }

  /**
   * Works like changeCourse but keeps the stored course and passes it to both cards.
   */
  public void changeCourseZone(CourseZoneModel frontNine, CourseZoneModel backNine) {
    setPlayHoles(frontNine, backNine);
    ScoreCardModel frontNineScoreCard = getScorecard(0);
    ScoreCardModel backNineScoreCard = getScorecard(1);
    frontNineScoreCard.changeCourse(getCourse(), frontNine);
    backNineScoreCard.changeCourse(getCourse(), backNine);
  }

  /**
   * holePosition 0–8 selects card 0 and 9–17 selects card 1, and the column is holePosition % 9;
   * for example, hole 12 is card 1, column 3. A value of -1 on a cell that already holds "-"
   * changes nothing and returns false. Otherwise the putting info is changed and written back to
   * the card, and the method returns true.
   */
  public boolean changePutting(int playerIndex, int holePosition, int numberOfPutting) {
    int cardLocation = (holePosition < 9) ? 0 : 1;
    ScoreCardModel frontNine = getScorecard(cardLocation);
    ScoreCardModel.ScoreInfo puttingInfo = frontNine.getPutting();
    if (numberOfPutting == -1) {
      String[] playerScores = puttingInfo.getInfoForPlayer(playerIndex);
      if(playerScores[holePosition % 9].equals("-")) {
        return false;
      }
    }
    puttingInfo.changeScore(true, playerIndex, holePosition, numberOfPutting);
    frontNine.setPutting(puttingInfo);
    return true;
  }

  /**
   * Uses the same card and column choice as changePutting. Here a new score of 0 on a cell already
   * holding "-" returns false without writing, and the false flag tells changeScore this is a
   * score, not putting.
   */
  public boolean changeScore(int playerIndex, int holePosition, int newScore) {
    int cardLocation = (holePosition < 9) ? 0 : 1;
    ScoreCardModel frontNine = getScorecard(cardLocation);
    ScoreCardModel.ScoreInfo scoreInfo = frontNine.getScore();
    if (newScore == 0) {
      String[] playerScores = scoreInfo.getInfoForPlayer(playerIndex);
      if(playerScores[holePosition % 9].equals("-")) {
        return false;
      }
    }
    scoreInfo.changeScore(false, playerIndex, holePosition, newScore);
    frontNine.setScore(scoreInfo);
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Looks up the user's feedback column and parses its JSON. Returns null when the user holds no
   * slot, or when the column is missing or empty.
   */
  public FeedbackEntity feedbackBy(ParseUser user) {
    String feedbackColName = getPlayerFeedbackColumnName(user);
    if (feedbackColName == null) {
      return null;
    }

    String feedbackJson = getString(feedbackColName);
    if (feedbackJson == null || feedbackJson.isEmpty()) {
      return null;
    }

    Gson gson = new Gson();
    return gson.fromJson(feedbackJson, FeedbackEntity.class);
  }

  @Override
  public CourseModel getCourse() {
    CourseModel courseModel = (CourseModel) getParseObject(COURSE_KEY);
    return courseModel;
  }

  public String getCaddyName() {
    return getString(CADDY_NAME_KEY);
  }

  public Date getGameEndTime() {
    return getDate(GAME_END_TIME_KEY);
  }

  public Date getGameStartTime() {
    return getDate(GAME_START_TIME_KEY);
  }

  /**
   * Returns null both when the column is unset and when the stored value is not a GolfTeamModel.
   */
  public GolfTeamModel getGolfTeam() {
    Object golfTeam = get(GOLF_TEAM_KEY);
    if (golfTeam == null) {
      return null;
    } else if (golfTeam instanceof GolfTeamModel) {
      return (GolfTeamModel) golfTeam;
    }

    return null;
  }

  public ArrayList<String> getNickNameArray() {
    return (ArrayList<String>) get("nicknameArray");
  }

  public String getNickNames() {
    return getString(NICKNAMES_KEY);
  }

  /**
   * An index outside 0–3 returns null. A stored value that is not a UserModel would fail the cast.
   */
  public UserModel getPlayer(int i) {
    UserModel ret = null;
    switch (i) {
      case 0:
        Object player = get(PLAYER_0_KEY);
        if (player != null) {
          ret = (UserModel) player;
        }
        break;
      case 1:
        player = get(PLAYER_1_KEY);
        if (player != null) {
          ret = (UserModel) player;
        }
        break;
      case 2:
        player = get(PLAYER_2_KEY);
        if (player != null) {
          ret = (UserModel) player;
        }
        break;
      case 3:
        player = get(PLAYER_3_KEY);
        if (player != null) {
          ret = (UserModel) player;
        }
        break;
    }

    return ret;
  }

  /**
   * 取得指定球手的聯絡方式。
   *
   * @return 球手的聯絡方式，若傳回null表示找不到球手資料。
   */
  public String getPlayerContact(int playerIndex) {
    // Returns null when the contact list is missing or when playerIndex is at or beyond its
    // length.
    ArrayList<String> contactArray = getPlayerContacts();
    if (contactArray == null) {
      return null;
    } else if (playerIndex >= contactArray.size()) {
      return null;
    }

    return contactArray.get(playerIndex);
  }

  /**
   * Counts the slots whose nickname is non-null and non-empty. For example, a game made by
   * asyncCreateNewGame with a non-empty real name counts 1, since the other three names are "".
   */
  public int getPlayerNickNameCount() {
    int ret = 0;
    NickNames nickNames = getPlayerNicknames();
    if (nickNames != null && nickNames.player0 != null && !nickNames.player0.isEmpty()) {
      ret++;
    }

    if (nickNames != null && nickNames.player1 != null && !nickNames.player1.isEmpty()) {
      ret++;
    }

    if (nickNames != null && nickNames.player2 != null && !nickNames.player2.isEmpty()) {
      ret++;
    }

    if (nickNames != null && nickNames.player3 != null && !nickNames.player3.isEmpty()) {
      ret++;
    }

    return ret;
  }

  /**
   * Returns null when no nicknames are stored or the index is outside 0–3.
   */
  public String getPlayerNickname(int playerIndex) {
    NickNames names = getPlayerNicknames();
    if (names == null) {
      return null;
    }

    switch (playerIndex) {
      case 0:
        return names.player0;
      case 1:
        return names.player1;
      case 2:
        return names.player2;
      case 3:
        return names.player3;
    }

    return null;
  }

  /**
   * 取得指定球手的記事
   */
  public String getPlayerNote(int playerIndex) {
    // The slot index is zero-based but the note columns are one-based, so slot 0 reads
    // "player1Note" and slot 3 reads "player4Note". Any other index gives null.
    switch (playerIndex) {
      case 0:
        return getPlayer1Note();
      case 1:
        return getPlayer2Note();
      case 2:
        return getPlayer3Note();
      case 3:
        return getPlayer4Note();
    }

    return null;
  }

  /**
   * Delegates to the object-id lookup; the ScoreCardProfileDto result is returned as a
   * RoundRecord.
   */
  public RoundRecord getScoreCardProfileForUser(String userId) {
    return getScoreCardProfileForUserId(userId);
  }

  /**
   * Reads the column "scoreCard" + index, so indices 0 and 1 match setScoreCard0 and
   * setScoreCard1. The result is null when the column is unset.
   */
  public ScoreCardModel getScorecard(int index) {
    ScoreCardModel scoreCard = (ScoreCardModel) getParseObject("scoreCard" + index);
    return scoreCard;
  }

  public Object getSelfCreator() {
    return get(SELF_CREATOR_KEY);
  }

  public GolfTeamPlayerModel getTournamentGroupCreator() {
    return (GolfTeamPlayerModel) get("tournamentGroupCreator");
  }

  /**
   * True only when the current user holds a slot and that slot's note column is set.
   */
  public boolean hasNote() {
    int playerIndex = getPlayerIndex(ParseUser.getCurrentUser());

    if (playerIndex == -1) {
      return false;
    } else {
      return getPlayerNote(playerIndex) != null;
    }
  }

  @Override
  public boolean hasPlayerAt(int i) {
    return getPlayer(i) != null;
  }

  /**
   * Copies any existing list, appends the current user's object id and stores the copy. A
   * logged-in current user is required, and calling this again appends the id again.
   */
  public void hidingGameByCurrentUser() {
    ArrayList hiddenForPlayers = new ArrayList();
    Object hidden = get(HIDDEN_FOR_PLAYERS_KEY);
    if (hidden instanceof List) {
      hiddenForPlayers.addAll((List) hidden);
    }
    ParseUser currentUser = ParseUser.getCurrentUser();
    hiddenForPlayers.add(currentUser.getObjectId());
    put(HIDDEN_FOR_PLAYERS_KEY, hiddenForPlayers);
  }

  /**
   * Slot 0 maps to "player1Favorite", using the same one-higher column numbering as the notes. An
   * unset column reads as false.
   */
  public boolean isFavoriteGame() {
    int currentPlayerIndex = getPlayerIndex(ParseUser.getCurrentUser());

    if (currentPlayerIndex == -1) {
      return false;
    }

    switch (currentPlayerIndex) {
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
   * Checks whether the current user's object id is in the stored list, and returns false when no
   * list is stored.
   */
  public boolean isHidingGameByUser() {
    ArrayList hiddenForPlayers = (ArrayList) get(HIDDEN_FOR_PLAYERS_KEY);
    if (hiddenForPlayers == null) {
      return false;
    }

    ParseUser currentUser = ParseUser.getCurrentUser();
    return hiddenForPlayers.contains(currentUser.getObjectId());
  }
  public void setCourse(CourseModel course) {
    put(COURSE_KEY, course);
  }

  /**
   * A null state removes the column rather than storing false, so isFavoriteGameOfPlayer then
   * reads false. Indices outside 0–3 do nothing.
   */
  public void setFavoriteGame(int playerIndex, Boolean newState) {
    switch (playerIndex) {
      case 0:
        if (newState == null) {
          remove("player1Favorite");
        } else {
          put("player1Favorite", newState);
        }
        break;
      case 1:
        if (newState == null) {
          remove("player2Favorite");
        } else {
          put("player2Favorite", newState);
        }
        break;
      case 2:
        if (newState == null) {
          remove("player3Favorite");
        } else {
          put("player3Favorite", newState);
        }
        break;
      case 3:
        if (newState == null) {
          remove("player4Favorite");
        } else {
          put("player4Favorite", newState);
        }
        break;
    }
  }

  /**
   * Does nothing when the user holds no slot. Otherwise it stores the feedback and stars as a JSON
   * string in that slot's column, replacing any earlier feedback.
   */
  public void setFeedbackForPlayer(ParseUser user, String feedback, float stars) {
    String feedbackColName = getPlayerFeedbackColumnName(user);
    if (feedbackColName == null) {
      return;
    }

    FeedbackEntity feedbackEntity = new FeedbackEntity();
    feedbackEntity.feedback = feedback;
    feedbackEntity.stars = stars;
    Gson gson = new Gson();
    put(feedbackColName, gson.toJson(feedbackEntity));
  }

  public void setGameEndTime(Date time) {
    put(GAME_END_TIME_KEY, time);
  }

  public void setGameRule(String gameRule) {
    put(GAME_RULE_KEY, gameRule);
  }

  public void setGameStartTime(Date time) {
    put(GAME_START_TIME_KEY, time);
  }

  public void setGolfTeam(GolfTeamModel golfTeam) {
    put(GOLF_TEAM_KEY, golfTeam);
  }


  /**
   * Replaces the cache and the JSON column together, so writeToParcel and getNickNames agree.
   */
  public void setNickNames(String player0, String player1, String player2, String player3) {
    playersName = new NickNames(player0, player1, player2, player3);
    Gson gson = new GsonBuilder().create();
    put(NICKNAMES_KEY, gson.toJson(playersName));
  }

  // 球洞編號 = 區域順序 * 9 + 1..9；後九洞區域為null時沿用前九洞的位移
  public void setPlayHoles(CourseZoneModel frontNine, CourseZoneModel backNine) {
    // Builds 18 numbers, nine per zone. For example, a front zone of order 0 and a back zone of
    // order 1 give 1–9 then 10–18. A null back zone after a front zone of order 2 gives 19–27
    // twice, and a null front zone uses offset 0.
    List<Integer> playHoles = new ArrayList<>();
    int offset = 0;
    if (frontNine != null) {
      offset = frontNine.getOrder() * 9;
    }
    for (int i = 1; i < 10; i++) {
      playHoles.add(i + offset);
    }
    if (backNine != null) {
      offset = backNine.getOrder() * 9;
    }
    for (int i = 1; i < 10; i++) {
      playHoles.add(i + offset);
    }
    put(PLAY_HOLES_KEY, new JSONArray(playHoles));
  }

  /**
   * A null user removes the column; indices outside 0–3 are ignored.
   */
  public void setPlayer(int playerIndex, ParseUser user) {
    switch (playerIndex) {
      case 0:
        if (user == null) {
          remove(PLAYER_0_KEY);
        } else {
          put(PLAYER_0_KEY, user);
        }
        break;
      case 1:
        if (user == null) {
          remove(PLAYER_1_KEY);
        } else {
          put(PLAYER_1_KEY, user);
        }
        break;
      case 2:
        if (user == null) {
          remove(PLAYER_2_KEY);
        } else {
          put(PLAYER_2_KEY, user);
        }
        break;
      case 3:
        if (user == null) {
          remove(PLAYER_3_KEY);
        } else {
          put(PLAYER_3_KEY, user);
        }
        break;
    }
  }

  public void setPlayer0(ParseUser user) {
    put(PLAYER_0_KEY, user);
  }

  /**
   * A missing list starts as four empty strings. A null contact, or an index at or beyond the
   * list's length, leaves the column unwritten, even when the list was just created.
   */
  public void setPlayerContact(int playerIndex, String contact) {
    ArrayList<String> contactArray = getPlayerContacts();
    if (contactArray == null) {
      contactArray = new ArrayList<String>();
      for (int i = 0; i < 4; i++) {
        contactArray.add("");
      }
    }

    if (playerIndex >= contactArray.size() || contact == null) {
      return;
    }

    contactArray.set(playerIndex, contact);

    put("contactArray", contactArray);
  }

  /**
   * A null name is ignored. Without stored nicknames, a new set is made with the other three names
   * as "". Otherwise the parsed set is updated and written back, which also updates the cache,
   * because getPlayerNicknames stored that same instance there.
   */
  public void setPlayerName(int playerIndex, String playerName) {
    if (playerName == null) {
      return;
    }

    NickNames names = getPlayerNicknames();
    if (names == null) {
      switch (playerIndex) {
        case 0:
          setNickNames(playerName, "", "", "");
          break;
        case 1:
          setNickNames("", playerName, "", "");
          break;
        case 2:
          setNickNames("", "", playerName, "");
          break;
        case 3:
          setNickNames("", "", "", playerName);
          break;
      }
    } else {
      names.setName(playerIndex, playerName);
      Gson gson = new GsonBuilder().create();
      put(NICKNAMES_KEY, gson.toJson(names));
    }
  }

  /**
   * Uses the same one-based column mapping as getPlayerNote, and a null note removes the column.
   */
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
   * holeIndex is passed to getScorecard, so it picks score card 0 or 1, not a hole. A null score
   * deletes the player's score from that card's score info, and the info is then written back to
   * the card.
   */
  public void setPlayerScore(int holeIndex, int playerIndex, String newScore) {
    ScoreCardModel scoreCard = getScorecard(holeIndex);
    ScoreCardModel.ScoreInfo scores = scoreCard.getScore();
    if (newScore == null) {
      scores.deletePlayerScore(playerIndex);
    } else {
      scores.setPlayerScore(playerIndex, newScore);
    }
    scoreCard.setScore(scores);
  }

  public void setScoreCard0(ScoreCardModel scoreCard) {
    put(SCORECARD_0_KEY, scoreCard);
  }

  public void setScoreCard1(ScoreCardModel scoreCard) {
    put(SCORECARD_1_KEY, scoreCard);
  }

  public void setSelfCreator(ParseUser selfCreator) {
    put(SELF_CREATOR_KEY, selfCreator);
  }

  public void setTournamentGroupCreator(GolfTeamPlayerModel tournamentGroupCreator) {
    put("tournamentGroupCreator", tournamentGroupCreator);
  }

  /**
   * Writes only the object id and the cached nicknames, in the order CREATOR.createFromParcel
   * reads them.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getObjectId());
    if (playersName != null) {
      dest.writeSerializable(playersName);
    } else {
      dest.writeSerializable(null);
    }
  }

  /**
   * Returns null for a negative index, a missing score card or missing score info. The score total
   * sums both cards, and the putting fields stay null unless both cards have putting info.
   */
  public ScoreCardProfileDto getScoreCardProfileForUser(int playerIndex) {
    ScoreCardProfileDto ret = null;
    if (playerIndex < 0) {
      return ret;
    } else if (getScorecard(0) == null || getScorecard(1) == null) {
      return ret;
    }

    String courseName = null;
    if (getCourse() != null && getCourse().getCourseName() != null) {
      courseName = getCourse().getCourseName();
    }
    Date date = getGameStartTime();
    String scoreSummary = Integer.toString(
            getScorecard(0).getSumOfScore(playerIndex)
                    + getScorecard(1).getSumOfScore(playerIndex));
    ScoreCardModel.ScoreInfo frontNineScores = getScorecard(0).getScore();
    ScoreCardModel.ScoreInfo backNineScores = getScorecard(1).getScore();
    if (frontNineScores == null || backNineScores == null) {
      return ret;
    }

    String puttingSummary = null;
    List<String> puttingDetail = null;
    String[] frontNineScore = frontNineScores.getInfoForPlayer(playerIndex);
    String[] backNineScore = backNineScores.getInfoForPlayer(playerIndex);
    // Each per-player array has one element more than its holes, and that last element is skipped.
    // With two 10-element arrays, holeCount is 18: i from 0 to 8 reads the front array, and i from
    // 9 to 17 reads back[i - 9].
    int holeCount = frontNineScore.length - 1 + backNineScore.length - 1;
    String[] scoreDetail = new String[holeCount];
    for (int i = 0; i < holeCount; i++) {
      if (i < frontNineScore.length - 1) {
        scoreDetail[i] = frontNineScore[i];
      } else {
        scoreDetail[i] = backNineScore[i - frontNineScore.length + 1];
      }
    }
    if (getScorecard(0).getPutting() != null
            && getScorecard(1).getPutting() != null) {
      puttingSummary = Integer.toString(
              getScorecard(0).getSumOfPutting(playerIndex)
                      + getScorecard(1).getSumOfPutting(playerIndex));
      String[] frontNinePuttings = getScorecard(0).getPutting().getInfoForPlayer(playerIndex);
      String[] backNinePuttings = getScorecard(1).getPutting().getInfoForPlayer(playerIndex);
      // Merges putting detail the same way as the scores, dropping the last element of each array.
      String[] detail = new String[frontNinePuttings.length - 1 + backNinePuttings.length - 1];
      int puttingCount = detail.length;
      for (int j = 0; j < puttingCount; j++) {
        if (j < frontNinePuttings.length - 1) {
          detail[j] = frontNinePuttings[j];
        } else {
          detail[j] = backNinePuttings[j - frontNinePuttings.length + 1];
        }
      }
      puttingDetail = Arrays.asList(detail);
    }

    ret = new ScoreCardProfileDto(scoreSummary, puttingSummary, courseName, date, Arrays.asList(scoreDetail), puttingDetail);
    return ret;
  }

  /**
   * Matches by object id only. A null id or no match gives -1, which getScoreCardProfileForUser
   * turns into null.
   */
  public int getPlayerIndex(String userId) {
    if (userId != null) {
      for (int i = 0; i < 4; i++) {
        ParseUser player = getParseUser("player" + i);
        if (player == null) {
          continue;
        }

        if (userId.equals(player.getObjectId())) {
          return i;
        }
      }
    }

    return -1;
  }

  public ScoreCardProfileDto getScoreCardProfileForUserId(String userId) {
    return getScoreCardProfileForUser(getPlayerIndex(userId));
  }

  /**
   * Unlike setFavoriteGame(int, Boolean), this never removes the column, and it does nothing when
   * the current user holds no slot.
   */
  public void setFavoriteGame(boolean isFavorite) {
    int currentPlayerIndex = getPlayerIndex(ParseUser.getCurrentUser());

    if (currentPlayerIndex == -1) {
      return;
    }

    switch (currentPlayerIndex) {
      case 0:
        put("player1Favorite", isFavorite);
        break;
      case 1:
        put("player2Favorite", isFavorite);
        break;
      case 2:
        put("player3Favorite", isFavorite);
        break;
      case 3:
        put("player4Favorite", isFavorite);
    }
  }

  public ScoreCardProfileDto getScoreCardProfileForUser(ParseUser user) {
    return getScoreCardProfileForUser(getPlayerIndex(user));
  }

  public interface GameModelQueryListener {
    public void OnCreateNewGameComplete(GameModel model);
  }

  /**
   * Gson form of one player's feedback column, written by setFeedbackForPlayer and read by
   * feedbackBy.
   */
  public class FeedbackEntity {
    @SerializedName("feedback")
    String feedback;

    @SerializedName("stars")
    float stars;

    public String getFeedback() {
      return feedback;
    }

    public float getStars() {
      return stars;
    }

    /**
     * True when stars is below 0.1 (for example 0), or when feedback is null or empty.
     */
    public boolean haveEmpty() {
      if (stars < 0.1f
              || feedback == null
              || feedback.isEmpty()) {
        return true;
      }

      return false;
    }
  }

  //儲存四位球手的暱稱
  private static class NickNames implements Serializable {
    /**
     * These serialized names are the JSON keys inside the nickNames column, and Serializable lets
     * the object travel through a Parcel.
     */
    @SerializedName("player0")
    String player0;

    @SerializedName("player1")
    String player1;

    @SerializedName("player2")
    String player2;

    @SerializedName("player3")
    String player3;

    public NickNames(String player0, String player1, String player2, String player3) {
      this.player0 = player0;
      this.player1 = player1;
      this.player2 = player2;
      this.player3 = player3;
    }

    /**
     * Indices outside 0–3 are ignored.
     */
    private void setName(int index, String name) {
      switch (index) {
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
      }
    }
  }
}
