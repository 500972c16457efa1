/*
 * Shows the learner's public-course list as Compose UI inside a fragment, loading it through
 * SubscribeRepository and letting a host-supplied SwipeRefreshLayout reload it. The host hands
 * over its NavController and refresh layout through the listener registered at construction.
 * PublicCourseUI keeps a Compose state seeded from the fragment's cached courseList, starts one
 * load, and switches between the empty view and the list. loadData writes each result to both the
 * cache and that state, then stops the refresh spinner. Each card opens the study screen by class
 * status, and its last-lesson row fetches a play token before opening a web page.
 */
package com.zenvetia.jixiang.learn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.currentStateAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.compose.rememberAsyncImagePainter
import com.velvalix.edu.R
import com.zenvetia.jixiang.learn.api.CourseItem
import com.zenvetia.jixiang.learn.api.CourseListRequestBody
import com.therouter.TheRouter
import app.util.AppConfig
import dialog.LoadingDialog
import listener.FragmentHostListener
import network.ServiceFactory
import repository.SubscribeRepository
import service.CourseService
import toast.ToastUtil
import java.util.Collections

class PublicCourseFragment:Fragment(){
    /**
     * Set only by the host listener. The empty view receives it, and the list starts empty, so it
     * must be delivered before PublicCourseUI first composes.
     */
    private lateinit var navController: NavController
    /**
     * Shared by every card's last-lesson row. A non-null dialog that is showing marks a play-token
     * request in flight. onCreateView creates one without showing it, each token response clears
     * it, and onDestroy dismisses it.
     */
    private var dialog: LoadingDialog? = null
    /**
     * Shared with another page by the host. This page binds its callbacks only while resumed, and
     * loadData stops its spinner after every load.
     */
    private lateinit var refreshLayout:SwipeRefreshLayout
    /**
     * Last loaded list, kept on the fragment so a newly created view's state starts from it
     * instead of from empty. It starts empty, so the empty view is what shows first.
     */
    private var courseList:List<CourseItem> = Collections.emptyList()
    /**
     * Registers during construction, so the host can deliver its controller and refresh layout
     * before any view exists. Both lateinit fields stay unset until the matching callback runs.
     */
    init {
        // 接收宿主提供的 NavController 与下拉刷新控件
        ListenerRegistry.addListener(object:FragmentHostListener{
            override fun onNavController(navController: NavController) {
                this@PublicCourseFragment.navController = navController
            }

            override fun onRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
                refreshLayout = swipeRefreshLayout
            }
        })
    }
    /**
     * Both services are built at construction against the same base URL. The course list comes
     * from the first, and lesson play tokens come from the second.
     */
    private val subscribeRepository: SubscribeRepository = ServiceFactory.create(SubscribeRepository::class.java, AppConfig.baseUrl())
    private val playTokenRepository: CourseService = ServiceFactory.create(CourseService::class.java, AppConfig.baseUrl())


    /**
     * Renders one course as a clickable header with cover, title, start time, category and status.
     * A continue-learning row is added when the class is open and a last lesson name exists.
     * classStatus 1 or 2 gates both the study-screen navigation and that row, and status 1 also
     * colours the status text orange.
     */
    @Composable
    fun CourseCard(course: CourseItem, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, context: Context) {
        // Captured during composition because the click lambda cannot read composition locals. The
        // play-token LiveData is observed with this owner, so its callback follows that lifecycle.
        val owner = LocalLifecycleOwner.current
        Card(
            modifier = Modifier
                .padding(vertical = 6.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier.padding(6.dp)
            ) {
                Row(
                    modifier = Modifier.clickable {
                        // Only statuses 1 and 2 open the study screen, passing the whole course as
                        // a serializable extra. For example, status 0 or 3 only shows the
                        // expired-course toast.
                        if (course.classStatus in 1..2) {
                            TheRouter.build("http://zenvetia.com/StudyActivity")
                                .withSerializable("courseBody", course)
                                .navigation()
                        } else {
                            ToastUtil.show("课程已过期，请联系班主任老师处理")
                        }
                    }
                ) {
                    Box {
                        val painter: Painter
                        // A null, empty or whitespace-only cover URL falls back to the bundled
                        // placeholder. Any other value is loaded asynchronously from the URL.
                        if (course.coverImg != null && course.coverImg.trim().isNotBlank()) {
                            painter = rememberAsyncImagePainter(course.coverImg)
                        } else {
                            painter = painterResource(R.mipmap.learn_public_course)
                        }
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier.size(117.dp, 78.dp)
                        )
                        // Badge pinned to the cover's bottom-right corner. It is the Box's second
                        // child, so it is drawn over the image.
                        Text(
                            text = "公开课",
                            modifier = Modifier
                                .padding(end = 4.dp, bottom = 4.dp)
                                .align(Alignment.BottomEnd)
                                .background(
                                    Color(ContextCompat.getColor(context, R.color.FFFF8711)),
                                    RoundedCornerShape(2.dp)
                                )
                                .padding(horizontal = 2.dp),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Center
                        )
                    }
                    Column(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                    ) {
                        // Each text line below is left out, together with its spacer, when its
                        // field is null or empty. The header then shrinks instead of showing blank
                        // lines.
                        if (!course.name.isNullOrEmpty()) {
                            Text(
                                text = course.name,
                                color = Color(0xFF333333),
                                fontSize = 17.sp,
                                fontWeight = FontWeight(700),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        if (!course.startTime.isNullOrEmpty()) {
                            Spacer(modifier = Modifier.padding(top = 3.dp))
                            Text(
                                text = "${course.startTime} 开课",
                                color = Color(0xFF666666),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(400)
                            )
                        }
                        if (!course.categoryName.isNullOrEmpty()) {
                            Spacer(modifier = Modifier.padding(top = 3.dp))
                            Row {
                                Text(
                                    text = course.categoryName,
                                    modifier = Modifier.weight(1.0f),
                                    color = Color(0xFF333333),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(400),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Grey by default. Only status 1 switches to the orange brand
                                // colour, so status 2 stays grey even though its card is still
                                // clickable.
                                var statusColor = Color(0xFF999999)
                                if (course.classStatus == 1) {
                                    statusColor = Color(ContextCompat.getColor(context, R.color.FFFF8711))
                                }
                                if (!course.classStatusDesc.isNullOrEmpty()) {
                                    Text(
                                        text = "（${course.classStatusDesc}）",
                                        color = statusColor,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight(400)
                                    )
                                }
                            }
                        }
                    }
                }
                // Shown only for statuses 1 and 2 with a non-empty last lesson name. A null
                // latestLessonId still shows the row, but tapping it then does nothing.
                if (course.classStatus in 1..2 && !course.latestLessonName.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(
                        modifier = Modifier
                            .background(Color(0x08FF8711), RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 6.dp)
                            .fillMaxWidth()
                            .clickable {
                                // The dialog doubles as a guard. With none, a new one is created
                                // and shown. With one already showing, return@let leaves only this
                                // lambda, so no second token request starts. An existing hidden
                                // one, such as the one made in onCreateView, is reused.
                                course.latestLessonId?.let { latestLessonId ->
                                    if (dialog == null) {
                                        dialog = LoadingDialog(context)
                                        dialog?.show()
                                    } else {
                                        // 加载框已在显示时不重复请求
                                        if (dialog?.isShowing == true) {
                                            return@let
                                        }
                                        dialog?.show()
                                    }
                                    // Every response, successful or not, dismisses and drops the
                                    // dialog, which lets the next tap go through. Only a success
                                    // that carries data opens the web page at the returned student
                                    // H5 URL, titled with the lesson name. A failure closes
                                    // without any message.
                                    playTokenRepository.getPlayToken(latestLessonId).observe(owner) { response ->
                                        dialog?.dismiss()
                                        dialog = null
                                        if (response.isSuccess) {
                                            response.data?.let { data ->
                                                TheRouter.build("http://zenvetia.com/jixiang/webview")
                                                    .withString("loadUrl", data.studentH5URL)
                                                    .withString("loadTitle", course.latestLessonName)
                                                    .navigation()
                                            }
                                        }
                                    }
                                }
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "上次学到:",
                            color = Color(ContextCompat.getColor(context, R.color.FFFF8711)),
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400)
                        )
                        // Takes the remaining width, so a long lesson name is ellipsized and the
                        // continue button stays visible.
                        Text(
                            text = course.latestLessonName,
                            modifier = Modifier.weight(1.0f),
                            color = Color(ContextCompat.getColor(context, R.color.FFFF8711)),
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = " ▶ 继续学习 ",
                            modifier = Modifier.border(
                                1.dp,
                                Color(ContextCompat.getColor(context, R.color.FFFF8711)),
                                RoundedCornerShape(2.dp)
                            ),
                            color = Color(ContextCompat.getColor(context, R.color.FFFF8711)),
                            fontSize = 15.sp,
                            fontWeight = FontWeight(500)
                        )
                    }
                }
            }
        }
    }

    /**
     * Lays out one CourseCard per course in a LazyColumn driven by the caller's scroll state.
     * PublicCourseUI reads the same state to decide whether a pull may start a refresh.
     */
    @Composable
    fun PublicCourseListUI(
        courseList:List<CourseItem>,
        rememberLazyListState: LazyListState
        ) {
        // Remembered at this level and handed to every card, so all cards share one launcher.
        val launcher = createOpenBrowserLauncher()
        val context = LocalContext.current
        // 课程列表部分（带下拉刷新）
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()  // 填充可用空间
                .padding(horizontal = 16.dp, vertical = 8.dp)  // 设置内边距
                .wrapContentHeight(Alignment.Top),
            state = rememberLazyListState,  // 使用状态记忆列表状态
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 使用 `items` 来动态展示每个课程卡片
            items(courseList) { course ->
                CourseCard(course, launcher, context)
            }
        }
    }
    /**
     * Root composable that holds the list state and chooses between the empty view and the list.
     * The state is remembered, so recompositions keep it, and loadData updates it later.
     */
    @Composable
    fun PublicCourseUI(){
        val courseList = remember { mutableStateOf(this@PublicCourseFragment.courseList) }
        // 在 Compose 中处理数据加载
        LaunchedEffect(Unit) { loadData(courseList) }
        // 创建一个 State 记住列表的滚动位置
        val rememberLazyListState = rememberLazyListState()

        // Only the page on screen (resumed) binds the refresh layout the two pages share.
        val resumed = LocalLifecycleOwner.current.lifecycle.currentStateAsState().value == Lifecycle.State.RESUMED
        // Re-evaluated on every lifecycle state change, and the callbacks are not cleared on
        // pause. A later binding of the shared layout simply replaces them.
        if (resumed) {
            // Returning true tells the layout the list can still scroll up, which blocks the pull.
            // For example, with item 3 first visible the pull is ignored until the list is back at
            // index 0.
            refreshLayout.setOnChildScrollUpCallback { _, _ ->
                rememberLazyListState.firstVisibleItemIndex != 0
            }
            // Pull distance, in pixels, needed to trigger a refresh.
            refreshLayout.setDistanceToTriggerSync(300)


            // Loads into this composition's state, so a pull refreshes the list shown here.
            refreshLayout.setOnRefreshListener {
                // 触发刷新逻辑，这里可以请求新的数据
                loadData(courseList)
            }
        }
        // An empty list, whether the server returned no data or the request failed, shows the
        // empty view, which needs navController.
        if(courseList.value.isEmpty()){
            PublicEmptyCourseUI(navController)
        }else{
            PublicCourseListUI(courseList=courseList.value,rememberLazyListState)
        }
    }

    /**
     * Creates a hidden loading dialog up front when a context is attached, then returns a
     * ComposeView hosting PublicCourseUI. No XML layout is inflated.
     */
    override   fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View{
        dialog = context?.let { LoadingDialog(it) }
        // 在 Fragment 中使用 Compose UI
        return  ComposeView(inflater.context).apply {
            setContent {
                PublicCourseUI()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes and drops the dialog so its window and context are not kept past the fragment.
        dialog?.dismiss()
        dialog = null
    }
    /**
     * Remembers a StartActivityForResult launcher whose result is ignored. The same instance is
     * returned across recompositions.
     */
    @Composable
    fun createOpenBrowserLauncher(): ManagedActivityResultLauncher<Intent, ActivityResult> {
        return rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = {
              // 启动浏览器后的回调
            }
        )
    }

    /**
     * 处理加载数据的逻辑
     */
    fun loadData(courseList: MutableState<List<CourseItem>>?) {
        // Builds the request with the constant 1. Each call creates and observes a fresh LiveData,
        // so the first composition and every pull each start their own request.
        val response = subscribeRepository.getCourseList(
            CourseListRequestBody(1)
        )
        // 观察 LiveData 中的数据
        response.observe(viewLifecycleOwner) {
            // A success with a null or empty list and any failure both reset the cache to empty. A
            // failed refresh therefore clears the list rather than keeping the old items.
            if(it.isSuccess){
                if(it.data.isNullOrEmpty()){
                    this@PublicCourseFragment.courseList =  Collections.emptyList<CourseItem>()
                } else{
                    this@PublicCourseFragment.courseList =  it.data
                }
            }else{
                this@PublicCourseFragment.courseList =  Collections.emptyList<CourseItem>()
            }
            // The state is nullable, so a caller without a Compose state can still refresh the
            // cache. The cache is written first, so a later-created PublicCourseUI starts from it.
            courseList?.value = this@PublicCourseFragment.courseList
            // Ends the spinner whether the load succeeded or not. refreshLayout must have been
            // delivered by the host by this point.
            refreshLayout.isRefreshing = false
        }
    }

}
