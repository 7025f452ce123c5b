/*
 * Renders a square scorecard image. It loads a Lottie frame from assets, fits it to the output
 * square at its first frame, and replaces its text layers with the scores and course name. It then
 * draws the frame over a centre-cropped copy of the photo. Both the font map and the font delegate
 * send every requested font to the default typeface. The photo must be drawn before the frame so
 * the frame sits on top.
 */
package app.cards.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.TextDelegate
import kotlin.math.min

/**
 * 記分卡框的渲染:相片置中正方裁切後畫入畫布,再疊畫 Lottie 框;
 * 分數/球場名以 TextDelegate 替換 sN/pN/sout/sin/net/course_name 文字圖層。
 */
object ScorecardRenderer {
    /** 字型名對應表:PingFang TC 各名稱一律對應 Typeface.DEFAULT。 */
    val fallbackFonts: Map<String, Typeface> = buildMap {
        listOf(
            "PingFang TC",
            "PingFangTC-Regular",
            "PingFangTC-Medium",
            "PingFangTC-Semibold",
        ).forEach { put(it, Typeface.DEFAULT) }
    }

    /**
     * @param frameAsset  assets 下的 Lottie 檔名
     * @param photo       原始照片;內部置中正方裁切
     * @param size        輸出正方邊長 px (預設 1125)
     */
    fun renderFrame(
        context: Context,
        frameAsset: String,
        photo: Bitmap,
        text: ScorecardText,
        size: Int = 1125,
    ): Bitmap {
        // This load blocks the calling thread. A null composition throws IllegalStateException
        // naming the asset.
        val comp = LottieCompositionFactory.fromAssetSync(context, frameAsset).value
            ?: error("Cannot load Lottie frame: $frameAsset")
        val drawable = LottieDrawable().apply {
            setComposition(comp)
            // The bounds equal the output size, so the frame scales to fill the whole square.
            // Progress 0 draws the first frame.
            setBounds(0, 0, size, size)
            setProgress(0f)
            setFontAssetDelegate(DefaultTypefaceProvider)
            setFontMap(fallbackFonts)
            // The delegate is built from this drawable, so the replacements apply only to it.
            setTextDelegate(buildScoreParams(this, text))
        }
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // The centred square of the photo is scaled onto the full output.
        canvas.drawBitmap(photo, centerSquareCrop(photo), Rect(0, 0, size, size), null)
        drawable.draw(canvas)
        return output
    }

    private fun buildScoreParams(drawable: LottieDrawable, text: ScorecardText): TextDelegate {
        val textDelegate = TextDelegate(drawable)
        // Layer names are 1-based: holeScores [4, 5] sets s1 to "4" and s2 to "5". Pars fill p1,
        // p2 and so on the same way.
        text.holeScores.forEachIndexed { i, v -> textDelegate.setText("s${i + 1}", v.toString()) }
        text.pars.forEachIndexed { i, v -> textDelegate.setText("p${i + 1}", v.toString()) }
        textDelegate.setText("sout", text.out.toString())
        // The back total fills the layer named sin.
        textDelegate.setText("sin", text.back.toString())
        textDelegate.setText("net", text.net.toString())
        textDelegate.setText("course_name", text.courseName)
        return textDelegate
    }

    /** 字型 delegate:任何字型一律回 Typeface.DEFAULT。 */
    private object DefaultTypefaceProvider : FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface = Typeface.DEFAULT
        override fun fetchFont(fontFamily: String?, fontStyle: String?, fontName: String?): Typeface = Typeface.DEFAULT
    }

    /** 輸出正方形:置中裁切取 min(w,h) */
    private fun centerSquareCrop(bitmap: Bitmap): Rect {
        // Integer division floors odd margins. A 4000×3000 photo gives side 3000, left 500, top 0.
        // A 1001×1000 photo gives left 0.
        val side = min(bitmap.width, bitmap.height)
        val left = (bitmap.width - side) / 2
        val top = (bitmap.height - side) / 2
        return Rect(left, top, left + side, top + side)
    }

    data class ScorecardText(
        val courseName: String,
        val pars: List<Int>,
        val holeScores: List<Int>,
        val out: Int,
        val back: Int,
        val net: Int,
    )
}
