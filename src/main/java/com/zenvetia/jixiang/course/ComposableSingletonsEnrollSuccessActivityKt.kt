package com.zenvetia.jixiang.course

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.zenvetia.jixiang.course.ui.theme.JiXiangAndroidTheme

// Shared composable lambdas used by the enrollment success screen
public object ComposableSingletonsEnrollSuccessActivityKt {

    /**
     * Innermost layer of the lambda_3 → lambda_2 → lambda_1 nesting.
     */
    public val lambda_1: @Composable () -> Unit = {
        Greeting()
    }

    /**
     * This reads MaterialTheme.colorScheme, so it must run inside lambda_3's theme to get that
     * theme's surface colour.
     */
    public val lambda_2: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surface, content = lambda_1)
    }

    /**
     * Outermost layer, providing the theme to everything nested in it.
     */
    public val lambda_3: @Composable () -> Unit = {
        JiXiangAndroidTheme(content = lambda_2)
    }

    public val lambda_4: @Composable () -> Unit = {
        UI()
    }

    /**
     * Row-slot label, white to contrast with the slot's background.
     */
    public val lambda_5: @Composable RowScope.() -> Unit = {
        Text(text = "添加老师微信，开始学习",
                    color = Color.White, fontSize = 18.sp)
    }

    public val lambda_6: @Composable RowScope.() -> Unit = {
        Text(text = "返回",
                    color = Color.Black, fontSize = 18.sp)
    }
}
