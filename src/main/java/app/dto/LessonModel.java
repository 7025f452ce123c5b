/*
 * Marker interface that only extends BaseModel and declares nothing further.
 */
package app.dto;

public interface LessonModel extends BaseModel {
}
