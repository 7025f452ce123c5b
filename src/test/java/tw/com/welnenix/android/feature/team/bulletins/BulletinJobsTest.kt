package tw.com.welnenix.android.feature.team.bulletins

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.golf.data.PostMapper
import app.golf.data.SocialRepository
import app.golf.data.TeamOfTwo
import app.golf.data.await
import app.golf.data.logIn
import app.golf.data.socialRepository
import app.golf.data.teamOfTwo
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.component.PinnedHeaderExpandableListView
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

/**
 * Team posts against the server stand-in, through SocialRepository as the bulletin screens call it,
 * and the read analysis screen itself (it needs no Hilt): a captain's post is unread for a member
 * until the member opens it, takes the member's comment, and lists its readers.
 */
@RunWith(RobolectricTestRunner::class)
class BulletinJobsTest {

    private lateinit var repo: SocialRepository

    @Before
    fun setUp() {
        StandInServer.assertRunning()
        repo = socialRepository()
    }

    private fun post(two: TeamOfTwo): PostModel =
        await<List<PostModel>?> { done -> repo.loadTeamPosts(two.team) { l, _ -> done(l) } }!!.single()

    /** The read analysis screen as the post's comment screen opens it for [viewer]: (read, unread) counts. */
    private fun readAnalysis(two: TeamOfTwo, viewer: String): Pair<Int, Int> {
        val summary = PostMapper.buildReadSummary(two.players.values.toList(), post(two), two.players[viewer]!!.objectId)!!
        val screen = BulletinsReadAnalysisFragment()
        screen.arguments = Bundle().apply {
            putParcelableArrayList("arg_has_account_players", ArrayList(summary.hasAccountPlayers.map { player ->
                ParseObjectProxy().also { it.setParseObject(player) }
            }))
            putBooleanArray("arg_is_read_post_array", summary.isReadArray)
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val groups = screen.requireView().findViewById<PinnedHeaderExpandableListView>(R.id.listView)!!.expandableListAdapter
        return groups.getChildrenCount(0) to groups.getChildrenCount(1)
    }

    @Test
    fun aPostIsReadAndCommentedByAMemberAndListsItsReaders() {
        val two = teamOfTwo(repo, "Posts")
        val author = two.players[two.captain.objectId]!!
        val reader = two.players[two.member.objectId]!!
        assertNull(await<Throwable?> { done -> repo.createPost(two.team.objectId, author.objectId, "Dinner", "Friday at seven", false) { done(it) } })
        assertEquals(1 to 1, readAnalysis(two, two.captain.objectId))

        // the member's page: the post is unread until the member opens it and comments
        logIn(two.member.username)
        val post = post(two)
        assertEquals(listOf(author.objectId), post.readPlayers.map { it.objectId })
        assertNull(await<Throwable?> { done -> repo.dispatchPlayerAction(post, reader.objectId) { done(it) } })
        assertEquals("Count me in", await<PostCommentModel?> { done -> repo.addComment(post, "Count me in") { c, _ -> done(c) } }!!.comment)

        logIn(two.captain.username)
        assertEquals(2 to 0, readAnalysis(two, two.captain.objectId))
        val comments = await<List<PostCommentModel>?> { done -> repo.loadFeedItem(post(two)) { l, _ -> done(l) } }!!
        assertEquals(listOf("Count me in"), comments.map { it.comment })
    }
}
