/*
 * Comment row data with author details and two date texts; isTemp is the only non-nullable field.
 */
package app.dto

data class CommentRowDto(
    val objectId: String?,
    val authorUserObjectId: String?,
    val authorRealName: String?,
    val authorPhotoUrl: String?,
    val comment: String?,
    val dateText: String?,
    val dateFullText: String?,
    val isTemp: Boolean
)
