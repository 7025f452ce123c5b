/*
 * Sets up a team with two GPS purchase records in different months, saves them through the Parse
 * objects, and fills the device's team list as the team list screen would. It then adds
 * PromotionRecordsFragment for that team's id to the main screen and waits for the records to
 * load. The assertions check the order of the month headers and that only the items of the latest
 * month are shown.
 */
package tw.com.welnenix.android.feature.team.promotion_records

import android.os.Bundle
import android.view.View
import app.golf.data.await
import app.golf.data.createTeam
import app.golf.data.signUp
import app.golf.data.socialRepository
import config.MainScreen
import config.MainScreen.texts
import config.MainScreen.waitFor
import config.StandInServer
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.GPSPurchaseRecord
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel

/**
 * The team's promotion records as the team list opens them (its settings action), against the
 * server stand-in: the team's GPS purchases listed by month, the latest month first and open.
 */
@RunWith(RobolectricTestRunner::class)
class PromotionRecordsScreenTest {

    @Test
    fun aTeamsPurchasesListByMonthLatestFirst() {
        StandInServer.assertRunning()
        val repo = socialRepository()
        val captain = signUp("captain")
        val team = createTeam(repo, "Kites " + System.nanoTime())
        // Two purchases, January and March of the same year, so the expected headers are "2026/3"
        // above "2026/1".
        for ((month, item) in listOf(Calendar.JANUARY to "GPS 90 days", Calendar.MARCH to "GPS 30 days")) {
            val record = GPSPurchaseRecord()
            record.setItemName(item); record.setPrice(300.0); record.setUser(captain)
            // Calendar months count from zero, so JANUARY and MARCH give months 1 and 3 in the
            // headers the test reads.
            record.setPurchaseDate(Calendar.getInstance().apply { set(2026, month, 10) }.time)
            record.save()
            // Each record is saved before it is linked, and team.save() below stores the links.
            team.getGpsPurchaseRecords().add(record)
        }
        team.save()
        // the team list, shown before the records open, keeps the user's teams on the device
        repo.updatePlayers(await<List<*>?> { done -> repo.loadTeamPlayers(false, true, true) { list, _ -> done(list) } }!!, true)
        // get throws while the team is not yet pinned under "MyGolfTeams", and runCatching turns
        // that into false, so the wait keeps polling.
        waitFor { runCatching { GolfTeamModel.getQuery().fromPin("MyGolfTeams").ignoreACLs().get(team.objectId) }.isSuccess }

        val fragment = PromotionRecordsFragment()
        fragment.arguments = Bundle().apply { putString("arg_teamObjectId", team.objectId) }
        val host = MainScreen.open()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView()
        // The records arrive asynchronously, so the test waits for the March item before it reads
        // the texts.
        waitFor { "GPS 30 days" in texts(list) }

        val shown = texts(list)
        assertEquals(listOf("2026/3", "2026/1"), shown.filter { it.startsWith("2026/") })
        // The January item is absent because only the latest month's group is open.
        assertEquals(listOf("GPS 30 days"), shown.filter { it.startsWith("GPS") })
    }
}
