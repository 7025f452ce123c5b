/*
 * Holds an objectId and a required useful flag, while changeSubject and other may be null;
 * implements Serializable.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

data class QuestionnaireInfo(
    val objectId: String,
    val useful: Boolean,
    val changeSubject: Boolean?,
    val other: String?
) : Serializable
