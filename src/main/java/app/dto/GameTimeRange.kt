package app.dto

import java.util.Date

/** 遊戲排程時段（開球/結束一對）。 */
data class GameTimeRange(val playAt: Date, val endAt: Date)
