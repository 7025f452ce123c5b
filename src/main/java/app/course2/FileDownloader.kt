/*
 * Downloads a file over HTTP on the injected dispatcher and saves its bytes at a local path.
 * downloadFile builds a download client for the base URL, requests the file URL, and passes a
 * successful response's body to writeBodyToFile, which streams it to disk. A null base or file
 * URL, an unsuccessful response, or a missing body gives a success holding null. Any exception
 * other than cancellation becomes a failure wrapping that exception.
 */
package app.course2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import tw.com.welnenix.android.infrastructure.api.DownloadService
import java.io.FileOutputStream
import java.util.concurrent.CancellationException

class FileDownloader(private val io: CoroutineDispatcher) : DownloadCourseFileEndpoint {
    override suspend fun downloadFile(baseUrl: String?, fileUrl: String?, filePath: String?): Result<String?> =
        withContext(io) {
            if (baseUrl == null) return@withContext Result.success(null)
            if (fileUrl == null) return@withContext Result.success(null)
            try {
                val downloadApi = DownloadService.create6(baseUrl)
                val response = downloadApi.downloadFileByUrl(fileUrl)
                val value: String? = if (response.isSuccessful()) {
                    // writeBodyToFile returns the path, or an empty string if writing failed, so a
                    // write error still ends as a success. Only a null body reaches the null
                    // branch.
                    val writeResult = response.body()?.let { body -> writeBodyToFile(body, filePath) }
                    if (writeResult == null) {
                        tag
                        null
                    } else {
                        writeResult
                    }
                } else {
                    tag
                    "Download request failed: ${response.code()}"
                    null
                }
                Result.success(value)
            } catch (ex: Exception) {
                // Cancellation is rethrown so the coroutine stops instead of reporting a wrapped
                // failure.
                if (ex is CancellationException) throw ex
                tag
                "Error occurred during download: ${ex.message}"
                Result.failure(RepositoryException.WrappedException(ex))
            }
        }

    // Copies the body into filePath; returns the path, or an empty string when writing fails.
    private fun writeBodyToFile(body: ResponseBody?, filePath: String?): String? {
        var value: String?
        if (body == null) {
            value = ""
        } else {
            try {
                val inputStream = body.byteStream()
                try {
                    val outputStream = FileOutputStream(filePath)
                    try {
                        // The buffer holds 8 * 512 = 4096 bytes. Each pass writes only the count
                        // just read, until read returns -1 at end of stream.
                        val buffer = ByteArray(8 * 512)
                        while (true) {
                            val read = inputStream.read(buffer)
                            if (read == -1) break
                            outputStream.write(buffer, 0, read)
                        }
                        outputStream.flush()
                        value = filePath
                        outputStream.close()
                    } catch (error: Throwable) {
                        try {
                            outputStream.close()
                        } catch (closeError: Throwable) {
                            error.addSuppressed(closeError)
                        }
                        throw error
                    }
                    inputStream.close()
                } catch (error: Throwable) {
                    try {
                        inputStream.close()
                    } catch (closeError: Throwable) {
                        error.addSuppressed(closeError)
                    }
                    throw error
                }
            } catch (ex: Exception) {
                // Any other exception, including a null or unopenable path, turns into an
                // empty-string result.
                if (ex is CancellationException) throw ex
                ex.toString()
                value = ""
            }
        }
        return value
    }

    companion object {
        /**
         * Resolved once, on first use, to the class's fully qualified name.
         */
        private val tag: String by lazy { FileDownloader::class.java.name }
    }
}
