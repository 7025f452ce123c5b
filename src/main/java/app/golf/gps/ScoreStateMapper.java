/*
 * Converts GPS score-card settings into the ScoreInputState used for score entry. toState
 * delegates to buildState. buildState wraps the one given course in a single-element course list,
 * with its zones renumbered by position. It turns selected integer indices into string ids and
 * fills the rest of the state with fixed defaults and by-hole input mode.
 */
package app.golf.gps;

import app.course.LoadState;

import app.dto.ZoneSnapshot;

import app.course.Zone;

import app.model.Course;

import app.scoring.InputMode;
import app.scoring.ScoreInputState;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ScoreStateMapper {

   public static final ScoreInputState toState(
         GpsScoreCardSettingsState gpsScoreCardState,
         String courseId,
         String courseName) {
      return buildState(gpsScoreCardState, courseId, courseName);
   }

   private static final ScoreInputState buildState(
         GpsScoreCardSettingsState state,
         String courseId,
         String courseName) {
      boolean courseLoading = state.isCourseLoading();
      LoadState loadState = courseLoading ? LoadState.LOADING : LoadState.READY;
      if (courseName == null) {
         // A null name becomes empty, so Course never receives null.
         courseName = "";
      }

      Iterable zones = (Iterable) state.getZones();
      ArrayList zoneOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(zones, 10));
      int index = 0;
      for (Object item : zones) {
         int nextIndex = index + 1;
         // Throws once the running index overflows past Integer.MAX_VALUE and turns negative.
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         ZoneSnapshot zone = (ZoneSnapshot) item;
         // Zone ids are list positions as strings: the third zone gets "2", so selected index 2
         // matches it.
         zoneOptions.add(new Zone(String.valueOf(index), zone.getZoneName()));
         index = nextIndex;
      }

      List courses = CollectionsKt.listOf(new Course(courseId, courseName, zoneOptions, false));
      Iterable selectedIndices = (Iterable) state.getSelectedIndices();
      ArrayList selectedIds = new ArrayList<>(
            CollectionsKt.collectionSizeOrDefault(selectedIndices, 10));

      for (Number number : (Iterable<Number>) selectedIndices) {
         selectedIds.add(String.valueOf(number.intValue()));
      }

      Date startTime = state.getStartTime();
      boolean creating = state.isCreating();
      // Every argument after creating is a fixed default that does not depend on the settings
      // state.
      return new ScoreInputState(loadState, courses, courseId, selectedIds, startTime, InputMode.BY_HOLE,
            creating, null, false, false, false, null, 0, 0, false, false,
            false, null, null);
   }
}
