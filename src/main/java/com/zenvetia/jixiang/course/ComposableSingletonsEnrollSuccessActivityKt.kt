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
     * Innermost layer of the themeLambda → surfaceLambda → greetingLambda nesting.
     */
    public val greetingLambda: @Composable () -> Unit = {
        Greeting()
    }

    /**
     * This reads MaterialTheme.colorScheme, so it must run inside themeLambda's theme to get that
     * theme's surface colour.
     */
    public val surfaceLambda: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surface, content = greetingLambda)
    }

    /**
     * Outermost layer, providing the theme to everything nested in it.
     */
    public val themeLambda: @Composable () -> Unit = {
        JiXiangAndroidTheme(content = surfaceLambda)
    }

    public val uiLambda: @Composable () -> Unit = {
        UI()
    }

    /**
     * Row-slot label, white to contrast with the slot's background.
     */
    public val addTeacherLambda: @Composable RowScope.() -> Unit = {
        Text(text = "添加老师微信，开始学习",
                    color = Color.White, fontSize = 18.sp)
    }

    public val backLambda: @Composable RowScope.() -> Unit = {
        Text(text = "返回",
                    color = Color.Black, fontSize = 18.sp)
    }
}
