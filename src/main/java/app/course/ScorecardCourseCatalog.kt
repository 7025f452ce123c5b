package app.course

import app.dto.ScorecardCourseSnapshot

data class ScorecardCourseCatalog(
  val courses: List<ScorecardCourseSnapshot>,

  // Whether the catalog was fetched within the client-side TTL.
  val isFresh: Boolean
)
