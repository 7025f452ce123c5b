/*
 * Static helpers that write a course repository and a social repository straight into a
 * TournamentEditFragment's fields, one per method; the two calls are independent and can run in
 * either order.
 */
package app.tournament2;

import app.course.ScorecardCourseRepository;
import app.golf.data.SocialRepository;

public abstract class SourceBinder implements dagger.MembersInjector {
    public static void bindFirstSource(TournamentEditFragment instance, ScorecardCourseRepository courseService) {
        instance.courseService = courseService;
    }

    public static void bindSecondSource(TournamentEditFragment instance, SocialRepository tournamentService) {
        instance.tournamentService = tournamentService;
    }
}
