/*
 * Shows a course that has not started yet, with a subscribe button and an hour, minute and second
 * countdown to the lesson. The title and lesson are public fields that getPageTitle and onCreate
 * read, so they must be set before the page is created. onCreate wires the subscribe button and,
 * when the lesson has a countdown, starts a flow on the page's lifecycle scope that ticks once a
 * second. When that flow ends normally it calls jumpPlayToken. That method fetches a play token
 * behind the loading dialog, opens a web page with the token's URL, then closes this page.
 */
package com.zenvetia.jixiang.study

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.study.body.SubscribeCourseBody
import com.zenvetia.jixiang.study.response.TodayLesson
import com.therouter.TheRouter
import network.ServiceFactory
import service.CourseService
import app.util.AppConfig
import app.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import toast.ToastUtil
import dialog.LoadingDialog

class StudyCourseStatusActivity : BaseTitleActivity() {
    @JvmField
    var title:String = ""
    override fun getPageTitle(): String = title
    /**
     * Built once per activity instance against AppConfig's base URL; both the subscribe call and
     * the play-token call go through it.
     */
    private val courseService: CourseService = ServiceFactory.create(CourseService::class.java, AppConfig.baseUrl())
    override fun getLayoutId(): Int = R.layout.activity_course_not_started
    lateinit var hourView:TextView
    lateinit var minuteView:TextView
    lateinit var secondView:TextView
    /**
     * When null, no countdown starts and no play page is opened.
     */
    @JvmField
    var lesson:TodayLesson?=null
    @JvmField
    var courseStatus:Int?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val subscribe = findViewById<TextView>(R.id.tv_subscribe)
        hourView = findViewById<TextView>(R.id.tv_hh)
        minuteView = findViewById<TextView>(R.id.tv_mm)
        secondView = findViewById<TextView>(R.id.tv_ss)
        // Disabled while a subscribe request is out, so repeated taps send one request; a failure
        // enables it again.
        subscribe.setOnClickListener {
            subscribe.isClickable = false
            // The result is observed with this page as owner, so updates arrive only while the
            // page is started and stop when it is destroyed.
            val data = courseService.subscribeCourse(SubscribeCourseBody(1))
            data.observe(this, Observer {
                // On success the button takes the grey subscribed look and stays unclickable for
                // the rest of this page's life.
                if (it.isSuccess) {
                    ToastUtil.show("订阅成功")
                    subscribe.setBackgroundResource(R.drawable.study_my_course_class_unsubscribe_bg)
                    subscribe.setTextColor(Color.parseColor("#CCCCCC"))
                    subscribe.text = "已订阅"
                    subscribe.isClickable = false
                } else {
                    subscribe.isClickable = true
                }
            })
        }
        Logger.debug("kxl", "anyObject:${lesson}")
        // The countdown runs only when the lesson carries a countdownSeconds value, and ends with
        // this page.
        lesson?.countdownSeconds?.let {
            countDownCoroutines(it, scope = lifecycleScope)
        }
        loadingDialog = LoadingDialog(this)
    }
    /**
     * Null until onCreate assigns it; the ?. calls in jumpPlayToken skip it until then.
     */
    var loadingDialog:LoadingDialog?=null
    /**
     * The returned job can cancel the countdown. Only a countdown that runs to its end opens the
     * play page; a cancelled one does not.
     */
    fun countDownCoroutines(seconds:Long,
                            action:(()-> Unit)?=null,
                            finishAction:(()-> Unit)?=null,
                            scope: CoroutineScope = CoroutineScope(Dispatchers.Main)): Job {

        return flow {
            // Emits seconds, seconds-1 … 0 with a one-second pause after each, so 3 gives 3, 2, 1,
            // 0 over about four seconds. A negative start emits nothing and completes at once,
            // which still opens the play page.
            var start = seconds
            while (start >= 0) {
                emit(start)
                delay(1000)
                start--
            }
        }.flowOn(Dispatchers.Main)
            .onStart {
                action?.invoke()
            }.onCompletion { cause ->
                // Once the countdown ends, open the lesson's play page
                if (cause == null) lesson?.let { todayLesson ->
                    jumpPlayToken(todayLesson.id.toString(), todayLesson.lessonName, todayLesson.tenantId)
                }
            }.onEach {
                if (it == 0L){
                    hourView.text = "00"
                    minuteView.text = "00"
                    secondView.text = "00"
                }else{
                    // Each tick shows one second less than its value: 61 gives 00:01:00. With 60
                    // the second is -1, which borrows to 00:00:59, and 3600 borrows twice to
                    // 00:59:59. The value 1 already shows 00:00:00.
                    var hour = (it/3600).toInt()
                    var second = (it%60).toInt()-1
                    var minute = ((it/60)%60).toInt()
                    // Borrow from minutes and hours when the shown second drops below zero
                    if (second<0){
                        minute -= 1
                        second = 59
                        if (minute<0){
                            hour -= 1
                            minute = 59
                        }
                    }
                    // Pads single digits with a leading zero; hours of 100 or more print all their
                    // digits.
                    hourView.text = if (hour < 10) "0$hour" else "$hour"
                    minuteView.text = if (minute < 10) "0$minute" else "$minute"
                    secondView.text = if (second < 10) "0$second" else "$second"
                }
            }.launchIn(scope)
    }
    /**
     * Returns without a request while the dialog is showing, so a second call during a pending
     * fetch does nothing.
     */
    fun jumpPlayToken(id:String,title:String,tenantId:Long){
        if (loadingDialog?.isShowing==true){

            return
        }
        // Once the page is finishing the dialog is not shown, but the request is still sent.
        if (!isFinishing){

            loadingDialog?.show()
        }
        val data = courseService.getPlayToken(id)
        data.observe(this, androidx.lifecycle.Observer {
            // The dialog is dismissed on every result before the result is checked.
            loadingDialog?.dismiss()
            if (it.isSuccess) {
                // A success with null data only dismisses the dialog, and the page stays open.
                it.data?.also { token ->
                    TheRouter.build("http://zenvetia.com/jixiang/webview")
                        .withString("loadUrl", token.studentH5URL)
                        .withString("loadTitle", title)
                        .navigation(this@StudyCourseStatusActivity)
                    // Closes this page once the web page has been opened.
                    finish()
                }
            } else {
                // On failure the server's msg is shown, the page stays, and there is no retry.
                ToastUtil.show(it.msg)
            }
        })
    }
}
