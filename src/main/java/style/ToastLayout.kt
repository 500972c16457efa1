package style

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.velvalix.edu.R

/**
 * The custom toast look: a download-started card pointing the user to "我的-我的下载".
 */
class ToastLayout {
    fun createView(context: Context): View =
        LayoutInflater.from(context).inflate(R.layout.toast_download_layout, null)
}
