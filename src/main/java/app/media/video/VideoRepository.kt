/*
 * Wraps SubscriptionClient video calls and turns each outcome into an ApiResult. Every method
 * follows the same steps: call the client, return Failure with the response's errorMsg and
 * statusCode when errorMsg is set, Success holding the whole response otherwise, and Error with an
 * IOException when the response is null or anything is thrown. The plain and keyword list fetches
 * share fetchVideoList, while the favorite list repeats the same steps itself. The info, favorite
 * update, questionnaire, index and keyword calls are plain non-suspend functions.
 */
package app.media.video

import android.util.Log
import api.SubscriptionClient
import api.ApiResult
import java.io.IOException

class VideoRepository {

    suspend fun getFavoriteVideoList(
        userSession: String?,
        max: Int?,
        offset: Int?
    ): ApiResult {
        return try {
            // Only the presence of the session is logged, not its value.
            Log.d(tag, "userSession = ${userSession != null} , max = $max , offset = $offset")
            val response = SubscriptionClient.getFavoriteVideoList(
                userSession, max, offset
            )
            if (response != null) {
                // errorMsg is checked before Success, so a response that carries an error message
                // is never reported as Success, even if it also holds data.
                response.errorMsg?.let {
                    return ApiResult.Failure(it, response.statusCode)
                }
                ApiResult.Success(response)
            } else {
                // A null response is reported as an Error rather than a Failure, because there is
                // no status code to report.
                ApiResult.Error(IOException("Error getFavoriteVideoList in response = null"))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", throwable))
        }
    }

    /**
     * Unfiltered paged list: the keyword is passed as null.
     */
    suspend fun getVideoList(
        userSession: String?,
        max: Int?,
        offset: Int?
    ): ApiResult {

        return fetchVideoList(
            userSession,
            null,
            max,
            offset
        )
    }

    /**
     * Keyword search passes null for both max and offset, so this call supplies no page size or
     * offset.
     */
    suspend fun getVideoListByKeyword(
        userSession: String?,
        keyword: String?
    ): ApiResult {

        return fetchVideoList(
            userSession,
            keyword,
            null,
            null
        )
    }

    /**
     * The paging source casts Success data to GetVideoListResponse, and that data is the client
     * response passed through here unchanged.
     */
    suspend fun fetchVideoList(
        userSession: String?,
        keyword: String?,
        max: Int?,
        offset: Int?
    ): ApiResult {
        return try {
            val response = SubscriptionClient.getVideoList(
                userSession, keyword, max, offset
            )
            if (response != null) {
                response.errorMsg?.let {
                    return ApiResult.Failure(it, response.statusCode)
                }
                ApiResult.Success(response)
            } else {
                ApiResult.Error(IOException("Error getVideoList in response = null"))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", throwable))
        }
    }

    /**
     * 取得影片資訊
     *
     * @param userSession [String] 用戶登錄
     * @param videoId   影片Id
     */
    fun getVideoInfo(
        userSession: String?,
        videoId: String
    ): ApiResult {
        // Unlike the list fetches, this is not a suspend function, so the client call runs on
        // whatever thread invokes it.
        return try {
            val response = SubscriptionClient.getVideoInfo(
                userSession, videoId
            )
            if (response != null) {
                response.errorMsg?.let {
                    return ApiResult.Failure(it, response.statusCode)
                }
                ApiResult.Success(response)
            } else {
                ApiResult.Error(IOException("Error getVideoInfo in response = null"))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", throwable))
        }
    }

    /**
     * 更新影片至最愛
     *
     * @param userSession [String] 用戶登錄
     * @param videoId   影片Id
     * @param favorite   最愛
     */
    fun updateVideoFavorite(
        userSession: String,
        videoId: String,
        favorite: Boolean
    ): ApiResult {
        // The session is non-null here, unlike the read calls, so callers must supply a session
        // before updating a favorite.
        return try {
            val response = SubscriptionClient.updateVideoFavorite(
                userSession, videoId, favorite
            )
            if (response != null) {
                response.errorMsg?.let {
                    return ApiResult.Failure(it, response.statusCode)
                }
                ApiResult.Success(response)
            } else {
                ApiResult.Error(IOException("Error updateVideoFavorite in response = null"))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", throwable))
        }
    }

    /**
     * 新增影片問卷
     *
     * @param userSession [String] 用戶登錄
     * @param videoId   影片Id
     * @param other   其他
     */
    fun addVideoQuestionnaire(
        userSession: String,
        videoId: String,
        isVideoDesired: Boolean,
        isDoctorsSkillImproved: Boolean,
        other: String
    ): ApiResult {
        // The two flags and the free-text other are forwarded as given; no validation happens
        // here.
        return try {
            val response = SubscriptionClient.addVideoQuestionnaire(
                userSession, videoId, isVideoDesired, isDoctorsSkillImproved, other
            )
            if (response != null) {
                response.errorMsg?.let {
                    return ApiResult.Failure(it, response.statusCode)
                }
                ApiResult.Success(response)
            } else {
                ApiResult.Error(IOException("Error addVideoQuestionnaire in response = null"))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", throwable))
        }
    }

    /**
     * 取得影音首頁索引
     *
     * @param userSession  [String] 用戶登錄
     */
    fun getMediaIndex(
        userSession: String?
    ): ApiResult {
        // Uses the same Failure, Success and Error mapping as the other calls; the response is
        // returned whole as Success data.
        return try {
            val response = SubscriptionClient.getMediaIndex(
                userSession
            )
            if (response != null) {
                response.errorMsg?.let {
                    return ApiResult.Failure(it, response.statusCode)
                }
                ApiResult.Success(response)
            } else {
                ApiResult.Error(IOException("Error getMediaIndex in response = null"))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", throwable))
        }
    }

    /**
     * 取得關鍵字列表
     *
     * @param userSession  [String] 用戶登錄
     */
    fun getKeywordList(
        userSession: String?
    ): ApiResult {
        // The session may be null and is forwarded to the client as is.
        return try {
            val response = SubscriptionClient.getKeywordList(
                userSession
            )
            if (response != null) {
                response.errorMsg?.let {
                    return ApiResult.Failure(it, response.statusCode)
                }
                ApiResult.Success(response)
            } else {
                ApiResult.Error(IOException("Error getKeywordList in response = null"))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", throwable))
        }
    }

    companion object {
        /**
         * The log tag is the class's fully qualified name, computed once on first use.
         */
        private val tag: String by lazy { VideoRepository::class.java.name }

    }
}
