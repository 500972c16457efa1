package com.zenvetia.jixiang.course

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class EnrollSuccessActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows only Greeting and reads no intent extras.
        setContent {
            Greeting()
        }
    }
}
