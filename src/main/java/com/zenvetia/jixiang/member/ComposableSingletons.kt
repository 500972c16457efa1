/*
 * Holds the membership page's composable lambdas (title text, back icon, buy button label) as
 * properties of one object, so each lambda is built once and the same instance is passed on every
 * use.
 */
package com.zenvetia.jixiang.member

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.velvalix.edu.R

// 用于保存Lambda的内存对象，防止重组
internal object ComposableSingletons {
    val titleLambda: @Composable () -> Unit = { Text(text = "会员权益") }

    val backIconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.mipmap.icons_back_90),
            contentDescription = "backIcon"
        )
    }

    /**
     * The RowScope receiver lets this serve as the content slot of a Row-based component, such as
     * a button.
     */
    val buyButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = "立即开通", color = Color(0xFF33342E), fontSize = 16.sp)
    }
}
