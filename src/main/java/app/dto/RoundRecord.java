package app.dto;

import java.util.Date;

/**
 * Summary of one round, with id, date, status and course name.
 */
public interface RoundRecord {

  String getRoundId();

  Date getRoundDate();

  String getStatus();

  String getCourseName();
}
