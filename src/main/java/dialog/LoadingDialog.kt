/*
 * A loading dialog from the dialog_loading layout that the back key cannot cancel, so callers must
 * dismiss it themselves.
 */
package dialog

import android.app.Dialog
import android.content.Context
import com.velvalix.edu.R

/**
 * 加载中对话框。
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
    }
}
