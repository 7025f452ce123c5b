/*
 * Retrofit interface for fetching files as raw response bodies, from a fixed path, from a
 * caller-supplied URL, or as a streamed suspend call.
 */
package tw.com.welnenix.android.api

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {

    @GET("/resource/example.zip")
    fun downloadFileWithFixedUrl(): Call<ResponseBody>

    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>

    @Streaming
    @GET
    suspend fun downloadFileByUrl(@Url fileUrl: String): Response<ResponseBody>


    companion object {
        fun createService(url: String): DownloadService {
            val okHttpClient = OkHttpClient.Builder()
                .build()
            val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .build()


            return retrofit.create(DownloadService::class.java);
        }
    }
}
