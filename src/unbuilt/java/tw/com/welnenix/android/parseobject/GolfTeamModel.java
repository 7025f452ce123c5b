/*
 * Maps a Parse "GolfTeamModel" row: team name, info and photo, captain and secretary names and
 * player references, counters, promotion flags, the GPSIAPItem array, and relations to games,
 * tournaments and purchase records. Relation getters return the relation object to query or
 * modify, while plain fields are staged with put; changes of both kinds stay on this object until
 * it is saved.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import java.util.List;

@ParseClassName("GolfTeamModel")
public class GolfTeamModel extends ParseObject {

    /**
     * Public keys that callers can use to build queries on these columns; the private keys below
     * are used only by this class's accessors.
     */
    public static final String GPS_IAP_ITEMS_KEY = "GPSIAPItems", GAMES_KEY = "games",
            TEAM_NAME_KEY = "teamName", TEAM_CAPTAIN_KEY = "teamCaptain",
            EXECUTIVE_SECRETARY_KEY = "executiveSecretary", CAPTAIN_PLAYER_KEY = "captainPlayer",
            EXECUTIVE_SECRETARY_PLAYER_KEY = "executiveSecretaryPlayer";

    private static final String TEAM_INFO_KEY = "teamInfo", TEAM_PHOTO_KEY = "teamPhoto",
            TEAM_MEMBER_COUNT_KEY = "teamMemberCount", TEAM_UNIQUE_ID_KEY = "teamUniqueId",
            GOLF_TEAM_TOURNAMENTS_KEY = "golfTeamTournaments", REAL_USER_CONNECTION_COUNT = "realUserConnectionCount";

    public static ParseQuery<GolfTeamModel> getQuery() {
        return ParseQuery.getQuery(GolfTeamModel.class);
    }

    /**
     * Adds the record to the GPSPurchaseRecords relation returned by getGpsPurchaseRecords; the
     * change stays on this team until it is saved.
     */
    public void addGpsPurchaseRecords(GPSPurchaseRecord gpsPurchaseRecord) {
        getGpsPurchaseRecords().add(gpsPurchaseRecord);
    }

    public GolfTeamPlayerModel getCaptainPlayer() {
        return (GolfTeamPlayerModel) getParseObject(CAPTAIN_PLAYER_KEY);
    }

    /**
     * The name getters return stored text columns, kept under keys separate from the player
     * references returned by getCaptainPlayer and getExecutiveSecretaryPlayer, so setting a player
     * does not change the matching name.
     */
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

    public List<GPSIAPItem> getGpsIapItem() {
        // Unchecked cast of the stored array; the result is null when the column is absent.
        return (List<GPSIAPItem>) get(GPS_IAP_ITEMS_KEY);
    }

    public ParseRelation<GPSPurchaseRecord> getGpsPurchaseRecords() {
        return getRelation("GPSPurchaseRecords");
    }

    public int getRealUserConnectionCount() {
        // getInt yields 0 for an absent column, so both counters read as 0 until they are set.
        return getInt(REAL_USER_CONNECTION_COUNT);
    }

    public String getTeamCaptainName() {
        return getString(TEAM_CAPTAIN_KEY);
    }

    public String getTeamInfo() {
        return getString(TEAM_INFO_KEY);
    }

    public int getTeamMemberCount() {
        return getInt(TEAM_MEMBER_COUNT_KEY);
    }

    public String getTeamName() {
        return getString(TEAM_NAME_KEY);
    }

    public ParseFile getTeamPhoto() {
        return getParseFile(TEAM_PHOTO_KEY);
    }

    public String getTeamUniqueId() {
        return getString(TEAM_UNIQUE_ID_KEY);
    }

    public boolean isNormalPromotionTeam() {
        // Both promotion flags read as false when their column is absent.
        return getBoolean("GPSNormalPromotionTeam");
    }

    public boolean isSecretaryPromotionTeam() {
        return getBoolean("GPSSecretaryPromotionTeam");
    }

    public void saveTeamPhoto(ParseFile gpsTeamPhoto) {
        // Stages the photo under teamPhoto; despite its name, this method only calls put, like the
        // other setters.
        put(TEAM_PHOTO_KEY, gpsTeamPhoto);
    }

    public void setCaptainPlayer(GolfTeamPlayerModel captainPlayer) {
        put(CAPTAIN_PLAYER_KEY, captainPlayer);
    }

    public void setExecutiveSecretaryPlayer(GolfTeamPlayerModel player) {
        put(EXECUTIVE_SECRETARY_PLAYER_KEY, player);
    }

    public void setTeamInfo(String teamInfo) {
        put(TEAM_INFO_KEY, teamInfo);
    }

    public void setTeamName(String teamName) {
        put(TEAM_NAME_KEY, teamName);
    }
}
