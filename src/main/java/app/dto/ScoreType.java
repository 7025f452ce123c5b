/*
 * Hole result categories, with NONE for no score, plus a Kotlin EnumEntries view built from
 * values().
 */
package app.dto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScoreType {
  BIRDIE,
  EAGLE,
  PAR,
  BOGEY,
  DOUBLE_BOGEY,
  NONE;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
