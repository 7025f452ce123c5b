package app.model

import app.course.Zone

/** A course that a score card can be kept on: its zones (nines) and whether the user keeps it as a favourite. */
data class Course(
    val id: String,
    val name: String,
    val zones: List<Zone>,
    val isFavorite: Boolean = false,
)
