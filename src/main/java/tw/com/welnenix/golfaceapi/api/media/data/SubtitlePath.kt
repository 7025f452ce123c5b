/*
 * Holds one subtitle track's language, name and path; any of them may be null.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

data class SubtitlePath(
    val lang: String?,
    val name: String?,
    val path: String?
) : Serializable {
  companion object {
    val LANG_ZH_TW = "zh_TW"
    val LANG_EN = "en"
    val LANG_JA_JP = "ja_JP"
  }
}
