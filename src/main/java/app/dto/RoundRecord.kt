/*
 * A round's id, date, status and course name; unlike BaseModel, no objectId.
 */
package app.dto

import java.util.Date

interface RoundRecord {

    val roundId: String?

    val roundDate: Date?

    val status: String?

    val courseName: String?
}
