/*
 * Shows the detail of one course. The course_id and learn_num extras are read from the launching
 * intent, the view model is asked for that course's detail, and a successful result is kept in
 * Compose state. Nothing is drawn until that result arrives, and then it is passed to CourseUI.
 */
package com.zenvetia.jixiang.course

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.util.AppConfig
import com.zenvetia.jixiang.course.api.CourseDetailResponseBody
import viewmodel.CourseViewModel
import network.ServiceFactory

class CourseActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the request still goes out, with an empty id.
        val courseId:String = intent.getStringExtra("course_id") ?: ""
        val learnNum: String = intent.getStringExtra("learn_num") ?: ""

        val courseViewModel =
            ServiceFactory.create(CourseViewModel::class.java, AppConfig.baseUrl())
        setContent {
            val courseDetailResponseBody = remember {
                mutableStateOf<CourseDetailResponseBody?>(null)
            }

            // Keyed on Unit, the request starts once when this content first composes and is not
            // repeated on recomposition.
            LaunchedEffect(key1 = Unit) {
                courseViewModel.getCourseDetail(courseId).observe(this@CourseActivity) {
                    if (it.isSuccess()) {
                        courseDetailResponseBody.value = it.data!!
                        Log.d("CourseActivity", "courseDetailResponseBody = ${courseDetailResponseBody.value}")
                    }
                }
            }

            val courseDetail = courseDetailResponseBody.value
            // This runs on every recomposition and writes the intent's learn_num into the detail
            // object, replacing the value that came back in the response.
            courseDetail?.learnNum = learnNum

            courseDetail?.let {
                CourseUI(it, this@CourseActivity)
            }
        }
    }
}
