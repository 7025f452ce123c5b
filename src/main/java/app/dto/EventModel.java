/*
 * Marker interface extending BaseModel without declaring any members of its own.
 */
package app.dto;

public interface EventModel extends BaseModel {
}
