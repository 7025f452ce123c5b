/*
 * Recorded swing contract: date, direction, video path, and a title that a setter can change.
 */
package app.dto;

import java.util.Date;

public interface SwingRecord extends BaseModel {

  public Date getRecordDate();

  public String getSwingRecordDirection();

  public String getSwingTitle();

  public String getSwingVideoPath();

  public void setSwingTitle(String title);
}
