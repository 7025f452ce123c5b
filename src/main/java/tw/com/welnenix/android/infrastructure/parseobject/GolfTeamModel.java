/*
 * Wraps a Parse golf team row: name, description, captain and secretary names, player pointers, a
 * photo file, counters, promotion flags and relations to games, tournaments and GPS purchase
 * records. Getters read the current local field values. Setters and saveTeamPhoto only stage
 * values with put. Relation handles returned here stage their add and remove calls on this team,
 * so every change takes effect only when the caller saves the team.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.GolfTeam;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import java.util.List;

@ParseClassName("GolfTeamModel")
public class GolfTeamModel extends ParseObject implements GolfTeam {
	
	public static final String CAPTAIN_PLAYER_KEY = "captainPlayer";
	public static final String EXECUTIVE_SECRETARY_KEY = "executiveSecretary";
	public static final String EXECUTIVE_SECRETARY_PLAYER_KEY = "executiveSecretaryPlayer";
	public static final String GAMES_KEY = "games";
	private static final String GOLF_TEAM_TOURNAMENTS_KEY = "golfTeamTournaments";
	public static final String GPS_IAP_ITEMS_KEY = "GPSIAPItems";
	private static final String REAL_USER_CONNECTION_COUNT = "realUserConnectionCount";
	public static final String TEAM_CAPTAIN_KEY = "teamCaptain";
	private static final String TEAM_INFO_KEY = "teamInfo";
	private static final String TEAM_MEMBER_COUNT_KEY = "teamMemberCount";
	public static final String TEAM_NAME_KEY = "teamName";
	private static final String TEAM_PHOTO_KEY = "teamPhoto";
	private static final String TEAM_UNIQUE_ID_KEY = "teamUniqueId";
	
	public static ParseQuery<GolfTeamModel> getQuery() {
		return ParseQuery.getQuery(GolfTeamModel.class);
	}
	
	public GolfTeamModel() {
		super();
	}
	
	/**
	 * Adds the record to the relation from getGpsPurchaseRecords; the link is only staged on this
	 * team and is written when the team is saved.
	 */
	public void addGpsPurchaseRecords(GPSPurchaseRecord record) {
		getGpsPurchaseRecords().add(record);
	}
	
	public GolfTeamPlayerModel getCaptainPlayer() {
		return (GolfTeamPlayerModel) getParseObject(CAPTAIN_PLAYER_KEY);
	}
	
	/**
	 * Reads the plain-string name field, which is separate from the pointer under
	 * EXECUTIVE_SECRETARY_PLAYER_KEY; setExecutiveSecretaryPlayer does not update this name.
	 */
	@Override
	public String getExecutiveSecretaryName() {
		return getString(EXECUTIVE_SECRETARY_KEY);
	}
	
	public GolfTeamPlayerModel getExecutiveSecretaryPlayer() {
		return (GolfTeamPlayerModel) getParseObject(EXECUTIVE_SECRETARY_PLAYER_KEY);
	}
	
	public ParseRelation<GameModel> getGamesRelation() {
		return getRelation(GAMES_KEY);
	}
	
	public ParseRelation<GolfTeamTournamentModel> getGolfTeamTournamentsRelation() {
		return getRelation(GOLF_TEAM_TOURNAMENTS_KEY);
	}
	
	/**
	 * Unchecked cast of the stored array; it returns null when the field is absent, and its
	 * elements are whatever was saved under that key.
	 */
	public List<GPSIAPItem> getGpsIapItem() {
		return (List<GPSIAPItem>) get(GPS_IAP_ITEMS_KEY);
	}
	
	/**
	 * The relation key is a literal here rather than a constant, so any query or code naming this
	 * field must use the same spelling.
	 */
	public ParseRelation<GPSPurchaseRecord> getGpsPurchaseRecords() {
		return getRelation("GPSPurchaseRecords");
	}
	
	/**
	 * Parse's getInt gives 0 when the field is missing, so an unset count reads as zero.
	 */
	public int getRealUserConnectionCount() {
		return getInt(REAL_USER_CONNECTION_COUNT);
	}
	
	@Override
	public String getTeamCaptainName() {
		return getString(TEAM_CAPTAIN_KEY);
	}
	
	@Override
	public String getTeamInfo() {
		return getString(TEAM_INFO_KEY);
	}
	
	@Override
	public int getTeamMemberCount() {
		return getInt(TEAM_MEMBER_COUNT_KEY);
	}

	@Override
	public String getTeamName() {
		return getString(TEAM_NAME_KEY);
	}
	
	public ParseFile getTeamPhoto() {
		return getParseFile(TEAM_PHOTO_KEY);
	}
	
	/**
	 * Returns null when no photo file is stored, instead of failing on the missing file.
	 */
	@Override
	public String getTeamPhotoUrl() {
		ParseFile parseFile = getTeamPhoto();
		return parseFile == null ? null : parseFile.getUrl();
	}
	
	@Override
	public String getTeamUniqueId() {
		return getString(TEAM_UNIQUE_ID_KEY);
	}
	
	/**
	 * getBoolean gives false when the field is missing, so a team without the flag counts as not
	 * being a promotion team; the same holds for isSecretaryPromotionTeam.
	 */
	public boolean isNormalPromotionTeam() {
		return getBoolean("GPSNormalPromotionTeam");
	}
	
	public boolean isSecretaryPromotionTeam() {
		return getBoolean("GPSSecretaryPromotionTeam");
	}
	
	/**
	 * Despite the name, this only stages the file under the photo key; nothing is sent until the
	 * caller saves this team.
	 */
	public void saveTeamPhoto(ParseFile parseFile) {
		put(TEAM_PHOTO_KEY, parseFile);
	}
	
	public void setCaptainPlayer(GolfTeamPlayerModel captainPlayer) {
		put(CAPTAIN_PLAYER_KEY, captainPlayer);
	}
	
	public void setExecutiveSecretaryPlayer(GolfTeamPlayerModel executiveSecretary) {
		put(EXECUTIVE_SECRETARY_PLAYER_KEY, executiveSecretary);
	}
	
	public void setTeamInfo(String teamInfo) {
		put(TEAM_INFO_KEY, teamInfo);
	}
	
	public void setTeamName(String teamName) {
		put(TEAM_NAME_KEY, teamName);
	}
}
