package app.course.download

import app.dto.CourseImages

/** A course whose hole images are to be downloaded. */
data class CourseDownloadRequest(val courseObjectId: String, val holes: List<CourseImages>)
