/*
 * Hosts two course pages in a ViewPager2 linked to a TabLayout, and opens on the page chosen from
 * a course-list request. At view creation it hands the nav controller and refresh layout to every
 * waiting registry listener, then empties the registry. While the pager is being dragged it
 * switches pull-to-refresh off, and it rebinds the selected page whenever navigation returns to
 * this destination.
 */
package com.zenvetia.jixiang.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zenvetia.jixiang.base.BaseFragment
import databinding.FragmentLearnBinding
import com.zenvetia.jixiang.learn.api.CourseListRequestBody
import adapter.LearnPagerAdapter
import network.ServiceFactory
import app.util.AppConfig
import repository.SubscribeRepository
import dialog.LoadingDialog
import kotlinx.coroutines.launch
import com.velvalix.edu.R

class LearnFragment : BaseFragment() {

    private lateinit var binding: FragmentLearnBinding

    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Built once per fragment instance from AppConfig's base URL, so it outlives any single view.
     */
    private val subscribeRepository = ServiceFactory.create(SubscribeRepository::class.java, AppConfig.baseUrl())
    private var loadingDialog: LoadingDialog? = null

    private val tabTitles = listOf("公开课", "正式课")  // 直接定义标题

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLearnBinding.inflate(layoutInflater)
        refreshLayout = binding.swipeRefreshLayout
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays null when there is no context; every later use goes through ?. so nothing is shown
        // then.
        loadingDialog = context?.let { LoadingDialog(it) }

        val navController = findNavController()

        val publicCourseFragment = PublicCourseFragment()
        val purchaseCourseFragment = PurchaseCourseFragment()
        val pagerAdapter = LearnPagerAdapter(this, publicCourseFragment, purchaseCourseFragment)

        // Every registered listener gets the nav controller and refresh layout each time the view
        // is created, and is then dropped so the registry does not keep old pages.
        ListenerRegistry.listeners.forEach { listener ->
            listener.onNavController(navController)
            listener.onRefreshLayout(refreshLayout)
        }
        ListenerRegistry.listeners.clear()

        binding.tabViewPage.adapter = pagerAdapter

        // 拦截触摸事件动态控制刷新
        binding.tabViewPage.setOnTouchListener { _, event ->
            when (event.action) {
                // A drag on the pager turns refresh off so the SwipeRefreshLayout does not take
                // the gesture; UP or CANCEL turns it back on.
                MotionEvent.ACTION_MOVE -> refreshLayout.isEnabled = false
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> refreshLayout.isEnabled = true
            }
            // Returning false leaves the event unconsumed, so ViewPager2 still does its own
            // paging.
            false
        }

        // 关联TabLayout和ViewPager2
        // TabLayoutMediator 会自动处理 TabLayout 和 ViewPager2 之间的连接，当你点击 TabLayout 的标签时，会自动切换到对应的页面，反之亦然。
        TabLayoutMediator(binding.tabLayout, binding.tabViewPage) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        lifecycleScope.launch {

            loadingDialog?.show()

            // The observer runs on every emission for as long as the view lives, so each result
            // picks the tab again and dismisses the dialog.
            subscribeRepository.getCourseList(CourseListRequestBody(2)).observe(viewLifecycleOwner) { data ->
                if (data.isSuccess == true) {
                    if (!data.data.isNullOrEmpty()) {
                        // For example, statuses [0, 3] give false and page 0, while [0, 2] give
                        // true and page 1.
                        val hasLearnableCourse = data.data.any { item ->
                            item.classStatus in 1..2
                        }
                        if (hasLearnableCourse) {
                            // Passing false jumps straight to the page with no scroll animation.
                            binding.tabViewPage.setCurrentItem(1, false)
                        } else {
                            binding.tabViewPage.setCurrentItem(0, false)
                        }
                    } else {
                        binding.tabViewPage.setCurrentItem(0, false)
                    }
                } else {
                    binding.tabViewPage.setCurrentItem(0, false)
                }

                loadingDialog?.dismiss()
            }
        }

        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            when (destination.id) {
                R.id.navigation_learn -> {
                    // Rebinds only the page under the selected tab each time this destination is
                    // reached again.
                    pagerAdapter.notifyItemChanged(binding.tabLayout.selectedTabPosition)
                }
            }
        }
    }

}
