package tw.com.welnenix.android.feature.team.handicap

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import app.golf.data.socialRepository
import app.golf.data.teamOfTwo
import app.golf.ui.AppUtils
import com.parse.ParseQuery
import com.parse.ParseUser
import config.MainScreen
import config.MainScreen.waitFor
import config.StandInServer
import config.TeamTab
import config.TeamTab.screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.component.HandicapView
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

/**
 * The team handicap board from the Team tab (the team row's "HANDICAP" action), against the server
 * stand-in: the captain adds a record, taps a member's row, picks the handicap and a reason in the
 * dialog and saves; the row is stored for that member on the record's date.
 */
@RunWith(RobolectricTestRunner::class)
class TeamHandicapScreenTest {

    /** The handicap boxes the board draws for the new record, one a row from the top. */
    private fun boxes(board: HandicapView): List<RectF> {
        // Boxes are 41dp square, and converting to pixels lets the size filter below match at any
        // screen density.
        val side = AppUtils.dpToPx(board.context, 41f)
        val boxes = mutableListOf<RectF>()
        // This Canvas draws nothing: it only records drawRect calls whose width and height both
        // lie within half a pixel of the box side. At 2x density the side is 82px, so an 82×82
        // rect is kept and an 82×40 one is skipped.
        board.draw(object : Canvas() {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
                if (Math.abs(right - left - side) < 0.5f && Math.abs(bottom - top - side) < 0.5f) boxes.add(RectF(left, top, right, bottom))
            }
        })
        // Sorting by top makes index i the i-th box down, which the test pairs with index i of
        // nameList.
        return boxes.sortedBy { it.top }
    }

    private fun tap(view: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        // Both events share one down time so the view reads them as a single gesture, and the 50
        // ms gap keeps it a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun theCaptainAddsARecordWithAMembersHandicap() {
        StandInServer.assertRunning()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        val team = teamOfTwo(socialRepository(), "Wrens")
        // Stores the current Parse session token with a default UserInfo through AppUtils before
        // any screen opens.
        AppUtils.saveUserInfo(ParseUser.getCurrentUser().sessionToken, UserInfo())

        val nav = TeamTab.open()
        val main = nav.requireActivity() as androidx.appcompat.app.AppCompatActivity
        TeamTab.row(nav, team.team.teamName).requireViewById<View>(R.id.tv_apply).performClick()
        // Navigation is asynchronous, so waitFor polls until the handicap fragment is the current
        // screen.
        waitFor { screen(nav) is TeamHandicapManagementFragment }
        MainScreen.tapMenuItem(main, R.id.action_menu_add_record)
        val board = screen(nav).requireView().requireViewById<HandicapView>(R.id.handicapView)
        // Box positions exist only after layout has given the board a width.
        waitFor { board.width > 0 }
        // Matches by suffix because names in nameList carry a prefix before ". member".
        val row = boxes(board)[board.nameList.indexOfFirst { it.endsWith(". member") }]
        tap(board, row.left + row.width() / 4, row.centerY()) // the box's left side takes the tap at every density

        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("member", dialog.requireViewById<TextView>(R.id.membername).text.toString())
        dialog.requireViewById<NumberPicker>(R.id.handicap_number).value = 12
        dialog.requireViewById<EditText>(R.id.edit_reason).setText("club")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the pending main-looper tasks so the dialog's result reaches the board before the
        // save button is pressed.
        ShadowLooper.idleMainLooper()
        main.supportActionBar!!.customView.requireViewById<View>(R.id.btn_save_edit).performClick()

        // Filters by team and by the member's player object, so only this member's rows are
        // counted.
        val rows = ParseQuery.getQuery(GolfTeamHandicapModel::class.java).whereEqualTo("golfTeam", team.team)
            .whereEqualTo("player", team.players.getValue(team.member.objectId))
        // The save is asynchronous, so this polls until exactly one row exists, which also rules
        // out a duplicate row.
        waitFor { rows.count() == 1 }
        assertEquals(12, rows.first.handicap)
        assertEquals("club", rows.first.note)
    }
}
