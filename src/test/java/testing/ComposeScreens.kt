package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Waiting and Compose semantics reading for the tests of the Compose screens (course, member, learn, Mine). */
object ComposeScreens {

    /** Runs the main looper until [cond] holds; a failure shows the texts of [screen]. */
    fun waitUntil(what: String, screen: View? = null, cond: () -> Boolean) {
        if (!testing.waitUntil(cond = cond)) fail("timed out waiting for $what; screen: ${screen?.let { texts(it) }}")
    }

    /** Compose lays out changes in its draw pass, which Robolectric never runs: lay out first, as compose-ui-test does. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun roots(view: View): List<SemanticsNode> = when {
        view is ComposeView && view.childCount > 0 ->
            listOf((view.getChildAt(0) as ViewRootForTest).also { it.measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun textOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    /**
     * Every Compose text under [view]. Laying out can queue Compose work on the main looper; it is run here, so a
     * test that ends on a read leaves none behind (the next test's looper would drop it and Compose would stall).
     */
    fun texts(view: View): List<String> =
        roots(view).flatMap { all(it) }.mapNotNull { textOf(it) }.also { shadowOf(Looper.getMainLooper()).idle() }

    /** Clicks the nearest clickable node holding the text [text]. */
    fun click(view: View, text: String) {
        var node: SemanticsNode? = roots(view).flatMap { all(it) }.firstOrNull { textOf(it) == text }
            ?: return fail("no \"$text\" in ${texts(view)}")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
