/*
 * Read-only contract giving a zone's integer ordering value and its display name.
 */
package app.dto;

public interface CourseZone {

	public int getOrder();

	public String getZoneName();
}
