/*
 * Joins List with Collection2 into one interface declaring no members.
 */
package app.list;

import app.markers.Collection2;

import java.util.List;

public interface RecordList extends List, Collection2 {
}
