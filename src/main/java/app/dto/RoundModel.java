/*
 * Round contract giving its course and whether a player fills a given position.
 */
package app.dto;

public interface RoundModel extends BaseModel {

	public CourseModel2 getCourse();

	public boolean hasPlayerAt(int pos);

}
