/*
 * Holds a team tournament: name, date, course and zones, scoring type, linked post, team, an array
 * of games and a list of prizes. Each prize is stored as a JSON string that serializes a PrizeJSON
 * with title, owner and user id. addPrize appends one string, while editPrize and deletePrize read
 * the whole array, change the entry at a position and write the full array back with setPrizeJSON.
 * isGroupByGroupRunning combines the scoring type with the group status, and all setters only
 * stage values until the caller saves.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.GameModel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;

@ParseClassName("GolfTeamTournamentModel")
public class GolfTeamTournamentModel extends ParseObject implements Parcelable, GameModel2 {
	public static final String GAMES_KEY = "games";
	public static final String GROUP_BY_GROUP = "GroupByGroup";
	public static final String POST_KEY = "post";
	public static final String STATUS_FINISHED = "FINISHED";
	public static final String STATUS_ONGOING = "ONGOING";
	public static final String TOURNAMENT_DATE_KEY = "tournamentDate";
	private static final String COURSE_KEY = "course";
	private static final String COURSE_ZONES_KEY = "courseZones";
	private static final String GOLF_TEAM_KEY = "golfTeam";
	private static final String GROUP_BY_GROUP_STATUS_KEY = "groupByGroupStatus";
	private static final String IS_FINISHED_FROM_COURSE_KEY = "isFinishedFromCourse";
	private static final String OWNER = "owner";
	private static final String PRIZE_JSON_KEY = "prizeJSON";
	private static final String TITLE = "title";
	private static final String TOURNAMENT_NAME_KEY = "tournamentName";
	private static final String TOURNAMENT_SCORING_TYPE_KEY = "tournamentScoringType";
	private static final String USER_OBJECT_ID = "userObjectId";
	
	/**
	 * Decodes a single prize string with Gson, mapping the owner, title and userObjectId keys back
	 * onto a PrizeJSON; a null string gives null.
	 */
	public static PrizeJSON getPrizeJSON2(String prizeJSON) {
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(prizeJSON, PrizeJSON.class);
	}
	
	public static ParseQuery<GolfTeamTournamentModel> getQuery() {
		return ParseQuery.getQuery(GolfTeamTournamentModel.class);
	}
	
	public GolfTeamTournamentModel() {
		super();
	}
	
	/**
	 * Parse's add appends to the array under the prize key and creates the array if it is absent;
	 * the literal key must stay equal to PRIZE_JSON_KEY.
	 */
	private void addPrizeJSON(String prizeJSON) {
		add("prizeJSON", prizeJSON);
	}
	
	/**
	 * Appends one game to the games array, creating the array if needed; it is staged until save.
	 */
	public void addGame(GameModel game) {
		add(GAMES_KEY, game);
	}
	
	/**
	 * The winner name becomes the prize's owner field. For example, addPrize("Longest Drive",
	 * "Amy", "u1") appends a string such as {"owner":"Amy","title":"Longest
	 * Drive","userObjectId":"u1"}; Gson leaves null arguments out of the JSON.
	 */
	public void addPrize(String prizeTitle, String winnerName, String winnerObjectId) {
		PrizeJSON prizeJSON2 = new PrizeJSON(prizeTitle, winnerName, winnerObjectId);
		Gson gson = new Gson();
		String prizeJSON = gson.toJson(prizeJSON2);
		addPrizeJSON(prizeJSON);
	}
	
	/**
	 * Removes by index and then replaces the whole array field. For example, ["a","b","c"] with
	 * position 1 becomes ["a","c"]. A position outside 0..size-1 throws IndexOutOfBoundsException,
	 * and a tournament with no prize array throws NullPointerException.
	 */
	public void deletePrize(int position) {
		ArrayList<String> prizeJSONs = getPrizeJSON();
		prizeJSONs.remove(position);
		setPrizeJSON(prizeJSONs);
	}
	
	/**
	 * Builds the new prize JSON the same way as addPrize, overwrites only the entry at position
	 * and writes the whole array back. The same bounds and null rules as deletePrize apply.
	 */
	public void editPrize(int position, String prizeTitle, String winnerName, String winnerObjectId) {
		PrizeJSON prizeJSON2 = new PrizeJSON(prizeTitle, winnerName, winnerObjectId);
		Gson gson = new Gson();
		String prizeJSON = gson.toJson(prizeJSON2);
		ArrayList<String> prizeJSONs = getPrizeJSON();
		prizeJSONs.set(position, prizeJSON);
		setPrizeJSON(prizeJSONs);
	}
	
	public CourseModel getCourse() {
		// Uses get with a cast, so a course field holding another type throws ClassCastException;
		// an absent course gives null.
		CourseModel course = (CourseModel) get(COURSE_KEY);
		return course;
	}
	
	/**
	 * Unchecked cast of the stored array; it returns null when no zones are set.
	 */
	public ArrayList<CourseZoneModel> getCourseZones () {
		return (ArrayList<CourseZoneModel>) get(COURSE_ZONES_KEY);
	}
	
	public ArrayList<GameModel> getGames() {
		return (ArrayList<GameModel>) get(GAMES_KEY);
	}
	
	public String getGroupByGroupStatus() {
		return getString(GROUP_BY_GROUP_STATUS_KEY);
	}
	
	/**
	 * True only when the games array exists and has at least one entry; a missing field counts as
	 * no games.
	 */
	@Override
	public boolean getHasGames() {
		ArrayList<GameModel> games = getGames();
		return games != null && !games.isEmpty();
	}
	
	/**
	 * Returns the raw JSON strings in stored order, which is the order positions refer to in
	 * editPrize, deletePrize and getPrizeJSONByPosition; it returns null when no prize was ever
	 * added.
	 */
	public ArrayList<String> getPrizeJSON() {
		return (ArrayList<String>) get(PRIZE_JSON_KEY);
	}
	
	/**
	 * Decodes one stored entry. The position must be in range and the array must exist, or the
	 * list access throws.
	 */
	public PrizeJSON getPrizeJSONByPosition(int position) {
		ArrayList<String> prizeJSONs = getPrizeJSON();
		String prizeJSON = prizeJSONs.get(position);
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(prizeJSON, PrizeJSON.class);
	}
	
	public Date getTournamentDate() {
		return getDate(TOURNAMENT_DATE_KEY);
	}
	
	public String getTournamentName() {
		return getString(TOURNAMENT_NAME_KEY);
	}
	
	public PostModel getTournamentPost() {
		return (PostModel) get(POST_KEY);
	}
	
	public String getTournamentScoringType() {
		return getString(TOURNAMENT_SCORING_TYPE_KEY);
	}
	
	/**
	 * True only for the GroupByGroup scoring type whose status is missing or ONGOING. For example,
	 * GroupByGroup with no status gives true, GroupByGroup with FINISHED gives false, and any
	 * other or missing scoring type gives false.
	 */
	public boolean isGroupByGroupRunning() {
		String scoringType = getTournamentScoringType();
		
		if (scoringType == null) {
			return false;
		} else {
			if (scoringType.equals(GROUP_BY_GROUP)) {
				String status = getGroupByGroupStatus();
				return status == null || status.equals(STATUS_ONGOING);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Tests only that the isFinishedFromCourse field is present, so even a stored false makes this
	 * return true.
	 */
	public boolean isTournamentFromIPAD() {
		return get(IS_FINISHED_FROM_COURSE_KEY) != null;
	}
	
	public void setCourse(CourseModel course) {
		put(COURSE_KEY, course);
	}
	
	public void setCourseZones(ArrayList<CourseZoneModel> courseZones) {
		put(COURSE_ZONES_KEY, courseZones);
	}
	
	public void setGames(ArrayList<GameModel> games) {
		put(GAMES_KEY, games);
	}
	
	public void setGolfTeam(GolfTeamModel golfTeam) {
		put(GOLF_TEAM_KEY, golfTeam);
	}
	
	public void setGroupByGroupStatus(String value) {
		put(GROUP_BY_GROUP_STATUS_KEY, value);
	}
	
	public void setPrizeJSON(ArrayList<String> prizeJSONs) {
		put(PRIZE_JSON_KEY, prizeJSONs);
	}
	
	public void setTournamentDate(Date tournamentDate) {
		put(TOURNAMENT_DATE_KEY, tournamentDate);
	}
	
	public void setTournamentName(String tournamentName) {
		put(TOURNAMENT_NAME_KEY, tournamentName);
	}
	
	public void setTournamentPost(PostModel post) {
		put(POST_KEY, post);
	}
	
	public void setTournamentScoringType(String scoringType) {
		put(TOURNAMENT_SCORING_TYPE_KEY, scoringType);
	}
	
	
	//GameModel2 implementations
	@Override
	public ArrayList<String> getPrizeJsonList() {
		return getPrizeJSON();
	}
	
	//Parcelable implementation.
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<GolfTeamTournamentModel> CREATOR = new Parcelable.Creator<GolfTeamTournamentModel>() {
      @Override
      public GolfTeamTournamentModel createFromParcel(Parcel in) {
          return new GolfTeamTournamentModel(); 
      }

      @Override
      public GolfTeamTournamentModel[] newArray(int size) {
          return new GolfTeamTournamentModel[size];
      }
  };
  
  /**
   * Inner class serialized by Gson; the SerializedName constants fix its JSON keys as owner, title
   * and userObjectId, so renaming the Java fields does not change stored data. Its constructor
   * takes title before owner.
   */
  public class PrizeJSON {
	@SerializedName(OWNER)
	String owner;
	@SerializedName(TITLE)
	String title;
	@SerializedName(USER_OBJECT_ID)
	String userObjectId;
	
	public PrizeJSON(String title, String owner, String userObjectId) {
		setTitle(title);
		setOwner(owner);
		setUserObjectId(userObjectId);
	}

	public String getOwner() {
		return owner;
	}

	public String getTitle() {
		return title;
	}

	public String getUserObjectId() {
		return userObjectId;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserObjectId(String userObjectId) {
		this.userObjectId = userObjectId;
	}
  }
}
