/*
 * Wraps a platform DatePickerDialog that opens on today's date and cannot go past today. The
 * platform's zero-based month is shifted up by one before the listener gets it, so March arrives
 * as 3.
 */
package dialog

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar

/**
 * 日期选择对话框；回调的 month 从 1 开始。
 */
class DatePicker(context: Context, title: String, listener: OnDateSetListener) {

    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    private val dialog: DatePickerDialog

    init {
        val today = Calendar.getInstance()
        dialog = DatePickerDialog(
            context,
            { _, year, month, day -> listener.onDateSet(year, month + 1, day) },
            today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)
        )
        dialog.setTitle(title)
        // The current moment becomes the upper limit, so no future date can be picked.
        dialog.datePicker.maxDate = today.timeInMillis
    }

    fun show() {
        dialog.show()
    }
}
