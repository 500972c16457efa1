/*
 * Hosts the app's bottom-tab navigation and, during onCreate, registers the device for push and
 * may show a subscription prompt. onCreate inflates the layout and registers a
 * TabFragmentNavigator with the NavController before setting the graph. It then links the bottom
 * bar so that each destination change calls updateBottomNav. Push setup runs inside the token
 * callback, which binds the registration id through pushRepository. The subscription check stores
 * a timestamp in AppCacheStore and stops early when that timestamp falls on today; otherwise it
 * fetches the state and shows a dialog when the state is zero.
 */
package com.velvalix.edu

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.get
import androidx.navigation.ui.setupWithNavController
import app.util.AppCacheStore
import app.util.AppConfig
import app.util.DateUtil
import app.util.DeviceIdProvider
import app.util.Logger
import app.util.StatusBarUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mob.pushsdk.MobPush
import com.zenvetia.jixiang.base.BaseActivity
import com.zenvetia.jixiang.base.BaseResponse
import com.zenvetia.jixiang.base.DeviceRequestBody
import com.zenvetia.jixiang.learn.api.SubscribeOperate
import com.zenvetia.jixiang.learn.api.SubscribeState
import com.zenvetia.jixiang.user.request.RidBody
import network.ServiceFactory
import repository.PushRepository
import toast.ToastUtil
import push.PushInitializer
import navigator.TabFragmentNavigator
import databinding.ActivityMainBinding
import repository.SubscribeRepository

class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    /**
     * Both repositories are built by ServiceFactory against AppConfig.baseUrl() when the activity
     * object is constructed, before onCreate runs.
     */
    private val pushRepository = ServiceFactory.create(PushRepository::class.java, AppConfig.baseUrl())
    private val subscribeRepository = ServiceFactory.create(SubscribeRepository::class.java, AppConfig.baseUrl())

    override fun applyStatusBarStyle() {
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.black))
        StatusBarUtils.setLightStatusBar(this)
    }

    /**
     * Exposes the subscribe repository so the dialog's click listener can reach it through the
     * activity reference.
     */
    fun getSubscribeRepository(): SubscribeRepository {
        return subscribeRepository
    }

    /**
     * Back on any tab other than learn switches the bottom bar to the learn tab instead of
     * leaving. Only on the learn destination does it finish the activity. Setting selectedItemId
     * navigates through the listener that setupWithNavController installed.
     */
    override fun onBackPressed() {
        if (navController.currentDestination!!.id != navController.graph[R.id.navigation_learn].id) {
            binding.navView.selectedItemId = R.id.navigation_learn
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView
        // Clearing the tint list lets the selector drawables show their own colours instead of one
        // shared tint.
        navView.itemIconTintList = null
        navController = findNavController(R.id.nav_host_fragment_activity_main)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // The custom navigator has to be added before setGraph so that the graph can resolve
        // destinations that use it.
        navController.navigatorProvider.addNavigator(
            TabFragmentNavigator(
                this,
                supportFragmentManager, navHostFragment.id
            )
        )
        navController.setGraph(R.navigation.mobile_navigation)
        navView.setupWithNavController(navController)
        // Fires on every destination change, including the first one after setGraph, so the bar is
        // styled from the start.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            updateBottomNav(
                navView,
                this,
                controller,
                destination,
                arguments
            )
        }
        val packageName = getString(R.string.app_name)
        val deviceId = DeviceIdProvider.getDeviceId(this)
        // regId is filled in later, inside the token callback, so the body is created without it.
        val ridBody = RidBody(packageName, deviceId)
        val pushInitializer = PushInitializer(this)
        pushInitializer.fetchToken { regId ->
            ridBody.regId = regId
            // The result is observed with the activity as lifecycle owner, so it is dropped if the
            // activity is destroyed first. Only success is logged.
            val result = pushRepository.bindRegId(ridBody)
            result.observe(
                this
            ) { res: BaseResponse<Unit> ->
                if (res.isSuccess) {
                    Logger.info(
                        "MobPush",
                        "绑定成功"
                    )
                }
            }
            // If the push service reports that it is stopped, it is restarted before notification
            // monitoring starts.
            MobPush.isPushStopped { result: Boolean? ->
                if (result!!) {
                    MobPush.restartPush()
                }
            }
            MobPush.startNotificationMonitor()
            // Passing false keeps notification clicks from launching this activity.
            MobPush.setClickNotificationToLaunchMainActivity(false)
        }

        // 订阅弹窗每天最多弹出一次
        val lastSubscribeTime = AppCacheStore.store.decodeLong("last_subscribe_dialog_time")
        // This compares calendar days, not elapsed time. A prompt at 23:59 still allows another
        // one at 00:01 the next day.
        if (DateUtil.formatDay(lastSubscribeTime) == DateUtil.formatDay(System.currentTimeMillis())) {
            return
        }
        // The timestamp is written before the state request, so the day counts as used even if the
        // request fails or the user is already subscribed.
        AppCacheStore.store.encode("last_subscribe_dialog_time", System.currentTimeMillis())

        val subscribeStateLiveData = subscribeRepository.getSubscribeState(DeviceRequestBody())
        subscribeStateLiveData.observe(
            this,
            { response: BaseResponse<SubscribeState?> ->
                if (!response.isSuccess) {
                    return@observe
                }

                // A successful response that carries no data ends here without a dialog.
                val data = response.data ?: return@observe
                val activity = this

                // 未订阅时弹出订阅提示
                if (data.subscribeState?.toInt() == 0) {
                    val subscribeAlertView = LayoutInflater.from(activity).inflate(
                        R.layout.subscribe_alert,
                        null
                    ) ?: return@observe
                    val dialog = AlertDialog.Builder(
                        activity,
                        R.style.SubscribeAlertBackgroundColor
                    ).setView(subscribeAlertView).create()
                    // Each button lookup tolerates a missing view, which leaves that button
                    // without a listener.
                    run {
                        val cancelSubscribeButton: View? = subscribeAlertView.findViewById(R.id.subscribe_cancel_btn)
                        cancelSubscribeButton?.setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                    run {
                        val subscribeButton: View? = subscribeAlertView.findViewById(R.id.subscribe_btn)
                        subscribeButton?.setOnClickListener {
                            Logger.track("SubscribeAlert", "user subscribe")
                            // The subscribe request is sent and the dialog is dismissed right
                            // away. The toast appears only if the response succeeds while the
                            // activity is still alive.
                            val subscribeStateLiveData = activity.getSubscribeRepository().operateSubscribe(
                                SubscribeOperate()
                            )
                            subscribeStateLiveData.observe(
                                activity
                            ) { res: BaseResponse<Unit?> ->
                                if (res.isSuccess) ToastUtil.show("订阅成功")
                            }
                            dialog.dismiss()
                        }
                    }
                    dialog.show()
                    Log.v("SubscribeAlert", "订阅弹窗弹出")
                }
            })
    }

    companion object {
        /**
         * Resets the bar's background and text colours and reassigns each tab's selector icon by
         * menu id. The controller, destination and arguments are not read, so every destination
         * gets the same styling. Menu items with other ids keep their current icon.
         */
        fun updateBottomNav(
            navView: BottomNavigationView,
            activity: MainActivity,
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            navView.setBackgroundColor(Color.WHITE)
            navView.itemTextColor = activity.resources.getColorStateList(R.color.main_text_selector)
            val menu = navView.menu
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                val itemId = item.itemId
                if (itemId == R.id.navigation_course) {
                    item.icon = ContextCompat.getDrawable(activity, R.drawable.main_course_selector)
                } else if (itemId == R.id.navigation_learn) {
                    item.icon = ContextCompat.getDrawable(activity, R.drawable.main_learn_selector)
                } else if (itemId == R.id.navigation_mine) {
                    item.icon = ContextCompat.getDrawable(activity, R.drawable.main_mine_selector)
                }
            }
        }
    }
}
