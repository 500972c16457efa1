/*
 * Course group node whose children are the passed list itself, shown by title and collapsed at
 * first.
 */
package video.download

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class VideoDownloadGroupItem(val title: String, private val childNodeList: MutableList<BaseNode>) : BaseExpandNode() {

    override val childNode: MutableList<BaseNode>
        get() = childNodeList

    init {
        isExpanded = false
    }
}
