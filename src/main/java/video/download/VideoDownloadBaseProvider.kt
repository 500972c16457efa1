package video.download

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class VideoDownloadBaseProvider : BaseItemProvider<BaseNode>() {

    fun getDownloadAdapter(): VideoDownloadTreeAdapter? {
        // Safe cast: returns null when this provider's adapter is not a VideoDownloadTreeAdapter.
        return super.getAdapter() as? VideoDownloadTreeAdapter
    }
}
