/*
 * Links a BaseModel entry to the GolfTeam it belongs to.
 */
package app.dto;

public interface TeamMembership extends BaseModel {
    public GolfTeam getGolfTeam();
}
