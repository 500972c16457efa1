/*
 * Builds the course list screen in Compose inside a fragment. onCreateView creates a ComposeView
 * whose content starts a single course-list request, keeps a successful result in remembered state
 * and renders it with CourseListUI. Nothing is drawn until a successful result arrives, and
 * unsuccessful results leave the screen empty.
 */
package com.zenvetia.jixiang.course

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.util.AppConfig
import com.zenvetia.jixiang.course.api.CourseListResponseBody
import viewmodel.CourseViewModel
import network.ServiceFactory

/**
 * 课程列表碎片
 */
class CourseListFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // param1 and param2 stay null when no arguments bundle or matching key is supplied.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val courseViewModel =
            ServiceFactory.create(CourseViewModel::class.java, AppConfig.baseUrl())

        val composeBuild = ComposeView(requireContext())
        composeBuild.setContent {
            val courseListResponseBody = remember {
                mutableStateOf<List<CourseListResponseBody>?>(null)
            }

            LaunchedEffect(key1 = Unit) {
                // Observing with viewLifecycleOwner ties the observer to the fragment's view. It
                // stops when the view is destroyed, even if the fragment instance itself is kept.
                courseViewModel.getCourseList().observe(viewLifecycleOwner) {
                    if (it.isSuccess()) {
                        courseListResponseBody.value = it.data!!
                        Log.d("CourseListFragment", "courseListResponseBody = ${courseListResponseBody.value}")
                    }
                }
            }

            // The CourseListUI call is skipped while the state is still null.
            courseListResponseBody.value?.let { CourseListUI(it) }
        }
        return composeBuild
    }

    companion object
}
