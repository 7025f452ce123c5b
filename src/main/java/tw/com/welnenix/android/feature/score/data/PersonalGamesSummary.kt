/*
 * Accumulates one course's round results: scores and putting counts go into separate lists, the
 * play count is bumped on its own, and each average divides its list's sum by that list's size.
 */
package tw.com.welnenix.android.feature.score.data

class PersonalGamesSummary {
    private val scoreList = arrayListOf<Int>()
    private val puttingList = arrayListOf<Int>()
    var count = 0
    private var courseImageUrl: String? = null
    lateinit var courseObjectId: String
    lateinit var courseName: String

    fun getCourseImageUrl(): String? = courseImageUrl

    fun setCourseImageUrl(url: String) {
        courseImageUrl = url
    }

    fun addCount() {
        count = count.plus(1)
    }

    fun addScore(score: Int) {
        scoreList.add(score)
    }

    fun addPutting(putting: Int) {
        puttingList.add(putting)
    }

    fun getPuttingAverage(): Float {
        if (puttingList.size == 0) return 0f
        return puttingList.sum().toFloat() / puttingList.size
    }

    fun getSumAverage(): Float {
        // Returns 0 when no score was added; scores 80 and 85 give 165 / 2 = 82.5, divided by the
        // list size rather than by count.
        if (scoreList.size == 0) return 0f
        return scoreList.sum().toFloat() / scoreList.size
    }
}
