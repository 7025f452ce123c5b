/*
 * Pairs a nullable edit date with a nullable editor name.
 */
package app.dto

import java.util.Date

data class BulletinLastEditDto(
    val date: Date?,
    val editorRealName: String?
)
