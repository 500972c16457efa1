package toast

import android.widget.Toast
import app.ContextProvider

/**
 * 使用 Application Context 弹出 Toast。
 */
object ToastUtil {

    fun show(msg: CharSequence?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(ContextProvider.context, msg, Toast.LENGTH_SHORT).show()
    }
}
