package config

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.toSize
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/**
 * Test helper: a Compose activity's screens (its content, dialogs and menus, each a root of its
 * own), read and tapped through their semantics as an accessibility service does it.
 */
object ComposeScreen {

    /**
     * Every view root created is kept, because dialogs and menus are roots of their own next to
     * the content.
     */
    private val roots = ArrayList<ViewRootForTest>()

    /**
     * Opens the activity the app started with [intent]. Its frames come as the clock moves on: a
     * menu's popup asks for a new frame from each frame, and a choreographer that draws at once
     * then never lets the looper go idle.
     */
    @JvmStatic
    fun <T : Activity> open(type: Class<T>, intent: Intent): T = start(type, intent).get()

    /** Opens the activity as [open] does, and hands on its controller, for a test that steps its life cycle. */
    @JvmStatic
    fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> {
        // Roots of the previous activity are dropped.
        roots.clear()
        // The callback is set before the activity is built, so the content's own root is recorded
        // too.
        ViewRootForTest.onViewCreatedCallback = { roots.add(it) }
        // With the choreographer paused, frames come only as the clock moves, so the looper can go
        // idle.
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(type, intent).setup().also { settle() }
    }

    /** Waits until [activity] closes; the View screens behind it draw at once again. */
    @JvmStatic
    fun awaitFinish(activity: Activity) {
        MainScreen.waitFor { activity.isFinishing }
        // The View screens behind need frames at once again.
        ShadowChoreographer.setPaused(false)
    }

    /** Lets the screen's transitions run to their end. */
    private fun settle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun nodes(): List<SemanticsNode> {
        val all = ArrayList<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all.add(node)
            node.children.forEach(::walk)
        }
        // Detached roots, such as closed dialogs, are skipped.
        roots.filter { it.view.isAttachedToWindow }.forEach { walk(it.semanticsOwner.rootSemanticsNode) }
        return all
    }

    /**
     * The texts include shown text, editable text and content description, so an icon is matched
     * by its description.
     */
    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every text shown. */
    @JvmStatic
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /** Taps the control that shows [text], once there and enabled: the first such control, or with [fromEnd] the last. */
    @JvmStatic
    @JvmOverloads
    fun tap(text: String, fromEnd: Boolean = false) {
        // The list is read again after the wait, because the nodes change as frames come in.
        MainScreen.waitFor { clickables(text).isNotEmpty() }
        val all = clickables(text)
        (if (fromEnd) all.last() else all.first()).config[SemanticsActions.OnClick].action!!.invoke()
        // The screen settles after each tap, so the next read sees its result.
        settle()
    }

    /**
     * Only enabled nodes with a click action count.
     */
    private fun clickables(text: String) =
        nodes().filter { SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config && text in it.texts() }

    /** Types [text] into the editable field on show. */
    @JvmStatic
    fun type(text: String) {
        MainScreen.waitFor { nodes().any { SemanticsActions.SetText in it.config } }
        // The last editable field is taken, which is the one in the dialog opened most recently.
        nodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** The texts of the control or row that shows [text], once it shows. */
    @JvmStatic
    fun textsOf(text: String): List<String> {
        waitForText(text)
        // Only the first matching node's own texts are returned, not its children's.
        return nodes().first { text in it.texts() }.texts()
    }

    /** Where the last node that shows [text] lies in its window, whole: not cut by its parents' bounds. */
    @JvmStatic
    fun boundsOf(text: String): Rect {
        waitForText(text)
        // positionInWindow and size are not clipped by the parents' bounds.
        return nodes().last { text in it.texts() }.let { Rect(it.positionInWindow, it.size.toSize()) }
    }

    /** Waits until [text] shows. */
    @JvmStatic
    fun waitForText(text: String) = MainScreen.waitFor { text in texts() }
}
