/*
 * Tests a load-more module built by ModuleCreator for a two-item BaseQuickAdapter under
 * Robolectric. It checks that each call creates a new module and that setting a listener switches
 * load-more on. It also checks that repeated loading requests fire the listener only once, and
 * that the module moves through Complete and End.
 */
package adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleCreatorTest {

    @Test
    fun createdModuleLoadsMoreForItsAdapter() {
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, mutableListOf("a", "b")) {
            override fun convert(holder: BaseViewHolder, item: String) {}
        }
        val provider = object : ModuleProvider {
            // The provider delegates to ModuleCreator, passing itself and the adapter.
            override fun createModule(adapter: BaseQuickAdapter<*, *>) = ModuleCreator.create(this, adapter)
        }
        val module = provider.createModule(adapter)
        // Every createModule call must return a new instance.
        assertNotSame(module, provider.createModule(adapter))
        // There is no load-more row until a listener is set.
        assertFalse(module.hasLoadMoreView())

        var loads = 0
        module.setOnLoadMoreListener { loads++ }
        assertTrue(module.isEnableLoadMore && module.hasLoadMoreView())
        // With items "a" and "b" at positions 0 and 1, the load-more row comes right after them at
        // position 2.
        assertEquals(2, module.loadMoreViewPosition)

        module.loadMoreToLoading()
        // A second request while already loading must not fire the listener, so the count stays at
        // 1.
        module.loadMoreToLoading()
        assertEquals(1, loads)
        module.loadMoreComplete()
        assertEquals(LoadMoreStatus.Complete, module.loadMoreStatus)
        // With gone = true, the end state also removes the load-more row.
        module.loadMoreEnd(gone = true)
        assertEquals(LoadMoreStatus.End, module.loadMoreStatus)
        assertFalse(module.hasLoadMoreView())
    }
}
