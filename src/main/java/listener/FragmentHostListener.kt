/*
 * Lets a host fragment hand its NavController and its SwipeRefreshLayout to a child page.
 */
package listener

import androidx.navigation.NavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 宿主 Fragment 把 NavController 与下拉刷新控件交给子页面。
 */
interface FragmentHostListener {
    fun onNavController(navController: NavController)

    fun onRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout)
}
