/*
 * Provides the reusable composable content for the course screen: a back icon and four row
 * contents, each a label, sometimes led by a 24dp icon and a spacer. Each block is a property
 * initialised once in this object, so every caller shares the same lambda instance. The RowScope
 * receivers mean those four must run inside a row's content.
 */
package com.zenvetia.jixiang.course

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvalix.edu.R

// Shared composable lambdas used by the course screen
public object ComposableSingletonsCourseActivityKt {

    // Back icon of the top bar
    public val backIconLambda: @Composable () -> Unit = {
        Image(painter = painterResource(id = R.mipmap.icons_back_90),
                    contentDescription = "backIcon")
    }

    /**
     * A label alone with no icon. Its RowScope receiver means it can only be passed where a row
     * content lambda is expected.
     */
    public val unlockBenefitsLambda: @Composable RowScope.() -> Unit = {
        Text(text = "解锁权益", color = Color(0xFFFFE5C5),
                    fontSize = 16.sp)
    }

    /**
     * Modifier.padding(5.dp) on an empty Spacer adds 5dp on each side, so the icon and the text
     * end up 10dp apart.
     */
    public val memberUnlockLambda: @Composable RowScope.() -> Unit = {
        Image(painter = painterResource(id = R.mipmap.icon_vip),
                    contentDescription = null,
                    modifier = Modifier.width(24f.dp)
                                .height(24f.dp))
        Spacer(modifier = Modifier.padding(5.dp))
        Text(text = "使用会员特权解锁课程", color = Color(0xFF6B2D00),
                    fontSize = 18.sp)
    }

    /**
     * A white label offering limited-time free enrollment, with no icon.
     */
    public val freeEnrollLambda: @Composable RowScope.() -> Unit = {
        Text(text = "限时免费课程，立即报名",
                    color = Color.White, fontSize = 18.sp)
    }

    /**
     * Uses the same icon, spacer and label layout as memberUnlockLambda, with a WeChat icon and a
     * white label saying the user has enrolled.
     */
    public val addTeacherLambda: @Composable RowScope.() -> Unit = {
        Image(painter = painterResource(id = R.mipmap.icon_share_wechat),
                    contentDescription = null,
                    modifier = Modifier.width(24f.dp)
                                .height(24f.dp))
        Spacer(modifier = Modifier.padding(5.dp))
        Text(text = "已报名，添加老师开始学习", color = Color.White,
                    fontSize = 18.sp)
    }
}
