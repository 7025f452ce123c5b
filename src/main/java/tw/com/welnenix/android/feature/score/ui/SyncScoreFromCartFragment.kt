package tw.com.welnenix.android.feature.score.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import tw.com.welnenix.android.R

/**
 * Trims text to about two lines' worth of characters. When flag is false it appends the trail
 * string in its own colour. Deferred with post so the width is read after layout.
 */
fun addTrialText(noteText: TextView, text: String, flag: Boolean) {
    noteText.text = text
    noteText.post {
        var shortenedText = text
        // Example: width 600px and textSize 40px give 15 × 2 = 30 characters.
        val textLength =
            ((noteText.width / noteText.textSize).toInt() * 2)
        val trailLength = noteText.context.getString(R.string.goface_golf_trail)
        val snapText = "... $trailLength"
        noteText.setTextColor(ContextCompat.getColor(noteText.context,
            R.color.colorPrimaryText))
        val needToShorten = shortenedText.length + snapText.length > textLength
        if (needToShorten) {
            // With a 5-character trail, snapText is 9 long, so a 25-character text (34 > 30) is
            // cut to 21 characters plus "...". When flag is true the full text stays.
            val length = textLength - snapText.length
            if (length > 0) shortenedText = shortenedText.substring(0, length) + "..."
        }

        if (!flag) {
            val spannable = SpannableString("$shortenedText $trailLength")
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(noteText.context, R.color.black_two)),
                spannable.length - trailLength.length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            noteText.text = spannable
        }
    }
}
