/*
 * Bulletin list entry data; text fields are nullable, while the three flags and the count are not.
 */
package app.dto

data class BulletinSummaryDto(
    val postTitle: String?,
    val postContent: String?,
    val authorRealName: String?,
    val authorPhotoUrl: String?,
    val date: String?,
    val isSticky: Boolean,
    val isUnRead: Boolean,
    val isPollFinished: Boolean,
    val commentCount: Int
)
