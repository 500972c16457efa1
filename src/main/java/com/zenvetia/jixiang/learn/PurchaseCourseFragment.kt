/*
 * Shows the courses a user has bought as a Compose list inside a fragment. It adds
 * pull-to-refresh, a fallback page when nothing comes back, and taps that open either the study
 * screen or a web page for the last lesson. onCreateView hosts PurchaseCourseUI, whose
 * LaunchedEffect calls loadData. loadData writes the server result into both courseList and the
 * MutableState the UI reads, and that state picks between PurchaseEmptyCourseUI and
 * PurchaseCourseListUI. The NavController and SwipeRefreshLayout only arrive through the listener
 * registered in init, so every use of them is null-safe and does nothing until they are set.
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenvetia.jixiang.base.BaseFragment
import listener.FragmentHostListener
import coil.compose.rememberAsyncImagePainter
import com.velvalix.edu.R
import com.zenvetia.jixiang.learn.api.CourseItem
import com.zenvetia.jixiang.learn.api.CourseListRequestBody
import com.therouter.TheRouter
import app.util.AppConfig
import dialog.LoadingDialog
import network.ServiceFactory
import repository.SubscribeRepository
import service.CourseService
import toast.ToastUtil

/**
 * Fragment whose whole view is a single ComposeView; its fields carry the host's navigation and
 * refresh objects plus the last loaded list across view recreations.
 */
class PurchaseCourseFragment : BaseFragment() {
    private var navController: NavController? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Shared by every card's continue-learning row, so at most one loading dialog exists at a
     * time; it is created on tap, cleared when the play-token response arrives, and cleared again
     * in onDestroy.
     */
    var loadingDialog: LoadingDialog? = null

    /**
     * Both services are built once per fragment instance against the configured base URL;
     * courseApi serves the course list and lessonApi the lesson play token.
     */
    private val courseApi: SubscribeRepository =
        ServiceFactory.create(SubscribeRepository::class.java, AppConfig.baseUrl())
    private val lessonApi: CourseService =
        ServiceFactory.create(CourseService::class.java, AppConfig.baseUrl())

    /**
     * Outlives the view: a recreated view seeds its state from this list, so the previous result
     * shows before the new request returns.
     */
    private var courseList: List<CourseItem> = emptyList()

    /**
     * Registered at construction, before any view exists; until the host invokes these callbacks,
     * navController and swipeRefreshLayout stay null, and refresh binding and the empty-page
     * button do nothing.
     */
    init {
        ListenerRegistry.addListener(object : FragmentHostListener {
            override fun onNavController(navController: NavController) {
                this@PurchaseCourseFragment.navController = navController
            }

            override fun onRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
                this@PurchaseCourseFragment.swipeRefreshLayout = swipeRefreshLayout
            }
        })
    }

    /**
     * A fresh ComposeView is built on each view creation, so PurchaseCourseUI enters composition
     * again and its LaunchedEffect issues a new load.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(inflater.context).apply {
        setContent {
            PurchaseCourseUI()
        }
    }

    /**
     * Closing and dropping the dialog here releases its window and the context it was built with.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Must run while the fragment's view exists, because the observation is tied to
     * viewLifecycleOwner; each call starts another request and adds another observer.
     */
    fun loadData(data: MutableState<List<CourseItem>>?) {
        courseApi.getCourseList(CourseListRequestBody(2)).observe(viewLifecycleOwner) { response ->
            courseList = if (response.isSuccess()) {
                // Any failure or empty payload collapses to an empty list, e.g. a success with 3
                // items shows 3 cards, while a failed call or a success with null or [] data
                // switches the screen to the empty page.
                if (!response.data.isNullOrEmpty()) {
                    response.data
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
            // With a null state only the cached courseList changes and nothing recomposes.
            data?.value = courseList
            // Stops the spinner whatever the outcome, so a failed refresh does not leave it
            // spinning.
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    @Composable
    fun PurchaseCourseUI() {
        // Remembered once per composition, so later loads change the screen only through
        // data.value, never through the initial courseList.
        val data = remember { mutableStateOf(courseList) }
        // Keyed on Unit, so it fires once each time this composable enters composition, not on
        // recomposition.
        LaunchedEffect(Unit) { loadData(data) }
        val rememberLazyListState = rememberLazyListState()

        // Only the page on screen (resumed) binds the refresh layout the two pages share.
        val resumed = LocalLifecycleOwner.current.lifecycle.currentStateAsState().value == Lifecycle.State.RESUMED
        if (resumed) {
            // Returning true from this callback tells the refresh layout the list can still scroll
            // up, so a pull starts a refresh only when the first visible item is 0. Remembering it
            // per list state keeps the same lambda across recompositions.
            swipeRefreshLayout?.let {
                // The list decides whether the refresh layout may start a pull
                val canChildScrollUp: (SwipeRefreshLayout, View?) -> Boolean =
                    remember(rememberLazyListState) {
                        { _, _ -> rememberLazyListState.firstVisibleItemIndex != 0 }
                    }
                it.setOnChildScrollUpCallback(canChildScrollUp)
            }
            // SwipeRefreshLayout takes this distance in pixels, so the pull length needed to
            // refresh varies with screen density.
            swipeRefreshLayout?.setDistanceToTriggerSync(300)
            // Re-set on each recomposition while resumed, replacing the other page's listener so a
            // pull reloads this page's state.
            swipeRefreshLayout?.setOnRefreshListener {
                loadData(data)
            }
        }

        // The empty page also shows while the first request is in flight if no earlier list was
        // cached.
        if (data.value.isEmpty()) {
            PurchaseEmptyCourseUI(navController)
        } else {
            PurchaseCourseListUI(data.value, rememberLazyListState)
        }
    }

    @Composable
    fun PurchaseCourseListUI(
        courseList: List<CourseItem>, rememberLazyListState: LazyListState
    ) {
        // Registered here at list level and handed to every card, so each card uses the same
        // launcher instance.
        val launcher = createStudyActivityLauncher()
        val context = LocalContext.current
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .wrapContentHeight(Alignment.Top),
            state = rememberLazyListState,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each card is composed lazily only as it scrolls into view.
            items(courseList) { course ->
                PurchaseCourseCard(course, launcher, context)
            }
        }
    }

    @Composable
    fun PurchaseCourseCard(
        course: CourseItem,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        context: Context
    ) {
        // Captured during composition because the click callback below runs outside composition,
        // where the composition local cannot be read.
        val owner = LocalLifecycleOwner.current
        // Rebuilt only when the course object changes; statuses 1 and 2 open the study screen with
        // the whole course passed as a serializable extra, and any other value, including null,
        // only shows a toast.
        val onClick: () -> Unit = remember(course) {
            {
                // 只有当课程状态为非失效时，才允许点击
                if (course.classStatus in 1..2) {
                    TheRouter.build("http://zenvetia.com/StudyActivity").withSerializable("courseBody", course).navigation()
                } else {
                    ToastUtil.show("课程已过期，请联系班主任老师处理")
                }
            }
        }

        Card(
            modifier = Modifier
                .padding(vertical = 8.dp)
                .fillMaxWidth()
                .clickable(onClick = onClick),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(modifier = Modifier.padding(6.dp)) {
                Row {
                    Box {
                        // A cover string that is null, empty or only whitespace falls back to the
                        // bundled placeholder instead of requesting a remote image.
                        val painter: Painter =
                            if (course.coverImg != null && course.coverImg.trim().isNotBlank()) {
                                rememberAsyncImagePainter(course.coverImg)
                            } else {
                                painterResource(R.mipmap.learn_purchase_course)
                            }
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier.size(117.dp, 78.dp)
                        )
                        // Aligned to the Box's bottom end, so the label sits over the cover
                        // image's lower-right corner.
                        Text(
                            text = "正式课",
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
                    Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                        // Each text line is omitted when its field is null or empty, so cards for
                        // sparse data are shorter rather than showing blank rows.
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
                        if (!course.roundsName.isNullOrEmpty()) {
                            Text(
                                text = course.roundsName,
                                color = Color(0xFF666666),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(400),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        if (!course.startTime.isNullOrEmpty()) {
                            Text(
                                text = "${course.startTime} 开课",
                                color = Color(0xFF666666),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(400)
                            )
                        }
                        // The status text lives inside this row, so a course without a category
                        // name shows no status even if classStatusDesc is set.
                        if (!course.categoryName.isNullOrEmpty()) {
                            Row {
                                Text(
                                    text = course.categoryName,
                                    modifier = Modifier.weight(1f),
                                    color = Color(0xFF333333),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(400),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Only status 1 gets the accent color; every other status,
                                // including 2, stays grey.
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

                // Uses the same 1..2 range as the card's click check, so the resume row never
                // appears on a card whose tap only shows the toast.
                if (course.classStatus in 1..2) {
                    if (!course.latestLessonName.isNullOrEmpty()) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Row(
                            modifier = Modifier
                                .background(Color(0x08FF8711), RoundedCornerShape(4.dp))
                                .padding(horizontal = 6.dp, vertical = 6.dp)
                                .fillMaxWidth()
                                .clickable {
                                    // A null latestLessonId makes the tap do nothing: no dialog
                                    // and no request.
                                    course.latestLessonId?.let { latestLessonId ->
                                        if (loadingDialog == null) {
                                            loadingDialog = LoadingDialog(context)
                                            loadingDialog?.show()
                                        } else {
                                            // Leaves the let block when a dialog is already
                                            // showing, so repeated taps during a pending request
                                            // send no extra request.
                                            if (loadingDialog?.isShowing == true) return@let
                                            loadingDialog?.show()
                                        }

                                        // Observes with the lifecycle owner captured at
                                        // composition, so the callback stops once that owner is
                                        // destroyed.
                                        lessonApi.getPlayToken(latestLessonId).observe(owner) { response ->
                                            loadingDialog?.dismiss()
                                            loadingDialog = null

                                            // The dialog is dismissed and dropped before this
                                            // check, so a failure or null data just closes it with
                                            // no message.
                                            if (response.isSuccess()) {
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
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400)
                            )
                            // Weight lets the lesson name take the space left after the fixed
                            // label and button, ellipsizing long names rather than pushing the
                            // button off the row.
                            Text(
                                text = course.latestLessonName,
                                modifier = Modifier.weight(1f),
                                color = Color(ContextCompat.getColor(context, R.color.FFFF8711)),
                                fontSize = 16.sp,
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
    }

    @Composable
    fun createStudyActivityLauncher(): ManagedActivityResultLauncher<Intent, ActivityResult> {
        val context = LocalContext.current
        // The empty result lambda means any result returned by an activity launched through this
        // launcher is dropped.
        return rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {}
    }

    @Composable
    fun PurchaseEmptyCourseUI(navController: NavController?) {
        val context = LocalContext.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column {
                Image(
                    painter = painterResource(R.mipmap.image_empty_no_course),
                    contentDescription = ""
                )
                Text(
                    text = "暂无内容，去发现更多好课吧！",
                    color = Color(0xFF999999),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Goes to the course destination only when the host has supplied a NavController;
            // otherwise the tap does nothing.
            Button(
                onClick = { navController?.navigate(R.id.navigation_course) },
                modifier = Modifier
                    .size(165.dp, 44.dp)
                    .graphicsLayer(shape = MaterialTheme.shapes.medium)
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                Color(ContextCompat.getColor(context, R.color.FFFA982A)),
                                Color(ContextCompat.getColor(context, R.color.FFF8611C))
                            )
                        ),
                        shape = RoundedCornerShape(50.dp)
                    ),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
            ) {
                // The transparent container colour lets the gradient drawn by the background
                // modifier show behind this label; with the 50dp corner radius on a 44dp-high
                // button, that background takes a pill shape.
                Text(stringResource(id = R.string.lable_open_shop))
            }
        }
    }
}
