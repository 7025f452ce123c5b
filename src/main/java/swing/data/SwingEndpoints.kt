/*
 * Declares the swing data operations as suspend functions that return kotlin.Result, so callers
 * get failures as values. ParseSwingEditor implements the angle-ruler and title-note interfaces.
 */
package swing.data

import app.dto.SwingAngleRulerDto
import app.dto.SwingEditDto
import app.dto.SwingRecord
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

/** The swing data layer's operations, one interface a job, each implemented in this package. */
interface SwingListSource {
    /**
     * Returns Parse SwingEntity objects, unlike the SwingRecord lists that SwingVideoManager works
     * with.
     */
    suspend fun loadSwingsWithVideo(): Result<List<SwingEntity>>
}

interface SwingTitleEditor {
    suspend fun updateSwingTitle(title: String, record: SwingRecord?): Result<Unit>
}

interface DeleteSwingVideoEndpoint {
    suspend fun deleteSwingVideo(swingVideo: SwingRecord): Result<Unit>
}

interface CacheSwingsEndpoint {
    suspend fun cacheSwings(swingVideos: List<SwingRecord>): Result<Unit>
}

/**
 * Its delete and cache methods have the same signatures as DeleteSwingVideoEndpoint and
 * CacheSwingsEndpoint. One class can therefore implement all three with a single method for each.
 */
interface SwingVideoManager {
    suspend fun renameSwingVideo(title: String, swingVideo: SwingRecord): Result<Unit>
    suspend fun deleteSwingVideo(swingVideo: SwingRecord): Result<Unit>
    suspend fun fetchSwingVideos(): Result<List<SwingRecord>>
    suspend fun cacheSwings(swingVideos: List<SwingRecord>): Result<Unit>
}

interface FetchSwingDetailEndpoint {
    suspend fun fetchSwingDetail(swingVideoId: String): Result<SwingEditDto>
}

/**
 * Takes the recorded video as a file path string.
 */
interface SwingRecordingSink {
    suspend fun saveSwingRecording(title: String, direction: String, videoPath: String): Result<Unit>
}

interface SwingAngleRulersEndpoint {
    suspend fun updateSwingAngleRulers(swingId: String, rulers: List<SwingAngleRulerDto>): Result<Unit>
}

interface SwingTitleNoteEndpoint {
    /**
     * A null note is allowed; ParseSwingEditor stores it as an empty string.
     */
    suspend fun updateSwingTitleNote(swingId: String, title: String, note: String?): Result<Unit>
}
