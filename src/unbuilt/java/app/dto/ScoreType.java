package app.dto;

import app.list.EntryLists;
import app.list.RecordList;

/**
 * Result labels for a hole; NONE means no strokes were recorded.
 */
public enum ScoreType {
  BIRDIE,
  EAGLE,
  PAR,
  BOGEY,
  DOUBLE_BOGEY,
  NONE;

  private static final RecordList entries = EntryLists.of(values());
}
