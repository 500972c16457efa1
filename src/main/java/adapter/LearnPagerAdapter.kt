package adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 学习页两个标签页：0 公开课，1 正式课。
 */
class LearnPagerAdapter(
    host: Fragment,
    private val publicCourseFragment: Fragment,
    private val purchaseCourseFragment: Fragment
) : FragmentStateAdapter(host) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) publicCourseFragment else purchaseCourseFragment
}
