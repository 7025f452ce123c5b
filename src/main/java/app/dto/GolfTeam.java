/*
 * Read-only view of a team's descriptive text, people, photo, member count and identifier.
 */
package app.dto;

public interface GolfTeam extends BaseModel {
    public String getExecutiveSecretaryName();
    public String getTeamCaptainName();
    public String getTeamInfo();
    public int getTeamMemberCount();
    public String getTeamName();
    public String getTeamPhotoUrl();
    public String getTeamUniqueId();
}
