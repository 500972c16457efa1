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

    /** Shows builder.customView's layout, or builder.text when no layout is set. */
    fun showCustom(builder: ToastBuilder) {
        val layout = builder.customView ?: return show(builder.text)
        val toast = Toast(ContextProvider.context)
        @Suppress("DEPRECATION")
        toast.view = layout.createView(ContextProvider.context)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
