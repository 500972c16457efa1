package adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import com.zenvetia.jixiang.study.response.AllCourseResponse

/**
 * 课程学习页的课节列表：序号、名称、时间、讲师、状态，已结束的课节可下载，有问卷的课节可写作业。
 * 行类型来自 AllCourseResponse.itemType：1 未开始，2 直播中，3 已结束，0 其他。
 */
class CourseListAdapter(val courseType: Int) : BaseMultiItemQuickAdapter<AllCourseResponse, BaseViewHolder>() {

    init {
        addItemType(0, R.layout.item_study_course_list)
        addItemType(1, R.layout.item_study_course_list)
        addItemType(2, R.layout.item_study_course_list)
        addItemType(3, R.layout.item_study_course_list)
        addChildClickViewIds(R.id.ll_download, R.id.tv_homework)
    }

    override fun convert(holder: BaseViewHolder, item: AllCourseResponse) {
        holder.setText(R.id.tv_course_sequence, item.courseSequence)
        holder.setText(R.id.tv_lesson_name, item.lessonName)
        holder.setText(R.id.tv_start_time, item.startTime)
        holder.setText(R.id.tv_teacher_name, item.teacherName)
        holder.setText(
            R.id.tv_room_status, when (item.itemType) {
                1 -> "未开始"
                2 -> "直播中"
                3 -> "已结束"
                else -> ""
            }
        )
        holder.setGone(R.id.tv_homework, item.questionnaireId == 0)
        holder.setGone(R.id.ll_download, item.itemType != 3)
        if (item.downloadDone) {
            holder.setText(R.id.tv_download, "已下载")
            holder.setTextColor(R.id.tv_download, Color.parseColor("#5F78FC"))
            holder.getView<ImageView>(R.id.iv_download).setBackgroundResource(R.mipmap.study_item_course_list_downloaded)
        } else {
            holder.setText(R.id.tv_download, "下载")
            holder.setTextColor(R.id.tv_download, Color.parseColor("#FF1A1A1A"))
            holder.getView<ImageView>(R.id.iv_download).setBackgroundResource(R.mipmap.study_item_course_list_download)
        }
    }
}
