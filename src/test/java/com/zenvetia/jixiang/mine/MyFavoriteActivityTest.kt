/*
 * A Robolectric test opens the favourite pages and checks their titles and back buttons. The two
 * view-based pages are checked through their title views; the Compose page is checked by walking
 * its semantics tree to find the title text and the clickable node that holds the back icon, then
 * running that node's click action.
 */
package com.zenvetia.jixiang.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.velvalix.edu.R
import com.zenvetia.jixiang.discovery.FavoriteVideoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.RouteScreens.waitUntil

@RunWith(RobolectricTestRunner::class)
class MyFavoriteActivityTest {

    @Test
    fun favouritePagesShowTheirTitleAndClose() {
        // Each page shows its own title and is finishing after its back view is clicked.
        mapOf(MyFavoriteActivity::class.java to "我的喜欢", FavoriteVideoDetailActivity::class.java to "我的关注").forEach { (page, title) ->
            val activity: Activity = Robolectric.buildActivity(page).setup().get()
            assertEquals(title, activity.findViewById<TextView>(R.id.title_text).text.toString())
            activity.findViewById<View>(R.id.title_back).performClick()
            assertTrue(activity.isFinishing)
        }

        val compose = Robolectric.buildActivity(MyFavoriteComposeActivity::class.java).setup().get()
        lateinit var root: SemanticsNode
        assertTrue(waitUntil {
            // The content view's first child is the ComposeView, and its first child is the
            // Compose root that exposes the semantics tree.
            val view = compose.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ComposeView
            root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
            // The root is read inside the wait, so the search runs on the tree once the title has
            // been drawn.
            find(root) { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "我的喜欢" } == true } != null
        })
        // The back button is the clickable node with a child whose content description contains
        // "backIcon".
        val back = find(root) { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("backIcon") == true } }!!
        // The click action is run directly on the node, with no touch event.
        back.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(compose.isFinishing)
    }

    /**
     * Searches depth-first, the node before its children, and answers the first match or null.
     */
    private fun find(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        if (match(node)) node else node.children.firstNotNullOfOrNull { find(it, match) }
}
