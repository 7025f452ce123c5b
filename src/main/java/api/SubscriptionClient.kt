/*
 * Calls the media and subscription endpoints through a private Retrofit interface. Each public
 * method builds a service for the given session, runs one call and returns the parsed body. A
 * non-2xx status also yields null, since Retrofit gives no parsed body for it. POST calls wrap
 * their fields in the shared request envelope built by body().
 */
package api

import app.requestbody.SubscriptionRequestBodies
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import tw.com.welnenix.golfaceapi.api.ApiService
import tw.com.welnenix.golfaceapi.api.media.response.AddVideoQuestionnaireResponse
import tw.com.welnenix.golfaceapi.api.media.response.CheckSubscriptionResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetFavoriteVideoListResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetKeywordListResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetMediaIndexResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetPlanListResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetVideoInfoResponse
import tw.com.welnenix.golfaceapi.api.media.response.GetVideoListResponse
import tw.com.welnenix.golfaceapi.api.media.response.UpdateVideoFavoriteResponse
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData
import tw.com.welnenix.golfaceapi.api.user.response.UpdateSubscriptionResponse

/**
 * The media and subscription services. Each call signs in with the given session (none when it
 * is null) and returns the parsed reply, or null when the reply has no body. The list calls
 * suspend; the others block, so they must not run on the main thread.
 */
object SubscriptionClient {

    /**
     * Lets Java callers write SubscriptionClient.getInstance() to reach the single object.
     */
    @JvmStatic
    val instance: SubscriptionClient
        get() = this

    /**
     * Paths resolve against the base URL of the Retrofit that ApiService.factory builds. The
     * interface is private, so only this object's wrappers reach it.
     */
    private interface Service {
        @GET("api/media/index")
        fun getMediaIndex(): Call<GetMediaIndexResponse>

        @GET("api/media/keywords")
        fun getKeywordList(): Call<GetKeywordListResponse>

        /**
         * Retrofit leaves null query arguments out of the URL, so a null keyword, max or offset
         * sends no such parameter.
         */
        @GET("api/media/videos")
        suspend fun getVideoList(
            @Query("keyword") keyword: String?,
            @Query("max") max: Int?,
            @Query("offset") offset: Int?
        ): Response<GetVideoListResponse>

        @GET("api/media/favorites")
        suspend fun getFavoriteVideoList(
            @Query("max") max: Int?,
            @Query("offset") offset: Int?
        ): Response<GetFavoriteVideoListResponse>

        @GET("api/media/videos/{videoId}")
        fun getVideoInfo(@Path("videoId") videoId: String): Call<GetVideoInfoResponse>

        @POST("api/media/videos/{videoId}/favorite")
        fun updateVideoFavorite(@Path("videoId") videoId: String, @Body body: RequestBody): Call<UpdateVideoFavoriteResponse>

        @POST("api/media/videos/{videoId}/questionnaire")
        fun addVideoQuestionnaire(@Path("videoId") videoId: String, @Body body: RequestBody): Call<AddVideoQuestionnaireResponse>

        @GET("api/subscription")
        fun checkSubscription(): Call<CheckSubscriptionResponse>

        @GET("api/subscription/plans")
        fun getPlanList(): Call<GetPlanListResponse>

        @POST("api/subscription")
        fun updateSubscription(@Body body: RequestBody): Call<UpdateSubscriptionResponse>
    }

    /**
     * A new Retrofit and service proxy are built on every call, so each request uses exactly the
     * session passed to it.
     */
    private fun service(userSession: String?): Service =
        ApiService.factory.createRetrofit(userSession).create(Service::class.java)

    /**
     * The envelope of ApiService.createBaseRequest with the given fields under "request".
     */
    private fun body(vararg fields: Pair<String, Any>): RequestBody {
        // Starts from a fresh base envelope, puts each field into its "request" object and
        // serializes the whole root. For example, ("favorite" to true) yields the envelope with
        // request.favorite = true. getJSONObject throws if the envelope has no "request" object.
        val root = ApiService.createBaseRequest()
        val request = root.getJSONObject("request")
        fields.forEach { (name, value) -> request.put(name, value) }
        // This OkHttp overload takes the media type first, and the body is sent as
        // application/json.
        return RequestBody.create(MediaType.parse("application/json"), root.toString())
    }

    /**
     * execute() blocks the calling thread and throws IOException on a network failure instead of
     * returning null.
     */
    fun getMediaIndex(userSession: String?): GetMediaIndexResponse? =
        service(userSession).getMediaIndex().execute().body()

    fun getKeywordList(userSession: String?): GetKeywordListResponse? =
        service(userSession).getKeywordList().execute().body()

    /**
     * Suspends until the response arrives. Network failures are thrown to the caller rather than
     * returned as null.
     */
    suspend fun getVideoList(userSession: String?, keyword: String?, max: Int?, offset: Int?): GetVideoListResponse? =
        service(userSession).getVideoList(keyword, max, offset).body()

    suspend fun getFavoriteVideoList(userSession: String?, max: Int?, offset: Int?): GetFavoriteVideoListResponse? =
        service(userSession).getFavoriteVideoList(max, offset).body()

    fun getVideoInfo(userSession: String?, videoId: String): GetVideoInfoResponse? =
        service(userSession).getVideoInfo(videoId).execute().body()

    /**
     * Sends the flag as request.favorite inside the envelope.
     */
    fun updateVideoFavorite(userSession: String, videoId: String, favorite: Boolean): UpdateVideoFavoriteResponse? =
        service(userSession).updateVideoFavorite(videoId, body("favorite" to favorite)).execute().body()

    fun addVideoQuestionnaire(
        userSession: String,
        videoId: String,
        isVideoDesired: Boolean,
        isDoctorsSkillImproved: Boolean,
        other: String
    ): AddVideoQuestionnaireResponse? =
        service(userSession).addVideoQuestionnaire(
            videoId,
            body(
                "isVideoDesired" to isVideoDesired,
                "isDoctorsSkillImproved" to isDoctorsSkillImproved,
                "other" to other
            )
        ).execute().body()

    fun checkSubscription(userSession: String): CheckSubscriptionResponse? =
        service(userSession).checkSubscription().execute().body()

    fun getPlanList(userSession: String): GetPlanListResponse? =
        service(userSession).getPlanList().execute().body()

    /**
     * This body comes from SubscriptionRequestBodies rather than body(), so its layout is defined
     * there.
     */
    fun updateSubscription(userSession: String, subscriptionData: SubscriptionData): UpdateSubscriptionResponse? =
        service(userSession).updateSubscription(SubscriptionRequestBodies.build(subscriptionData)).execute().body()
}
