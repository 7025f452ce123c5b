/*
 * Retrofit endpoints download files as raw response bodies, through a service built by create6.
 * Retrofit requires that base URL to end with a slash.
 */
package tw.com.welnenix.android.infrastructure.api

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    companion object {
        fun create6(url:String): DownloadService {
            return Retrofit.Builder()
                .baseUrl(url)
                .client(OkHttpClient.Builder().build())
                .build()
                .create(DownloadService::class.java)
        }
    }

    /**
     * The body is not buffered in memory, so the caller must read and close its stream.
     */
    @Streaming
    @GET
    suspend fun downloadFileByUrl(@Url fileUrl: String): Response<ResponseBody>

    @GET("/resource/example.zip")
    fun downloadFileWithFixedUrl(): Call<ResponseBody>

    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>
}
