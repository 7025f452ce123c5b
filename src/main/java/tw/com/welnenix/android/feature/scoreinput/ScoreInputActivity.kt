package tw.com.welnenix.android.feature.scoreinput

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.scoring.ScoreInputNavHost

/**
 * 積分紀錄輸入頁面
 */
class ScoreInputActivity : HiltScoreInputActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 取得 Activity 啟動參數
        val gameExtra = intent.getStringExtra(IntentFactory.EXTRA_GAME_ID)
        val courseExtra = intent.getStringExtra(IntentFactory.EXTRA_COURSE_ID)
        // 設置 UI 內容
        setContent { ScoreInputNavHost(gameExtra, courseExtra, onExit = ::exit) }
    }

    /**
     * 結束記分流程，並在需要時附帶新開球局資訊回傳上一頁。
     *
     * @param isCreateNewGame 是否設定回傳結果
     * @param isNeedPopBack 是否在回傳結果中附帶新建球局資訊（需 [newGameId] 不為 null）
     * @param newGameId 新建球局的 ID，可為 null
     */
    private fun exit(
        isCreateNewGame: Boolean,
        isNeedPopBack: Boolean,
        newGameId: String?
    ) {
        if (isCreateNewGame) {
            val resultIntent = Intent().apply {
                // The extras are added only when both flags hold and an id exists; otherwise
                // RESULT_OK is returned with an empty Intent.
                if (isNeedPopBack && newGameId != null) {
                    putExtra(IntentFactory.ARG_NEW_GAME_CREATED_SUCCESS, true)
                    putExtra(IntentFactory.ARG_NEW_GAME_OBJECT_ID, newGameId)
                }
            }
            // When isCreateNewGame is false no result is set, so the caller sees the default
            // canceled result.
            setResult(Activity.RESULT_OK, resultIntent)
        }
        // 回上一頁
        finish()
    }

    /**
     * Intent 工廠 - 統一管理 ScoreInputActivity 的啟動 Intent 創建
     *
     * 提供三種啟動方式：
     * - [createBaseIntent]：無參數啟動
     * - [createGameIntent]：傳入 gameId 啟動
     * - [createCourseIntent]：傳入 courseId 啟動
     */
    companion object IntentFactory {
        /** Intent Extra Key: 球局 ID */
        const val EXTRA_GAME_ID = "extra_game_id"

        /** Intent Extra Key: 球場 ID */
        const val EXTRA_COURSE_ID = "extra_course_id"

        /** 回傳參數 Key: 球局是否已成功建立 */
        const val ARG_NEW_GAME_CREATED_SUCCESS = "ARG_NEW_GAME_CREATED_SUCCESS"

        /** 回傳參數 Key: 新建球局的 ID */
        const val ARG_NEW_GAME_OBJECT_ID = "ARG_NEW_GAME_OBJECT_ID"

        /**
         * 創建基礎 Intent
         *
         * @param context Context 上下文
         * @return Intent 基礎啟動 Intent
         */
        fun createBaseIntent(context: Context): Intent {
            return Intent(context, ScoreInputActivity::class.java)
        }

        /**
         * 創建 Intent 以打開指定球局
         *
         * @param context Context 上下文
         * @param gameId String 球局 ID
         * @return Intent 含有 gameId 參數的 Intent
         */
        fun createGameIntent(context: Context, gameId: String): Intent {
            // Reusing createBaseIntent keeps every launch aimed at this Activity class, so the
            // extras are read by onCreate.
            return createBaseIntent(context).apply { putExtra(EXTRA_GAME_ID, gameId) }
        }

        /**
         * 創建 Intent 以從指定球場開始
         *
         * @param context Context 上下文
         * @param courseId String 球場 ID
         * @return Intent 含有 courseId 參數的 Intent
         */
        fun createCourseIntent(context: Context, courseId: String): Intent {
            return createBaseIntent(context).apply { putExtra(EXTRA_COURSE_ID, courseId) }
        }
    }
}
