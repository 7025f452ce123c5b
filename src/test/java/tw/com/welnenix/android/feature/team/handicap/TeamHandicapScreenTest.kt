package tw.com.welnenix.android.feature.team.handicap

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import app.golf.data.await
import app.golf.data.createTeam
import app.golf.data.signUp
import app.golf.data.socialRepository
import com.parse.ParseQuery
import config.MainScreen
import config.MainScreen.waitFor
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

/**
 * The team handicap screen as the team list opens it (its "HANDICAP" action), against the server
 * stand-in: an administrator adds a record, sets a member's handicap and reason in the edit
 * dialog and saves; the row is stored for that member on the record's date.
 */
@RunWith(RobolectricTestRunner::class)
class TeamHandicapScreenTest {

    @Test
    fun anAdministratorAddsARecordWithAMembersHandicap() {
        StandInServer.assertRunning()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        val repo = socialRepository()
        signUp("captain")
        val team = createTeam(repo, "Wrens " + System.nanoTime())
        val me = await<List<*>?> { done -> repo.fetchFilteredTeamPlayers(team.objectId, true, true, false) { l, _ -> done(l) } }!!
            .single() as GolfTeamPlayerModel

        val fragment = TeamHandicapManagementFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("arg_isAdministrator", true)
            putString("arg_teamObjectId", team.objectId)
            putString("arg_teamName", team.teamName)
            putParcelable("arg_parse_object_proxy", ParseObjectProxy().apply { setParseObject(me) })
        }
        val host = MainScreen.open()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.requireView().requireViewById<View>(R.id.progress_bar).visibility == View.GONE }

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_menu_add_record))
        fragment.onNameClick(0)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.requireViewById<NumberPicker>(R.id.handicap_number).value = 12
        dialog.requireViewById<EditText>(R.id.edit_reason).setText("club")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.btn_save_edit))

        val rows = ParseQuery.getQuery(GolfTeamHandicapModel::class.java).whereEqualTo("golfTeam", team)
        waitFor { rows.count() == 1 }
        val row = rows.first
        assertEquals(me.objectId, row.player.objectId)
        assertEquals(12, row.handicap)
        assertEquals("club", row.note)
    }
}
