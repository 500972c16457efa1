/*
 * Declares an open drag-and-swipe module with a hook taking each newly created BaseViewHolder and
 * one taking a RecyclerView.
 */
package adapter.module

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 拖拽与滑动模块：与 RecyclerView 及 ViewHolder 绑定。
 */
open class DragAndSwipeHelper {
  fun onViewHolderCreated(holder: BaseViewHolder) {
    throw NullPointerException()
  }

  fun attachToRecyclerView(view: RecyclerView) {
    throw NullPointerException()
  }
}
