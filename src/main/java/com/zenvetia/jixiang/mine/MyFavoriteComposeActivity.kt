/*
 * Shows the favourites page entirely in Compose. The activity sets MyFavoriteScreen as its
 * content, and that screen builds a Scaffold with a top bar and a content slot. The title, back
 * icon and content bodies come from ComposableSingletonsMyFavoriteComposeActivity. The back
 * button's click is handled here and finishes the hosting activity.
 */
package com.zenvetia.jixiang.mine

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

class MyFavoriteComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole screen is the MyFavoriteScreen composable, with no BaseTitleActivity
        // title bar.
        setContent {
            MyFavoriteScreen()
        }
    }

}

/**
 * 我的喜欢：标题栏（返回键关闭页面）+ 内容区。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyFavoriteScreen() {
    // The safe cast gives null when the context is not an Activity. The back button then does
    // nothing instead of throwing.
    val activity = LocalContext.current as? Activity
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsMyFavoriteComposeActivity.titleLambda,
                navigationIcon = {
                    IconButton(onClick = { activity?.finish() }, content = ComposableSingletonsMyFavoriteComposeActivity.backIconLambda)
                }
            )
        },
        content = ComposableSingletonsMyFavoriteComposeActivity.contentLambda
    )
}

@Composable
fun MyFavoriteContent(padding: PaddingValues) {
    // Fills the screen and applies the Scaffold's inner padding, so the box starts below the top
    // bar.
    Box(modifier = Modifier.fillMaxSize().padding(padding))
}
