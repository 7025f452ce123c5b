/*
 * Immutable holder for one bulletin's details; only notifyStopped cannot be null.
 */
package app.dto

import java.util.Date

data class BulletinDetailDto(
    val objectId: String?,
    val title: String?,
    val content: String?,
    val postDate: Date?,
    val isSticky: Boolean?,
    val notifyStopped: Boolean
)
