package app.dto;

import org.json.JSONArray;

/**
 * Tournament details; game dates are returned as raw JSON.
 */
public interface TournamentModel2 extends BaseModel {
   public boolean isOngoing();

   public String getCourseName();

   public JSONArray getGameDates();

   public String getTournamentName();

   public String getYear();

}
