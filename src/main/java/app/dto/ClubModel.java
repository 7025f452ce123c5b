/*
 * Marker interface that extends BaseModel and declares no members of its own.
 */
package app.dto;

public interface ClubModel extends BaseModel {

}
