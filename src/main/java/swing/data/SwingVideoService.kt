/*
 * Exposes swing-video list, rename, delete and cache operations through one SwingVideoManager.
 * Each call is forwarded to its own injected endpoint, and that endpoint's Result is returned
 * unchanged.
 */
package swing.data

import app.dto.SwingRecord

class SwingVideoService(
    private val fetchSwingVideos: SwingListSource,
    private val renameSwingVideoEndpoint: SwingTitleEditor,
    private val deleteSwingVideoEndpoint: DeleteSwingVideoEndpoint,
    private val cacheSwingsEndpoint: CacheSwingsEndpoint,
) : SwingVideoManager {

    override suspend fun renameSwingVideo(title: String, swingVideo: SwingRecord): Result<Unit> {
        return renameSwingVideoEndpoint.updateSwingTitle(title, swingVideo)
    }

    override suspend fun deleteSwingVideo(swingVideo: SwingRecord): Result<Unit> {
        return deleteSwingVideoEndpoint.deleteSwingVideo(swingVideo)
    }

    override suspend fun fetchSwingVideos(): Result<List<SwingRecord>> {
        // Here fetchSwingVideos is the constructor property, not this method, so the call goes to
        // SwingListSource.
        return fetchSwingVideos.loadSwingsWithVideo()
    }

    override suspend fun cacheSwings(swingVideos: List<SwingRecord>): Result<Unit> {
        return cacheSwingsEndpoint.cacheSwings(swingVideos)
    }
}
