/*
 * Replaces FragmentNavigator under the name "tabFragment". Each destination keeps one fragment
 * alive, and a switch hides the other pages instead of replacing them. navigate, onLaunchSingleTop
 * and popBackStack each update the navigator state and route the visible page through show. show
 * finds the page by its destination-id tag and creates and adds it on the first visit. Every
 * operation does nothing once the FragmentManager has saved its state.
 */
package navigator

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

/**
 * 底部导航用的 Fragment 导航器：切换目的地时只隐藏/显示 Fragment，不销毁重建，各个页面保留自身状态。
 * 页面以目的地 id 为 tag 加入 [containerId]。
 */
@Navigator.Name("tabFragment")
class TabFragmentNavigator(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, fragmentManager, containerId) {

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        // Committing a transaction after the state is saved throws an IllegalStateException, so
        // the request is dropped and the back stack stays as it was.
        if (fragmentManager.isStateSaved) return
        for (entry in entries) {
            show(entry)
            // Each entry is shown as it is pushed, so after a batch the last entry is the visible
            // one.
            state.push(entry)
        }
    }

    override fun onLaunchSingleTop(backStackEntry: NavBackStackEntry) {
        if (fragmentManager.isStateSaved) return
        show(backStackEntry)
        state.onLaunchSingleTop(backStackEntry)
    }

    /** 出栈后显示新的栈顶页面；出栈的 Fragment 只是隐藏，留着供再次进入时显示。 */
    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        if (fragmentManager.isStateSaved) return
        // The popped entries' fragments stay in the manager. Entering those destinations again
        // finds them by tag and shows them again.
        state.pop(popUpTo, savedState)
        state.backStack.value.lastOrNull()?.let { show(it) }
    }

    private fun show(entry: NavBackStackEntry) {
        // The cast relies on destinations of a FragmentNavigator subclass being
        // FragmentNavigator.Destination.
        val destination = entry.destination as Destination
        val tag = destination.id.toString()
        val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
        var fragment: Fragment? = fragmentManager.findFragmentByTag(tag)
        // Hides every fragment in this container except the target. The NavHostFragment is skipped
        // so the host itself stays visible.
        fragmentManager.fragments
            .filter { it.id == containerId && it !is NavHostFragment && it !== fragment }
            .forEach { transaction.hide(it) }
        if (fragment == null) {
            // A destination with id 5 is created once under the tag "5". Arguments are set only
            // here; later visits show the existing instance unchanged.
            fragment = fragmentManager.fragmentFactory.instantiate(context.classLoader, destination.className)
            fragment.arguments = entry.arguments
            transaction.add(containerId, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        // setReorderingAllowed lets the hides, adds and shows of this transaction be applied
        // together.
        transaction.commit()
    }
}
