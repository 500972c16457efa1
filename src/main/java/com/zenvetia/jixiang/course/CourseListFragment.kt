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
import com.zenvetia.jixiang.course.api.CourseItem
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
        // With no arguments bundle, both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Items 1–6 form courseList1 and items 7–12 form courseList2. All share course id "0" and
        // differ only in salesNum.
        val correseItem1:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "0")

        val correseItem2:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "8888")

        val correseItem3:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "7777")

        val correseItem4:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "6666")

        val correseItem5:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "5555")

        val correseItem6:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "4444")

        val correseItem7:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "1111")

        val correseItem8:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "0")

        val correseItem9:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "3333")

        val correseItem10:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "4444")

        val correseItem11:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "5555")

        val correseItem12:CourseItem = CourseItem(courseId = "0", courseCoverImg =  "imageurl", courseName = "老学员限时营养课程", lecturer = "1234",
            discountRate = "0", salesNum = "6666")

        val courseList1 = listOf(
            correseItem1,correseItem2,correseItem3,correseItem4,correseItem5,correseItem6)

        val courseList2 = listOf(
            correseItem7,correseItem8,correseItem9,correseItem10,correseItem11,correseItem12)

        // The four categories, ids 1–4, reuse the two lists: 1 and 3 get courseList1, 2 and 4 get
        // courseList2.
        val courseResponseBody1 = CourseListResponseBody(false,1,"推荐",courseList1)
        val courseResponseBody2 = CourseListResponseBody(false,2,"书法",courseList2)
        val courseResponseBody3 = CourseListResponseBody(false,3,"国画",courseList1)
        val courseResponseBody4 = CourseListResponseBody(false,4,"古筝",courseList2)
        val courseListResponseBody = listOf(courseResponseBody1,courseResponseBody2,courseResponseBody3,courseResponseBody4)

        val courseViewModel =
            ServiceFactory.create(CourseViewModel::class.java, AppConfig.baseUrl())

        // The ComposeView uses the fragment's context and is returned as the fragment's view.
        val composeBuild = ComposeView(requireContext())
        composeBuild.setContent {
            // Starts null and is filled only from getCourseList results.
            val courseListResponseBody = remember {
                mutableStateOf<List<CourseListResponseBody?>?>(null)
            }

            // Runs once when the content enters composition. The observer follows
            // viewLifecycleOwner, so delivery stops when the fragment's view is destroyed.
            LaunchedEffect(key1 = Unit) {
                courseViewModel.getCourseList().observe(viewLifecycleOwner) {
                    // Failed results are ignored, which leaves the previous list, or nothing, on
                    // screen.
                    if (it.isSuccess()) {
                        courseListResponseBody.value = it.data!!
                        Log.d("CourseListFragment", "courseListResponseBody = $courseListResponseBody.value")
                    }
                }
            }

            // Nothing is drawn while the state is null.
            courseListResponseBody?.value?.let { it1 -> CourseListUI(it1) }
        }
        return composeBuild
    }

    companion object
}
