package com.zenvetia.jixiang.mine

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MyFavoriteComposeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole screen is the myFavoriteComposeActivity composable, with no BaseTitleActivity
        // title bar.
        setContent {
            myFavoriteComposeActivity()
        }
    }

}
