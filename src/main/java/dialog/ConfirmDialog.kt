/*
 * Shows a confirmation dialog from the dialog_confirm layout that the back key cannot cancel. Each
 * of its two buttons dismisses the dialog first and then calls the matching method of the single
 * stored listener. Callers fill the texts with setContent and may recolor the buttons before
 * showing it.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.velvalix.edu.R

/**
 * 通用确认对话框：标题、内容、确认与取消按钮。
 */
class ConfirmDialog(context: Context) : Dialog(context) {

    /**
     * Exactly one of these methods runs per button tap, after the dialog has closed.
     */
    interface CommonDialogListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Stays null until setListener is called; in that case a tap only dismisses the dialog.
     */
    private var listener: CommonDialogListener? = null

    init {
        setContentView(R.layout.dialog_confirm)
        // Without this, the back key could close the dialog and neither callback would run.
        setCancelable(false)
        findViewById<TextView>(R.id.dialog_confirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    /** 标题为空时不显示标题。 */
    fun setContent(title: String, message: String, confirmText: String, cancelText: String) {
        findViewById<TextView>(R.id.dialog_title).apply {
            text = title
            // The title view is hidden for an empty title, so the dialog then shows only the
            // message and the buttons.
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        getMessageView().text = message
        findViewById<TextView>(R.id.dialog_confirm).text = confirmText
        findViewById<TextView>(R.id.dialog_cancel).text = cancelText
    }

    /**
     * The view is looked up on every call, so it is the same view that setContent writes the
     * message to.
     */
    fun getMessageView(): TextView = findViewById(R.id.dialog_message)

    fun setListener(l: CommonDialogListener) {
        listener = l
    }

    fun setButtonColors(confirmColor: Int, cancelColor: Int) {
        findViewById<TextView>(R.id.dialog_confirm).setTextColor(confirmColor)
        findViewById<TextView>(R.id.dialog_cancel).setTextColor(cancelColor)
    }
}
