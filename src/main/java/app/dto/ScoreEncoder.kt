/*
 * Converts nine-hole score rows between comma-separated text and nullable integers, where blank or
 * "-" marks a missing value. Decoding always yields exactly nine entries, and encoding writes nine
 * values followed by their total.
 */
package app.dto

object ScoreEncoder {

    data class EncodedZone(
        val scoreLine: String,
        val puttingLine: String
    )

    /**
     * Null, blank, "-" and non-numeric text all become null.
     */
    private fun parseScore(s: String?): Int? {
        val t = s?.trim().orEmpty()
        if (t.isEmpty() || t == "-") return null
        return t.toIntOrNull()
    }

    fun parseScores(tokens: List<String?>?): List<Int?> =
        (0 until 9).map { i -> parseScore(tokens?.getOrNull(i)) }

    fun splitScores(line: String?): List<Int?> =
        parseScores(line?.split(","))

    fun parseScorePairs(poutHole: String?, putHole: String?): List<GpsScoreCardSnapshot.Score> {
        val pOut = splitScores(poutHole)
        val putt = splitScores(putHole)
        // Indexes up to 8 only, since splitScores always returns nine entries.
        return (0 until 9).map { i -> GpsScoreCardSnapshot.Score(shot = pOut[i], putting = putt[i]) }
    }

    /** 9 洞的值加上總和，以逗號串接；空值與總和為 0 時記為 "-"。 */
    fun encodeScores(values: List<Int?>): String {
        // Extra values are dropped and short input is padded with nulls; for example, [4, 5, null]
        // encodes as "4,5,-,-,-,-,-,-,-,9".
        val output = (0 until 9).map { i -> values.getOrNull(i) }
        val total = output.sumOf { it ?: 0 }
        val row = output.map { it?.toString() ?: "-" } + (if (total != 0) total.toString() else "-")
        return row.joinToString(",")
    }

    fun encodeZone(scores: List<GpsScoreCardSnapshot.Score>): EncodedZone =
        EncodedZone(
            scoreLine = encodeScores(scores.map { it.shot }),
            puttingLine = encodeScores(scores.map { it.putting })
        )
}
