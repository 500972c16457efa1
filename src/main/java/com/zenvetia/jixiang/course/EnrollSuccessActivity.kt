/*
 * Shows a fixed enrollment-success screen. EnrollSuccessActivity sets Greeting as its content,
 * Greeting wraps UI in a full-height Surface, and UI draws a rounded white card over a background
 * image. The card lists three text rows separated by DashedDivider lines, followed by two
 * full-width buttons. All text is written into the composables and nothing is read from the
 * intent. Both buttons only show a short toast through ContextProvider.context.
 */
package com.zenvetia.jixiang.course

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.velvalix.edu.R
import app.ContextProvider

class EnrollSuccessActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Greeting()
        }
    }
}

@Composable
fun Greeting() {
    Surface (modifier = Modifier.fillMaxHeight().background(Color.White), content = {
        UI()
    })
}

// A 1dp line drawn as repeating dashes by tiling a hard-edged gradient every 15px
@Composable
fun DashedDivider() {
    // The four colours are spaced evenly over 15px. This gives solid black for 0–5px, a fade to
    // transparent over 5–10px and clear for 10–15px, after which TileMode.Repeated starts again.
    // The offsets are in pixels, so the dash length does not scale with screen density the way the
    // 1dp height does.
    Box(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth()
            .background(brush = Brush.linearGradient(listOf(Color.Black, Color.Black, Color.Transparent, Color.Transparent), start = Offset(0f, 0f), end = Offset(15f, 0f), tileMode = TileMode.Repeated))
    )
}

@Composable
fun UI() {
    // The context is used only to resolve the first button's colour resource through
    // ContextCompat.getColor.
    val context = LocalContext.current

    // Box children are drawn in order, so the image is the backdrop and the card box is drawn over
    // it. The card's 250dp top padding leaves the upper part of the image visible.
    Box(modifier = Modifier.fillMaxHeight()) {
        // 背景图片
        Image(
            painter = painterResource(R.mipmap.image_pay_success),
            contentDescription = null,
            modifier = Modifier.fillMaxHeight(),
        )

        // 内容容器
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = 20.dp, end = 20.dp, top = 250.dp)
                .clip(RoundedCornerShape(10.dp)) // 设置白色背景的圆角
        ) {
            // 白色背景盒子
            Column(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White)
                .padding(start = 30.dp, end = 30.dp, top = 50.dp)
            ) {
                // Each row is full width with 10dp above and below, so every DashedDivider sits
                // 10dp from the text on either side.
                Text(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 10.dp),
                    color = Color(0xFF400B0B),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start,
                text = "报名手机号：13000000000")

                DashedDivider()

                Text(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 10.dp),
                    color = Color(0xFF400B0B),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start,
                    text = " 课程名称：零基础学工笔零基础学工笔零基础学工笔零基础学工笔")
                DashedDivider()

                Text(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 10.dp),
                    color = Color(0xFF400B0B),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start,
                    text = "订单号：217912781562901980000")

                // padding(30.dp) on an empty Spacer pads all four sides, so it takes 60dp of
                // height in the Column between the last row and the buttons.
                Spacer(modifier = Modifier.padding(30.dp))

                // 第一个按钮
                Button(
                    onClick = {Toast.makeText(ContextProvider.context,"onClick!", Toast.LENGTH_SHORT).show()},
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(ContextCompat.getColor(context, R.color.EE3B4A))),
                    contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
                )
                {
                    // The first button is 44dp high with 5dp corners. Its fill comes from the
                    // colour resource looked up with the context above.
                    Text(text = "开始学习")
                }

                // By the same rule, padding(10.dp) leaves a 20dp gap between the two buttons.
                Spacer(modifier = Modifier.padding(10.dp))

                // 第二个按钮
                Button(
                    onClick = {Toast.makeText(ContextProvider.context,"onClick!", Toast.LENGTH_SHORT).show()},
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .border(width = 1.dp, color = Color.Gray, shape = RoundedCornerShape(5.dp)),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
                )
                {
                    // The second button's container is transparent and 4dp shorter than the first.
                    // Its visible outline is the 1dp gray border with 5dp corners added through
                    // its modifier.
                    Text(text = "返回首页")
                }

                // This adds 60dp of white below the buttons, because the Column's own padding sets
                // nothing at the bottom.
                Spacer(modifier = Modifier.padding(30.dp))
            }
        }
    }
}
