/*
 * Accumulates per-course totals for a player's games. Callers bump count and add scores and putts
 * one at a time, and the two getters average whatever has been added so far.
 */
package tw.com.welnenix.android.score.data

class PersonalGamesSummary {
    lateinit var courseObjectId: String
    lateinit var courseName: String
    var count: Int = 0
    var courseImageUrl: String? = null
    private val scoreList = ArrayList<Int>()
    private val puttingList = ArrayList<Int>()

    fun addCount() {
        count += 1
    }

    fun addPutting(putts: Int) {
        puttingList.add(putts)
    }

    fun addScore(score: Int) {
        scoreList.add(score)
    }

    /**
     * Returns 0 when no putts were added; otherwise, for example, putts of 30 and 33 give 63 / 2 =
     * 31.5.
     */
    fun getPuttingAverage(): Float {
        if (puttingList.size == 0) return 0f
        var totalPutting = 0
        for (puttCount in puttingList) {
            totalPutting += puttCount
        }
        return totalPutting.toFloat() / puttingList.size.toFloat()
    }

    /**
     * Uses the same averaging as the putts, applied to the scores; count plays no part in it.
     */
    fun getSumAverage(): Float {
        if (scoreList.size == 0) return 0f
        var totalScore = 0
        for (score in scoreList) {
            totalScore += score
        }
        return totalScore.toFloat() / scoreList.size.toFloat()
    }
}
