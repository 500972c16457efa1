package app.dialog

import android.app.Activity
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.velvalix.edu.R

/**
 * A one-item pop-up sheet shown at touchPoint (raw screen coordinates).
 */
class ActionSheet(private val activity: Activity) {

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    var itemClickListener: ItemClickListener? = null
    var touchPoint: Point = Point()
    private var title: String = ""
    private var popupWindow: PopupWindow? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun show() {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_action_sheet, null)
        val item = view.findViewById<TextView>(R.id.tv_action_sheet_item)
        item.text = title
        item.setOnClickListener { itemClickListener?.onItemClick(it, 0) }
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, touchPoint.x, touchPoint.y)
        }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }
}
