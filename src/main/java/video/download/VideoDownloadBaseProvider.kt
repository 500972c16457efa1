package video.download

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.provider.BaseNodeProvider

abstract class VideoDownloadBaseProvider : BaseNodeProvider() {

    fun getDownloadAdapter(): BaseNodeAdapter? {
        // Safe cast: returns null when this provider's adapter is not a BaseNodeAdapter.
        return super.getAdapter() as? BaseNodeAdapter
    }
}
