/*
 * Adds a boxed Integer handicap to BaseModel, so a null can stand apart from zero.
 */
package app.dto;

public interface HandicapModel extends BaseModel {

    public Integer getHandicap();

}
