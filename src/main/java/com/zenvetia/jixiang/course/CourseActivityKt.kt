/*
 * Shows a course detail screen in Compose and starts the purchase flow from it. CourseUI wraps
 * CourseContent in a Scaffold whose top bar sends back presses to the back dispatcher.
 * CourseContent draws a scrolling column with the cover, VIP banner, learner count, intro header
 * and detail image, then lays one of three bottom bars over it, picked by price and membership.
 * Only the paid bar's button reaches payOrder, which posts an order, observes the result with the
 * activity as lifecycle owner, and either hands a payment request to the WeChat SDK or shows a
 * toast.
 */
package com.zenvetia.jixiang.course

import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import androidx.core.content.ContextCompat

import coil.compose.AsyncImage

import com.velvalix.edu.R
import com.zenvetia.jixiang.course.api.CourseDetailResponseBody
import com.zenvetia.jixiang.course.api.PayOrderRequestBody
import com.zenvetia.jixiang.member.MemberActivity
import com.tencent.liteav.superplayer.utils.IntentUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.ContextProvider

import app.util.AppConfig

import network.ServiceFactory

import service.CourseService

import toast.ToastUtil

/**
 * Paid bar: it takes the activity so payOrder can use it as lifecycle owner and SDK context. The
 * price string is shown as it is, so price "99" reads "￥99加入学习".
 */
@Composable
private fun PayBottomBar(course: CourseDetailResponseBody, activity: CourseActivity) {
    // 横向布局
    Row(modifier = Modifier
        .background(color = Color.White)
        .fillMaxWidth()
        .padding(start = 10.dp, end = 10.dp)) {
        // The weighted spacer takes the leftover width, pushing the button to the right end. The
        // padded spacer adds a small fixed gap before it.
        Spacer(modifier = Modifier.weight(1f))
        Spacer(modifier = Modifier.padding(5.dp))
        Button(
            onClick = {
                payOrder(course, activity)
            },
            shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(ContextCompat.getColor(LocalContext.current, R.color.EE3B4A))),
            contentPadding = PaddingValues(start = 5.dp, top = 2.dp, end = 5.dp)
        ) {
            // 文本内容
            Text(text = "￥${course.price}加入学习", color = Color.White, fontSize = 18.sp)
        }
    }
}

/**
 * Shown when the price is not "0" and isMember is true. Unweighted children are measured first, so
 * the full-width button uses the row and the weighted spacer gets no width.
 */
@Composable
private fun MemberBottomBar() {
    // 横向布局
    Row(modifier = Modifier
        .background(color = Color.White)
        .fillMaxWidth()
        .padding(start = 10.dp, end = 10.dp)) {
        Spacer(modifier = Modifier.weight(1f))
        Button(
            onClick = {
                Toast.makeText(ContextProvider.context, "onClick!", Toast.LENGTH_SHORT).show()
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF0CB94)),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp)
        ) {
            // 文本内容
            Text("继续学习", color = Color.White, fontSize = 18.sp)
        }
    }
}

/**
 * Shown whenever the price equals "0", before membership is checked. Its layout matches the member
 * bar and only the button colour differs.
 */
@Composable
private fun FreeBottomBar() {
    // 横向布局
    Row(modifier = Modifier
        .background(color = Color.White)
        .fillMaxWidth()
        .padding(start = 10.dp, end = 10.dp)) {
        Spacer(modifier = Modifier.weight(1f))
        Button(
            onClick = {
                Toast.makeText(ContextProvider.context, "onClick!", Toast.LENGTH_SHORT).show()
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF7333)),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp)
        ) {
            // 文本内容
            Text("继续学习", color = Color.White, fontSize = 18.sp)
        }
    }
}

/**
 * The column and the bottom-bar box are siblings in the Scaffold content. The box comes second, so
 * it draws over the column, and its bar stays pinned to the bottom while the column scrolls
 * underneath.
 */
@Composable
fun CourseContent(paddingValues: PaddingValues, courseDetailValue: CourseDetailResponseBody, courseActivity: CourseActivity) {
    // LocalContext can only be read during composition, so it is read once here and reused for the
    // resource colours below.
    val context = LocalContext.current
    // Applying the Scaffold padding first keeps the content below the top bar. The remembered
    // scroll state keeps the position across recompositions.
    Column(modifier = Modifier
        .padding(paddingValues)
        .fillMaxWidth()
        .fillMaxHeight()
        .verticalScroll(rememberScrollState())) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            AsyncImage(
                model = courseDetailValue.coverImage,
                contentDescription = null, // decorative element
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
                contentScale = ContentScale.Crop,
            )
            // 开通VIP遮罩
            if (courseDetailValue.isMember == false) {
                // The banner appears only when isMember is exactly false, so a null isMember hides
                // it. Bottom-start alignment overlays it on the lower edge of the 300dp cover.
                Box(modifier = Modifier.align(Alignment.BottomStart)) {
                    Row(modifier = Modifier
                        .background(color = Color(0xFFFFF6DF))
                        .fillMaxWidth()
                        .padding(start = 10.dp, end = 10.dp)
                        .height(50.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        Text("解锁VIP权益，免费学习", modifier = Modifier.wrapContentHeight(), color = Color(0xFF6B2D00), fontSize = 16.sp)
                        Spacer(modifier = Modifier.weight(1f))
                        // The member screen is launched with the app-wide context from
                        // ContextProvider rather than the composition context.
                        Button(
                            onClick = {
                                val intent = Intent(ContextProvider.context, MemberActivity::class.java)
                                IntentUtils.safeStartActivity(ContextProvider.context, intent)
                            },
                            modifier = Modifier
                                .height(30.dp),
                            shape = RoundedCornerShape(5.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(ContextCompat.getColor(context, R.color.EE3B4A))),
                            contentPadding = PaddingValues(start = 5.dp, top = 0.dp, end = 5.dp)
                        ) {
                            // 文本内容
                            Text("开通会员", color = Color.White, fontSize = 18.sp)
                        }
                    }
                }
            }
        }

        // The learner count is put into the label, so 120 reads "120人学习中". Height plus
        // wrapContentHeight centres the text vertically in a 50dp white strip.
        Text("${courseDetailValue.learnNum}人学习中", modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(color = Color.White)
            .padding(start = 10.dp)
            .wrapContentHeight(Alignment.CenterVertically), color = Color(0xFF86909C), fontSize = 14.sp)
        // The 5dp gray divider separates the count strip from the intro section.
        Divider(modifier = Modifier
            .height(5.dp)
            .background(color = Color.LightGray))

        Box(modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .height(50.dp),
            contentAlignment = Alignment.Center
        ) {
            // Both children of the centred box are placed at its centre, and the 3dp by 25dp bar
            // is drawn after the title text.
            Text("课程简介", modifier = Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .wrapContentHeight(Alignment.CenterVertically)
                .background(color = Color.White), color = Color(ContextCompat.getColor(context, R.color.EE3B4A)), fontSize = 16.sp)
            Box(modifier = Modifier
                .height(3.dp)
                .width(25.dp)
                .background(color = Color(ContextCompat.getColor(context, R.color.EE3B4A))))
        }

        // With fit scaling at full width and wrapped height, the detail image keeps its aspect
        // ratio. The scrolling column lets a tall image be read in full.
        AsyncImage(
            model = courseDetailValue.detailImage,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.Fit,
        )
    }
    // 底部操作栏
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()) {
        // Free is checked first: price "0" gives FreeBottomBar whatever the membership. Any other
        // string, including "0.00", goes to the membership test. There, true gives
        // MemberBottomBar, while false or null gives PayBottomBar.
        Box(modifier = Modifier.align(Alignment.BottomStart)) {
            if (courseDetailValue.price == "0") {
                FreeBottomBar()
            } else {
                if (courseDetailValue.isMember == true) {
                    MemberBottomBar()
                } else {
                    PayBottomBar(courseDetailValue, courseActivity)
                }
            }
        }
    }
}

/**
 * Draws the course name in the top bar, falling back to a fixed label when the name is null, and
 * passes the Scaffold's inner padding to CourseContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CourseUI(courseDetailValue: CourseDetailResponseBody, courseActivity: CourseActivity) {
    // With no dispatcher owner in the composition, this is null, and the safe call makes the back
    // icon do nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = courseDetailValue.name ?: "课程名字")
                },
                navigationIcon = {
                    IconButton(onClick = { backDispatcher?.onBackPressed() }) {
                        Icon(Icons.Filled.ArrowBack, "back", tint = Color.Black)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    titleContentColor = Color.Black
                )
            )
        },
    ) { innerPadding ->
        CourseContent(innerPadding, courseDetailValue, courseActivity)
    }
}

/**
 * Sends a pay-order request for the course and reacts to the response. A new service instance is
 * built on each click, and each click adds its own observer.
 */
private fun payOrder(course: CourseDetailResponseBody, activity: CourseActivity) {
    // A null course id leaves the function before any request is made.
    val request = PayOrderRequestBody(course.id ?: return)
    // The call gives back an observable result rather than a value, so all handling happens in the
    // observer below.
    val res = ServiceFactory.create(CourseService::class.java, AppConfig.baseUrl()).payOrder(request)
    // With the activity as lifecycle owner, updates are delivered only while it is active.
    res.observe(activity, Observer {
        Log.d("CourseActivity", "payOrder res = ${it}")
        // A failed response or one with no data is only logged, and the user sees nothing.
        if (it.isSuccess() && it.data != null) {
            // needPay false is treated as the course being granted without payment, and a success
            // toast is shown.
            if (it.data.needPay) {
                Log.d("CourseActivity", "PayOrderResponseBody = ${it}")
                Log.d("CourseActivity", "WeChatPay start ")
                // The API object is created without an app id, and the app id from the response is
                // registered just after. The server decides which app id is used for each order.
                val wxApi = WXAPIFactory.createWXAPI(activity, null)
                //将应用的appId注册到微信
                wxApi.registerApp(it.data.payParam.appId)
                // Each server parameter is copied into the SDK request. The names differ in
                // places, for example packageStr maps to packageValue.
                val request = PayReq()
                request.appId = it.data.payParam.appId
                request.partnerId = it.data.payParam.partnerid
                request.prepayId= it.data.payParam.prepayid
                request.packageValue = it.data.payParam.packageStr
                request.nonceStr= it.data.payParam.noncestr
                request.timeStamp= it.data.payParam.timestamp
                request.sign= it.data.payParam.sign
                // checkArgs validates the fields locally, and its result is only logged below next
                // to the result of sendReq.
                val check = request.checkArgs()
                //调用微信支付
                val result = wxApi.sendReq(request)
                // sendReq's return only reports whether the request was handed to the SDK. This
                // observer never receives the payment outcome.
                Log.d("CourseActivity", "WXAPIFactory check: $check")
                Log.d("CourseActivity", "WXAPIFactory result: $result")
            } else {
                // Reached only on a successful response whose data says no payment is needed.
                ToastUtil.show("领取成功")
            }
        }
    })
}
