/*
 * Feeds a Paging 3 list of videos from VideoRepository, using an item offset as the page key. Each
 * load asks for 20 items at that offset from either the favorite list or the general list, chosen
 * by isFavorite. A successful non-empty page reports the server's total to the listener and points
 * to the next offset. An empty page ends paging, and failures become LoadResult.Error.
 */
package app.media.video

import android.util.Log
import callback.OnTotalListener
import api.ApiResult
import androidx.paging.PagingSource
import androidx.paging.PagingState
import retrofit2.HttpException
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import tw.com.welnenix.golfaceapi.api.media.response.GetFavoriteVideoListResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetVideoListResponse
import java.io.IOException

class VideoPagingSource(
    private val isFavorite: Boolean,
    private val repository: VideoRepository,
    private val listener: OnTotalListener,
    private val userSession: String?
) : PagingSource<Int, VideoData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VideoData> {
        return try {
            // The first load has no key, so it starts at offset 0.
            val nextPageNumber = params.key ?: 0
            Log.d(tag, "VideoPagingSource nextPageNumber = $nextPageNumber")

            Log.d(tag, "isFavorite = $isFavorite , userSession = ${userSession != null}")
            val result = if (isFavorite) {
                // Favorites need a session; without one an empty page with no keys is returned and
                // no request is made.
                if (userSession == null) {
                    return LoadResult.Page(
                        arrayListOf(),
                        null,
                        null
                    )
                }
                repository.getFavoriteVideoList(userSession, 20, nextPageNumber)
            } else {
                repository.getVideoList(userSession, 20, nextPageNumber)
            }

            when (result) {
                is ApiResult.Success -> {
                    Log.d(tag, "")
                    // The cast relies on the repository branch chosen above by the same isFavorite
                    // flag.
                    val videoList = if (isFavorite) {
                        (result.data as GetFavoriteVideoListResponse).response
                    } else {
                        (result.data as GetVideoListResponse).response
                    }
                    Log.d(tag, "videoList list size = ${videoList?.list?.size}")
                    if (videoList != null) {
                        // offset of the next page, 20 items per page
                        val nextKey = if (videoList.list.isNotEmpty()) {
                            // The total is reported only for non-empty pages, so an empty result
                            // never calls onTotal.
                            listener.onTotal(isFavorite, videoList.total)
                            // A short final page, say 7 items at offset 40, still yields key 60;
                            // only the following empty page ends paging.
                            nextPageNumber + 20
                        } else {
                            null
                        }
                        LoadResult.Page(
                            videoList.list,
                            null,
                            nextKey
                        )
                    } else {
                        LoadResult.Error(Throwable("Data is null"))
                    }
                }
                else -> {
                    // Any non-Success result, such as Failure or Error, is logged and surfaced
                    // through its toString text.
                    val errorMsg = result.toString()
                    Log.d(tag, "errorMsg = $errorMsg")
                    LoadResult.Error(Throwable(errorMsg))
                }
            }
        } catch (throwable: IOException) {
            // Only IOException and HttpException are turned into errors here; other exceptions
            // propagate out of load.
            throwable.printStackTrace()
            LoadResult.Error(throwable)
        } catch (throwable: HttpException) {
            throwable.printStackTrace()
            LoadResult.Error(throwable)
        }
    }

    /**
     * Every page is built with a null prevKey, so this yields null and a refresh restarts from
     * offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, VideoData>): Int? {
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.prevKey
        }
    }

    companion object {
        private val tag: String by lazy { VideoPagingSource::class.java.name }
    }
}
