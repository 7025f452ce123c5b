/*
 * Immutable record of one content-capture event: id, time, type and optional structure.
 */
package app.contentcapture

import app.dto.StructureCompat

internal data class ContentCaptureEvent(
    val id: Int,
    val timestamp: Long,
    val type: ListDialog,
    val structureCompat: StructureCompat?
)
