/*
 * Runs a course study page: a lesson list whose adapter carries stacked header views (course
 * title, subscribe, an optional protocol prompt, today's lessons and, for type 2, module tabs) and
 * a footer that shows the empty and error states. onCreate copies the fields of courseItem, builds
 * the views and click handlers and asks for the subscribe state. onResume calls
 * checkProtocolStatus, which leads to loadTodayCourse. The course-detail answer then calls
 * loadCourseList, which numbers and marks the lessons in applyCourseList before showing them.
 * todayCourseLoaded and courseListLoaded stop a request from repeating once it has succeeded, and
 * each header view is added only while it has no parent. Lesson taps fetch a play token and open a
 * web view; download taps fetch a token, then a download config, start the download and record it
 * in the cached download map under course_class_id.
 */
package com.zenvetia.jixiang.study

import adapter.CourseListAdapter
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import service.CourseService
import api.VideoApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.tabs.TabLayout
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseApplication
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.base.DeviceRequestBody
import com.zenvetia.jixiang.learn.api.CourseItem
import com.zenvetia.jixiang.study.body.AllCourseBody
import com.zenvetia.jixiang.study.body.CourseDetailBody
import com.zenvetia.jixiang.study.body.CourseQuestionnaireBody
import com.zenvetia.jixiang.study.body.SubscribeCourseBody
import com.zenvetia.jixiang.study.response.AllCourseResponse
import com.zenvetia.jixiang.study.response.ModuleAllCourseResponse
import com.zenvetia.jixiang.study.response.TodayLesson
import com.tencent.rtmp.downloader.TXVodDownloadDataSource
import com.therouter.TheRouter
import app.util.AppCacheStore
import app.util.AppConfig
import dialog.LoadingDialog
import video.download.VideoDownloadItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ServiceFactory
import notification.NotificationPermissionChecker
import notification.NotificationSettingsOpener
import style.ToastLayout
import toast.ToastBuilder
import toast.ToastUtil

class StudyActivity : BaseTitleActivity() {

    /**
     * The code treats 1 as a public class (its own title, questionnaire entry, room type 2 for
     * homework and a changed title header) and 2 as a course with module tabs.
     */
    var courseType: Int = 2
    /**
     * Kept as a String, but every request parses it with toLong, so it must hold digits; the
     * default "0" parses.
     */
    var courseId: String = "0"
    /**
     * A value of 0 is sent as null by loadTodayCourse.
     */
    var classId: Long? = null
    /**
     * An empty order number skips the protocol check and loads today's lessons directly.
     */
    private var orderNumber: String = ""

    /**
     * Read in onCreate for the four fields above, and again for the public-class title and
     * questionnaire.
     */
    @JvmField
    var courseItem: CourseItem? = null

    /**
     * studyService calls return LiveData that is observed on this activity.
     * videoService.getDownloadConfig is called inside a coroutine, and its result is used
     * directly.
     */
    val studyService = ServiceFactory.create(CourseService::class.java, AppConfig.baseUrl())
    val videoService =
        ServiceFactory.create(VideoApi::class.java, AppConfig.baseUrl())

    lateinit var mCourseListAdapter: CourseListAdapter
    lateinit var mIncludeError: View

    lateinit var mCourseTitleViewGroup: View
    lateinit var mSubscribeViewGroup: View
    lateinit var signProtocolView: View
    lateinit var mTodayCourseViewGroup: View
    var todayCourseAdapter: StudyTodayCourseAdapter? = null

    /**
     * Set only when a course-detail request succeeds, so onResume and retry stop asking for the
     * detail after that.
     */
    private var todayCourseLoaded = false

    /**
     * Assigned from the course-detail id. The download tap checks isInitialized before it uses
     * this value.
     */
    lateinit var course_class_id: String
    lateinit var tv_course_class_title: TextView
    lateinit var tv_study_rounds_name: TextView
    lateinit var tv_study_total_time: TextView

    lateinit var subscribeLayout: LinearLayout
    lateinit var buttonSignProtocol: View

    lateinit var rv_today_course: RecyclerView

    lateinit var mAllLessonTabView: View

    /**
     * True only after a successful answer with data, so an error or null data lets a retry ask
     * again.
     */
    private var courseListLoaded = false
    lateinit var view_load_more_root: View
    lateinit var load_more_loading_view: FrameLayout
    lateinit var load_more_load_end_view: FrameLayout
    lateinit var load_more_load_fail_view: FrameLayout

    /**
     * Filled from the cache by applyCourseList. If it is still null when a download starts, that
     * download is not written to the cache.
     */
    private var downloadedMap: LinkedHashMap<String, List<VideoDownloadItem>>? = null

    override fun getLayoutId(): Int = R.layout.activity_study

    override fun getPageTitle(): String = "正式课"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no courseItem, the page uses type 2, id "0", no class id and no order number.
        courseType = courseItem?.courseType ?: 2
        courseId = courseItem?.id ?: "0"
        classId = courseItem?.classId
        orderNumber = courseItem?.orderNumber ?: ""

        // Created before any request, because jumpToPlay and the download tap use its showing
        // state as a busy flag.
        loadingDialog = LoadingDialog(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mCourseListAdapter = CourseListAdapter(courseType)

        // This lateinit field is assigned here because the public-class branch below uses it.
        iv_class_questionnaire = findViewById(R.id.iv_class_questionnaire)

        mIncludeError = findViewById(R.id.include_error)
        mIncludeError.findViewById<TextView>(R.id.tv_retry).setOnClickListener {

            // The error view shows after a failed course list, which leaves the list flag unset; a
            // detail request loads the list once it answers, so the list is asked here only when
            // the detail has loaded. courseId must parse as a Long, otherwise toLong throws
            // NumberFormatException. The default "0" parses.
            mIncludeError.visibility = View.GONE
            // Hides the footer's error state before the requests run again.
            view_load_more_root.visibility = View.GONE
            // Does nothing if the detail has already loaded.
            loadTodayCourse(courseId.toLong(), courseType, classId)
            if (todayCourseLoaded) loadCourseList(courseId.toLong(), courseType)
        }

        // The header views are inflated with no parent. Later code treats a non-null parent as
        // proof that a view is already attached to the adapter.
        mCourseTitleViewGroup = View.inflate(this, R.layout.item_study_course_class_titile, null)
        tv_course_class_title = mCourseTitleViewGroup.findViewById(R.id.tv_course_class_title)
        tv_course_class_title.isSelected = true
        tv_study_rounds_name = mCourseTitleViewGroup.findViewById(R.id.tv_study_rounds_name)
        tv_study_total_time = mCourseTitleViewGroup.findViewById(R.id.tv_study_total_time)

        mSubscribeViewGroup = View.inflate(this, R.layout.item_study_course_class_subscribe, null)
        subscribeLayout = mSubscribeViewGroup.findViewById(R.id.ll_subscribe)
        // Added to the adapter only by checkProtocolStatus, when the protocol is unsigned.
        signProtocolView = View.inflate(this, R.layout.item_study_course_sign_protocol, null)
        buttonSignProtocol = signProtocolView.findViewById(R.id.button_sign_protocol)

        mTodayCourseViewGroup = View.inflate(this, R.layout.item_study_today_course_list, null)
        rv_today_course = mTodayCourseViewGroup.findViewById(R.id.rv_today_course)
        // Holds the module TabLayout and is added as a header only for courseType 2.
        mAllLessonTabView = View.inflate(this, R.layout.item_study_course_list_detail, null)

        /**
         * 加载更多状态布局
         */
        view_load_more_root = View.inflate(this, R.layout.view_load_more_root, null)
        // showEmptyState and showErrorState switch these three children.
        load_more_loading_view = view_load_more_root.findViewById(R.id.load_more_loading_view)
        load_more_load_end_view = view_load_more_root.findViewById(R.id.load_more_load_end_view)
        load_more_load_fail_view = view_load_more_root.findViewById(R.id.load_more_load_fail_view)

        val tvSubscribeState = mSubscribeViewGroup.findViewById<TextView>(R.id.tv_subscribe_state)

        // Each tap makes a new request and a new observer on this activity.
        tvSubscribeState.setOnClickListener {

            // Disabled while the request is out and after it succeeds; a failure enables it again.
            tvSubscribeState.isClickable = false
            val subscribeCourseBody = SubscribeCourseBody(1)
            val subscribeCardData = studyService.subscribeCourse(subscribeCourseBody)
            subscribeCardData.observe(this, Observer { response ->
                tvSubscribeState.isClickable = !response.isSuccess
                if (response.isSuccess) {
                    ToastUtil.show("订阅成功")
                    
                    tvSubscribeState.setBackgroundResource(R.drawable.study_item_my_course_class_unsubscribe_bg)
                    tvSubscribeState.setTextColor(Color.parseColor("#CCCCCC"))
                    tvSubscribeState.text = "已订阅"
                    //判断通知栏权限
                    val notificationPermissionChecker = NotificationPermissionChecker()
                    if (!notificationPermissionChecker.isEnabled(this)) {
                        ToastUtil.show("通知栏权限未开启,即将跳转至权限开关页")
                        val notificationSettingsOpener = NotificationSettingsOpener()
                        notificationSettingsOpener.open(this)
                    }
                }
            })
        }

        // The initial state: subscribeState 0 shows the orange subscribe button. Any other value
        // shows "已订阅" and disables taps. A failed or empty answer leaves the layout's default
        // look.
        val request = DeviceRequestBody()
        val subscribeData = studyService.getSubscribeStat(request)
        subscribeData.observe(this, Observer { response ->
            val result = response.data
            if (response.isSuccess && result != null) {

                if (result.subscribeState == 0) {
                    tvSubscribeState.setBackgroundResource(R.drawable.study_item_my_course_class_subscribe_bg)
                    tvSubscribeState.setTextColor(Color.parseColor("#FFFF8711"))
                    tvSubscribeState.text = "立即订阅"
                } else {
                    tvSubscribeState.setBackgroundResource(R.drawable.study_item_my_course_class_unsubscribe_bg)
                    tvSubscribeState.setTextColor(Color.parseColor("#CCCCCC"))
                    tvSubscribeState.text = "已订阅"
                    //禁用View
                    tvSubscribeState.setClickable(false)
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mCourseListAdapter

        // The title and subscribe headers come first. Later headers are appended after them in the
        // order their responses arrive.
        mCourseListAdapter.addHeaderView(mCourseTitleViewGroup)
        mCourseListAdapter.addHeaderView(mSubscribeViewGroup)
        // The empty and error states show below the lessons.
        mCourseListAdapter.addFooterView(view_load_more_root)

        // By the time the list is shown, applyCourseList has already turned status 1 into 2 for
        // lessons whose start time has passed. So only lessons that have not started ignore taps.
        // Status 4 opens the video-generation page, and any other status plays the lesson.
        mCourseListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val courseContentItem = adapter.getItem(position) as AllCourseResponse

                if (courseContentItem.roomStatus == 1) {
                    // 未开课状态，不响应点击
                    return
                } else if (courseContentItem.roomStatus == 4) {
                    // 视频生成中
                    TheRouter.build("http://zenvetia.com/studyVideoGeneration")
                        .navigation(this@StudyActivity)
                } else {

                    jumpToPlay(courseContentItem.id.toString(), courseContentItem.lessonName)
                }

            }
        })

        // Read once when the page is created. It is passed into each download source and is empty
        // when nothing is stored.
        val userId = AppCacheStore.store.decodeString("user_id", "")

        mCourseListAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                if (view.id == R.id.ll_download) {
                    val courseContent = adapter.data[position] as AllCourseResponse

                    // Set by applyCourseList when the cache holds this lesson, or by a download
                    // started below. A second tap only shows the hint.
                    if (courseContent.downloadDone) {
                        ToastUtil.show("在“我的-我的下载”页面中查看已下载的视频")
                        return
                    }

                    // Downloads are kept under the class id of the course detail, so none starts
                    // before the detail has loaded.
                    if (!::course_class_id.isInitialized) {
                        ToastUtil.show("视频下载初始化失败,请查看网络")
                        return
                    }

                    // A showing dialog means a token or play request is already out.
                    if (loadingDialog?.isShowing == true) {
                        return
                    }

                    // Drops taps less than 1000 ms apart. For example, with taps at 5000 and 5600
                    // ms elapsed, the second is dropped because 600 < 1000; a tap at 6200 passes.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return
                    lastClickTime = SystemClock.elapsedRealtime()
                    loadingDialog?.show()

                    // The same play-token request used for playing. Its payload is exchanged for
                    // the download config.
                    val videoLiveData = studyService.getPlayToken(courseContent.id.toString())

                    videoLiveData.observe(
                        this@StudyActivity,
                        Observer { responseVideo ->

                            loadingDialog?.dismiss()
                            // On failure the dialog closes and nothing else is shown.
                            if (!responseVideo.isSuccess) return@Observer


                            // Runs on the main thread, so the view and cache updates below happen
                            // there; getDownloadConfig is called from within this coroutine.
                            GlobalScope.launch(Dispatchers.Main) {

                                try {
                                    // Null token data ends the coroutine quietly, since the dialog
                                    // is already closed.
                                    val data = responseVideo.data ?: return@launch

                                    val payload = data.payload

                                    val res = videoService.getDownloadConfig(payload)

                                    // Only code 1 starts a download. Any other code shows the
                                    // server's message.
                                    if (res.code == 1) {
                                        val downloadConfig = res.data
                                        if (downloadConfig != null) {
                                            // appId is parsed with toInt, so a non-numeric value
                                            // throws and is reported by the catch below.
                                            val vodSource =
                                                TXVodDownloadDataSource(
                                                    downloadConfig.appId.toInt(),
                                                    downloadConfig.fileId,
                                                    0,
                                                    downloadConfig.psign,
                                                    userId
                                                )

                                            // If the application instance or its download manager
                                            // is null, the download is skipped, but the record
                                            // below is still written.
                                            BaseApplication.getInstance()?.downloadManager
                                                ?.startDownload(vodSource)

                                            // createTime holds the lesson id, which
                                            // applyCourseList compares with course.id to mark
                                            // lessons downloaded. courseId holds the shown title
                                            // text, and playUrl holds the fileId.
                                            val studyItem =
                                                VideoDownloadItem()

                                            studyItem.courseName = courseContent.lessonName
                                            studyItem.createTime = courseContent.id
                                            studyItem.courseId = tv_course_class_title.text.toString()
                                            // course_class_id is only assigned when the course
                                            // detail response succeeds, which the tap checks
                                            // before asking for the token. It is also the key
                                            // under which this class's downloads are grouped in
                                            // the cache.
                                            studyItem.videoId = course_class_id
                                            studyItem.playUrl = downloadConfig.fileId


                                            // Copies the class's existing list, or starts an empty
                                            // one, appends the new record, puts the list back
                                            // under course_class_id and saves the whole map.
                                            downloadedMap?.let {
                                                val itemList = it[course_class_id]?.toMutableList()
                                                    ?: mutableListOf()
                                                itemList.add(studyItem)
                                                it[course_class_id] = itemList

                                                AppCacheStore.saveVideoDownloadCache(it)
                                            }

                                            // Marks the item so the next tap shows the hint. The
                                            // row's views are then changed directly instead of
                                            // through the adapter.
                                            courseContent.downloadDone = true

                                            // view is the tapped download child, so these lookups
                                            // search inside it.
                                            val tvDownload =
                                                view.findViewById<TextView>(R.id.tv_download)

                                            tvDownload.text = "已下载"


                                            tvDownload.setTextColor(Color.parseColor("#5F78FC"))

                                            view.findViewById<ImageView>(R.id.iv_download)
                                                .setBackgroundResource(R.mipmap.study_item_course_list_downloaded)

                                            // Shows a toast built with the custom ToastLayout
                                            // view.
                                            val toastBuilder =
                                                ToastBuilder().apply {
                                                    customView = ToastLayout()
                                                    text = "Toast Bug:自定义布局后应该不需要传入text值"
                                                }
                                            ToastUtil.showCustom(toastBuilder)

                                        } else {
                                            ToastUtil.show("视频下载初始化失败,请查看网络")
                                        }
                                    } else {
                                        ToastUtil.show(res.msg)
                                    }

                                    loadingDialog?.dismiss()


                                } catch (e: Exception) {
                                    ToastUtil.show("视频下载初始化失败,异常错误:$e")
                                    loadingDialog?.dismiss()
                                }
                            }


                        })
                } else if (view.id == R.id.tv_homework) {

                    // roomType is 2 for a public class and 3 otherwise. The local questionnaireId
                    // holds the lesson id and is passed as the second argument.
                    val courseContent = adapter.data[position] as AllCourseResponse
                    val questionnaireId = courseContent.id
                    val roomType = if (courseType == 1) 2 else 3
                    val courseQuestionnaireBody =
                        CourseQuestionnaireBody(courseContent.questionnaireId, questionnaireId, roomType)
                    val questionnaireData =
                        studyService.getQuestionnaire(courseQuestionnaireBody)

                    // On success with data, opens a web view with the returned questionnaire URL
                    // and the lesson's questionnaire name. Failures show nothing.
                    questionnaireData.observe(
                        this@StudyActivity,
                        Observer { response ->
                            if (response.isSuccess) {
                                response.data?.let {
                                    // 调问卷
                                    TheRouter.build("http://zenvetia.com/jixiang/webview")
                                        .withString("loadUrl", it.questionnaireUrl)
                                        .withString("loadTitle", courseContent.questionnaireName)
                                        .navigation(this@StudyActivity)

                                }
                            }
                        })


                }

            }
        })


        val backToTop = findViewById<LinearLayout>(R.id.ll_back_to_top)

        backToTop.setOnClickListener {
            recyclerView.scrollToPosition(0)
        }


        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Shows the button when the first visible adapter position is 3 or more and there
                // are lessons. For example, position 5 shows it; scrolling back to position 2
                // hides it.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItemPosition >= 3) {
                    if (mCourseListAdapter.data.size > 0) {
                        backToTop.visibility = View.VISIBLE
                    }
                } else {
                    if (backToTop.visibility == View.VISIBLE) {
                        backToTop.visibility = View.GONE
                    }
                }

            }


        })

        // Public-class branch: changes the page title, may add the questionnaire entry and changes
        // the title header layout.
        if (courseType == 1) {
            findViewById<TextView>(R.id.title_text).text = "公开课"

            // 加载问卷
            val item = courseItem
            // Both a null questionnaireId and 0 skip the request.
            if (item != null && item.questionnaireId != null && item.questionnaireId != 0) {
                // Uses the class id and type 1, unlike the lesson homework request, which uses
                // room type 2 or 3.
                val questionnaireBody = CourseQuestionnaireBody(
                    item.questionnaireId,
                    item.classId,
                    1
                )
                val questionnaireLiveData =
                    studyService.getQuestionnaire(questionnaireBody)

                questionnaireLiveData.observe(
                    this,
                    Observer { response ->

                        if (response.isSuccess) {
                            response.data?.let {
                                // 显示问卷入口
                                iv_class_questionnaire.visibility = View.VISIBLE
                                // it is the questionnaire data from this answer, captured for the
                                // click.
                                iv_class_questionnaire.setOnClickListener { _ ->
                                    TheRouter.build("http://zenvetia.com/jixiang/webview")
                                        .withString("loadUrl", it.questionnaireUrl)
                                        .withString("loadTitle", item.questionnaireName)
                                        .navigation(this)
                                }
                            }
                        }
                    })
            }


            val constraintLayout =
                mCourseTitleViewGroup.findViewById<ConstraintLayout>(R.id.constraint_layout) // ConstraintLayout的id
            // clone copies the header's current constraints, so only the icon's bottom connection
            // changes; applyTo writes them back to the layout.
            val set = ConstraintSet()
            set.clone(constraintLayout)

            set.connect(
                mCourseTitleViewGroup.findViewById<ImageView>(R.id.iv_course_ic).id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            ) // 要控制的组件id
            set.applyTo(constraintLayout)

            // Hides every view in the group at once.
            val group = mCourseTitleViewGroup.findViewById<Group>(R.id.group_manager)
            group.visibility = View.GONE
        }


    }

    /**
     * Runs on every return to the page, so coming back from the protocol web view checks the
     * status again. Once the detail has loaded, loadTodayCourse does nothing.
     */
    override fun onResume() {
        super.onResume()
        checkProtocolStatus()
    }

    /**
     * An empty order number or a failed answer goes straight to loadTodayCourse. A signed protocol
     * removes the prompt header and loads. An unsigned one adds the prompt once and does not load
     * today's lessons, so the detail, the list and downloads stay unavailable until the protocol
     * is signed.
     */
    fun checkProtocolStatus() {
        if (orderNumber.isEmpty()) {
            loadTodayCourse(courseId.toLong(),courseType,classId)
            return
        }
        studyService.getProtocolStatus(orderNumber).observe(this, Observer { response ->
            val data = response.data
            if (!response.isSuccess || data == null) {
                loadTodayCourse(courseId.toLong(),courseType,classId)
                return@Observer
            }

            Log.i("StudyActivity","protocolStatus: ${response.data}")

            val protocolSigned = data.getProtocolSigned()
            if (protocolSigned) {
                // A parent means the prompt header is attached to the adapter.
                if (signProtocolView.parent is ViewGroup) {
                    mCourseListAdapter.removeHeaderView(signProtocolView)
                }
                // 已签署协议 => 显示今日课程表
                loadTodayCourse(courseId.toLong(), courseType, classId)
            } else {
                // 未签署协议 => 显示签署协议按钮
                if (signProtocolView.parent is ViewGroup) {
                    // The prompt is already shown, so it is not added again.
                    return@Observer
                }

                mCourseListAdapter.addHeaderView(signProtocolView)
                val stuProtocolUrl = data.stuProtocolUrl
                // Without a URL the prompt stays visible but its button gets no click action.
                if (stuProtocolUrl.isNullOrEmpty()){
                    return@Observer
                }
                buttonSignProtocol.setOnClickListener {
                    TheRouter.build("http://zenvetia.com/jixiang/webview")
                        .withString("loadUrl", stuProtocolUrl)
                        .withString("loadTitle", "签署协议")
                        .navigation(this)
                }
            }
        })
    }


    private var lastClickTime: Long = 0
    lateinit var iv_class_questionnaire: ImageView
    
    /**
     * 跳转到播放页面
     */
    private fun jumpToPlay(lessonId: String, lessonName: String?) {
        // Ignores a tap while another request holds the dialog.
        if (loadingDialog?.isShowing == true) return

        loadingDialog?.show()
        val playtokenLiveData = studyService.getPlayToken(lessonId)
        // A failed answer or null data closes the dialog without opening anything.
        playtokenLiveData.observe(this, Observer { response ->

            loadingDialog?.dismiss()
            if (!response.isSuccess) return@Observer

            val data = response.data
            if (data != null) {
                val url = data.studentH5URL

                // 通过路由构建出Navigator
                TheRouter.build("http://zenvetia.com/jixiang/webview")
                    .withString("loadUrl", url)
                    .withString("loadTitle", lessonName)
                    .navigation(this)
            }
        })
    }

    var loadingDialog: LoadingDialog? = null
    /**
     * Runs at most until one load succeeds. For type 2 it builds the tabs and the tab header; then
     * applyCourseList marks the lessons and the first module's lessons are shown. The branch
     * checks the field this.courseType, not the parameter.
     */
    private fun loadCourseList(courseId: Long, courseType: Int) {


        if (courseListLoaded) return
        val body = AllCourseBody(courseId.toString(), courseType.toString())
        val courseLiveData = studyService.getAllCourses(body)
        courseLiveData.observe(this, Observer { response ->
            if (response.isSuccess) {
                if (response.data != null) {

                    val data = response.data

                    val moduleList =
                        data?.toMutableList()
                    // A non-empty list shows lessons, an empty list shows the empty state, and
                    // null data or a failed answer shows the error state.
                    if (moduleList != null && moduleList.isNotEmpty()) {
                        if (this.courseType == 2) {

                            // Tabs are built in module order. selectTab(0) only styles tab 0; the
                            // first module's lessons are set below.
                            buildTabs(moduleList)
                            selectTab(0)


                            // The tab header is attached only once.
                            if (mAllLessonTabView.parent is ViewGroup) return@Observer

                            mCourseListAdapter.addHeaderView(mAllLessonTabView)
                        }


                        // The lists are copied, but the lesson objects are shared, so the
                        // numbering and status changes appear in moduleList and in what the tabs
                        // later show.
                        applyCourseList(response.serverTime, moduleList)

                        // Index 0 exists because the list was just checked to be non-empty.
                        val list = moduleList[0].list.toMutableList()
                        mCourseListAdapter.setNewData(list)
                    } else {
                        showEmptyState()
                    }
                } else {
                    showErrorState()
                }
            } else {

                showErrorState()
            }

            // Only a loaded list counts, so a retry after a failure asks again.
            courseListLoaded = response.isSuccess && response.data != null
        })
    }

    /**
     * Each tab gets its index as id and a custom view showing the module name. Selecting a tab
     * styles it and swaps the adapter data to that module's lessons.
     */
    private fun buildTabs(moduleList: List<ModuleAllCourseResponse<AllCourseResponse>>) {

        val tabLayout = mAllLessonTabView.findViewById<TabLayout>(R.id.item_study_course_list_detail_tab)


        moduleList.forEachIndexed { index, item ->
            val tab: TabLayout.Tab = tabLayout.newTab()
            tab.id = index
            tab.setCustomView(LayoutInflater.from(this).inflate(R.layout.item_study_course_list_tabitem, null))
            tabLayout.addTab(tab)
            val tabName = tab.customView?.findViewById<TextView>(R.id.course_tab_item)
            tabName?.text = item.moduleName
        }

        //监听tabLayout的切换状态
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {

                applyTabSelected(tab)
                val moduleIndex = tab?.position ?: 0
                // Tab positions match moduleList indexes because the tabs are added in module
                // order.
                val list = moduleList[moduleIndex].list.toMutableList()
                mCourseListAdapter.setNewData(list)

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                applyTabUnselected(tab)
            }
        })
    }


    /**
     * A null tab or a missing custom view leaves everything unchanged.
     */
    fun styleTab(tab: TabLayout.Tab?, textColor: Int, bgResId: Int) {
        val tabName = tab?.customView?.findViewById<TextView>(R.id.course_tab_item)
        tabName?.setTextColor(textColor)
        tabName?.setBackgroundResource(bgResId)
    }

    private fun applyTabSelected(tab: TabLayout.Tab?) {
        styleTab(tab, Color.parseColor("#FFFF8711"), R.drawable.tab_rectangle_shape_selected)
    }

    private fun applyTabUnselected(tab: TabLayout.Tab?) {
        styleTab(tab, Color.parseColor("#FF1A1A1A"), R.drawable.tab_rectangle_shape_unselected)
    }

    /**
     * Styles the tab at the position as selected, without changing the selection itself or the
     * list.
     */
    private fun selectTab(position: Int) {
        val tab = mAllLessonTabView
            .findViewById<TabLayout>(R.id.item_study_course_list_detail_tab)
            .getTabAt(position)
        applyTabSelected(tab)
    }

    /**
     * Within each module, lessons are numbered from 1 ("第1节", "第2节", …). A lesson is marked
     * downloaded when any cached record in any class has createTime equal to its id. A lesson with
     * status 1 whose start time has passed becomes 2; for example, serverTime 1000 and
     * startTimeValue 900 give status 2.
     */
    private fun applyCourseList(
        serverTime: Long,
        moduleList: MutableList<ModuleAllCourseResponse<AllCourseResponse>>
    ) {
        moduleList.forEach {
            val list = it.list.toMutableList()
            var i = 0
            // The cache is reloaded for each module; the last load is what the download tap later
            // appends to.
            downloadedMap = AppCacheStore.loadVideoDownloadCache()
            list.forEach { course ->
                course.courseSequence = "第${++i}节"
                downloadedMap?.forEach { item ->
                    item.value.forEach { downloadItem ->
                        if (downloadItem.createTime == course.id) {

                            course.downloadDone = true
                        }
                    }
                }
                // 服务器时间与课程开始时间比较，如果小于，则表示开课了
                if (course.roomStatus == 1 && serverTime > course.startTimeValue) {
                    // Status 2 makes the lesson tappable in the list click handler.
                    course.roomStatus = 2
                }
            }
        }
    }

    /**
     * The empty state shows the load-more root with all three children hidden. showErrorState
     * differs in showing the fail view and the retry view.
     */
    fun showEmptyState() {
        // 显示空状态
        if (view_load_more_root.visibility != View.VISIBLE) view_load_more_root.visibility =
            View.VISIBLE
        load_more_loading_view.visibility =
            View.GONE
        load_more_load_end_view.visibility =
            View.GONE
        load_more_load_fail_view.visibility =
            View.GONE

    }

    /**
     * The error state differs from the empty one in also showing the full error view with its
     * retry button.
     */
    fun showErrorState() {

        mIncludeError.visibility = View.VISIBLE
        if (view_load_more_root.visibility != View.VISIBLE) view_load_more_root.visibility =
            View.VISIBLE
        load_more_loading_view.visibility =
            View.GONE
        load_more_load_end_view.visibility =
            View.GONE
        load_more_load_fail_view.visibility =
            View.VISIBLE
    }

    /**
     * Returns at once after a successful detail load. Until then, each call builds a new
     * today-lesson adapter and sends a new detail request.
     */
    private fun loadTodayCourse(courseId: Long, courseType: Int, classId: Long?) {
        if (todayCourseLoaded) return

        // setup today course header recycler
        rv_today_course.layoutManager = LinearLayoutManager(this)
        todayCourseAdapter = StudyTodayCourseAdapter()
        rv_today_course.adapter = todayCourseAdapter
        rv_today_course.isNestedScrollingEnabled = false

        todayCourseAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Status 1 opens the course-status page with the lesson passed as an object.
                // Status 4 opens the video-generation page; any other status plays the lesson.
                val item = adapter.getItem(position) as TodayLesson
                if (item.roomStatus == 1) {
                    TheRouter.build("http://zenvetia.com/studyCourseStatus")
                        .withString("title", "课程未开始")
                        .withString("courseStatus", "1")
                        .withObject("anyObject", item)
                        .navigation(this@StudyActivity)
                } else if (item.roomStatus == 4) {
                    // 视频生成中
                    TheRouter.build("http://zenvetia.com/studyVideoGeneration")
                        .navigation(this@StudyActivity)
                } else {
                    jumpToPlay(item.id.toString(), item.lessonName)
                }
            }
        })

        // A class id of 0 is sent as null. For example, 0L becomes null and 57L is sent as is.
        val clsId = if (classId == 0L) null else classId
        val courseDetailBody = CourseDetailBody(courseId, courseType, clsId)
        val courseLiveData = studyService.getCourseDetail(courseDetailBody)

        courseLiveData.observe(
            this, Observer { response ->
                loadCourseList(courseId, courseType)

                if (response.isSuccess) {
                    val list = response.data?.todayLessonList
                    if (!(list.isNullOrEmpty())) {
                        // The today header is attached only once.
                        if (mTodayCourseViewGroup.parent is ViewGroup) return@Observer
                        mCourseListAdapter.addHeaderView(mTodayCourseViewGroup)

                        val finalList = list.toMutableList()
                        finalList.forEach {
                            // Only lessons that have not started get the server time, and those
                            // whose start has passed become status 2.
                            if (it.roomStatus == 1) {
                                it.serverTime = response.serverTime

                                // 服务器时间与课程开始时间比较，如果小于，则表示开课了
                                if (response.serverTime > it.startTimeValue) {
                                    it.roomStatus = 2
                                }
                            }
                        }

                        todayCourseAdapter?.setNewData(finalList)
                    }

                    response.data?.let {
                        // Set whenever detail data is present; downloads are grouped under this id
                        // in the cache.
                        course_class_id = it.id.toString()
                        // set data to header
                        val courseName =
                            if (this.courseType == 1) courseItem?.className ?: "" else it.title
                        tv_course_class_title.text = courseName
                        tv_study_rounds_name.text = it.roundsName

                        // 总时长除以60显示，超过999显示999+
                        val totalDuration = if (it.totalDuration / 60 > 999) {
                            "999+"
                        } else {
                            (it.totalDuration / 60).toString()
                        }
                        tv_study_total_time.text = totalDuration

                    }

                    // Set only after a successful answer, so a failed detail lets onResume or
                    // retry ask again.
                    todayCourseLoaded = true
                }
            }
        )
    }
}
