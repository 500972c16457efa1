package com.zenvetia.jixiang.study

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import com.zenvetia.jixiang.study.response.TodayLesson
import app.util.DateUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class StudyTodayCourseAdapter : BaseMultiItemQuickAdapter<TodayLesson, BaseViewHolder>() {
    init {
        addItemType(1, R.layout.item_study_today_course_status_not_started)
        addItemType(2, R.layout.item_study_today_course_status_on_going)
        addItemType(3, R.layout.item_study_today_course_status_has_ended)
        addItemType(0, R.layout.item_empty_view)
    }

    fun bindTitle(holder: BaseViewHolder, lesson: TodayLesson) {
        // Recycling is switched off because the countdown keeps writing to this row's TextView, so
        // a reused holder would show another lesson's timer.
        holder.setIsRecyclable(false)
        holder.setText(R.id.tv_course_title, lesson.lessonName)
    }

    fun bindEndedLesson(holder: BaseViewHolder, lesson: TodayLesson) {

    }

    /** The running countdown of each lesson, so a row bound again replaces it instead of adding one. */
    private val countdowns = HashMap<TodayLesson, Job>()

    fun bindNotStarted(holder: BaseViewHolder, lesson: TodayLesson) {
        holder.setText(R.id.tv_start_time, DateUtil.formatTime(lesson.startTimeValue))
        // Both times are cut to whole seconds before subtracting, e.g. start 1700000065500 ms and
        // server 1700000000900 ms give 65 seconds. A negative result emits nothing and completes
        // at once. A row bound again goes on from the seconds left; the timers end with the page.
        countdowns.put(lesson, startCountDown(
            lesson.countdownSeconds ?: ((lesson.startTimeValue / 1000) - (lesson.serverTime / 1000)),
            holder.getView(R.id.tv_end_time),
            lesson,
            holder.adapterPosition,
            scope = (context as LifecycleOwner).lifecycleScope
        ))?.cancel()
    }

    fun bindOnGoing(holder: BaseViewHolder, lesson: TodayLesson) {
        Glide.with(context)
            .asGif()
            .load(R.drawable.study_item_today_course_on_going_ic)
            .into(holder.getView<ImageView>(R.id.iv_on_going_ic))
    }

    override fun convert(holder: BaseViewHolder, item: TodayLesson) {
        // Type 0 (empty view) has no branch and shows its layout unbound.
        when (item.itemType) {
            1 -> {
                bindTitle(holder, item)
                bindNotStarted(holder, item)
            }
            2 -> {
                bindTitle(holder, item)
                bindOnGoing(holder, item)
            }
            3 -> {
                bindTitle(holder, item)
                bindEndedLesson(holder, item)
            }
        }
    }

    // Emits the remaining seconds once per second down to 0; when done the lesson is marked as on going.
    fun startCountDown(
        durationSeconds: Long,
        view: TextView,
        lesson: TodayLesson,
        position: Int,
        onFinish: (() -> Unit)? = null,
        onStop: (() -> Unit)? = null,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    ) = flow {
        var timerInterval = durationSeconds
        // Emits durationSeconds + 1 values ending at 0, e.g. 3 gives 3, 2, 1, 0 over about four
        // seconds.
        while (timerInterval > -1) {
            emit(timerInterval)
            delay(1000)
            timerInterval--
        }
    }.flowOn(Dispatchers.Main)
        .onCompletion { cause ->
            // onCompletion also runs on cancellation or error: a countdown stopped early only
            // reports the stop, and the lesson turns on going when it runs to its end.
            if (cause != null) {
                onStop?.invoke()
                return@onCompletion
            }
            lesson.roomStatus = 2
            notifyDataSetChanged()
            onFinish?.invoke()
        }.onEach {
            view.text = DateUtil.formatCountdown(it)
            lesson.countdownSeconds = it
        }.launchIn(scope)
}
