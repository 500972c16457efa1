/*
 * Wraps MobPush in a lazily created singleton. Construction initializes MobSDK with the
 * application context and creates a PushReceiver; for an Application context it also calls
 * refreshState on each activity start. registerReceiver hands that receiver to MobPush at most
 * once. The receiver wraps each arrived or opened notification's extras in a PushMessage and posts
 * it to a main-looper Handler as what 0 or 1, so the synchronized notify methods call every added
 * listener on the main thread. An opened notification's pushData extra is also decoded from JSON
 * and used to navigate through TheRouter.
 */
package push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.Pair
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver
import com.zenvetia.jixiang.push.PushResponse
import com.zenvetia.jixiang.study.response.PlayTokenResponse
import com.therouter.TheRouter
import app.util.Logger
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class PushManager private constructor(context: Context?) {
  private val registered = AtomicBoolean(false)
  private val listeners = LinkedList<PushMessageListener>()
  private val pairStates = HashMap<Pair<String,String>,Boolean>()

  private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
      activity: Activity,
      savedInstanceState: Bundle?,
    ) {}

    override fun onActivityStarted(activity: Activity) {
      refreshState(activity.applicationContext)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(
      activity: Activity,
      outState: Bundle,
    ) {}

    override fun onActivityDestroyed(activity: Activity) {}
  }

  private var receiver: MobPushReceiver? = null

  private val context: Context

  private val handler: Handler

  init {
    // A null context throws IllegalArgumentException out of getInstance, and instance stays null
    // so a later call can retry.
    require(context != null) { "param context could not be null" }
    this.context = context.applicationContext
    handler = Handler(
      Looper.getMainLooper()
    ) {msg-> handleMessage(msg) }
    MobSDK.init(this.context)
    initReceiver()
    // Only an Application can register lifecycle callbacks, so other context types skip
    // activity-start tracking.
    if (this.context is Application) {
      this.context.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
  }

  @Synchronized
  fun addListener(listener: PushMessageListener) {
    // contains uses equals, so adding the same listener again changes nothing.
    if (!listeners.contains(listener)) listeners.add(listener)
  }

  fun initReceiver() {
    receiver = PushReceiver()
  }

  @Synchronized
  fun notifyClick(message: PushMessage) {
    for (listener in listeners) listener.onNotificationClick(message)
  }

  @Synchronized
  fun notifyReceive(message: PushMessage) {
    for (listener in listeners) listener.onNotificationReceive(message)
  }

  fun registerReceiver() {
    // getAndSet lets only the first caller add the receiver, even when calls are concurrent; later
    // calls return at once.
    if (registered.getAndSet(true)) return
    MobPush.addPushReceiver(receiver)
  }

  fun refreshState(context: Context) {
    val state = NotificationManagerCompat.from(context.applicationContext)
    val current = state.areNotificationsEnabled()
    for (entry in pairStates.entries) {
      val previous = entry.value ?: continue
      if (current == previous) {
      }
    }
  }

  private fun handleMessage(msg: Message): Boolean {
    // The codes match those posted by PushReceiver: 0 for an arrived notification, 1 for an opened
    // one. Any other code is ignored.
    when (msg.what) {
      0 -> notifyReceive(msg.obj as PushMessage)
      1 -> notifyClick(msg.obj as PushMessage)
    }
    return false
  }

  class PushReceiver : MobPushReceiver {
    override fun onCustomMessageReceive(
      context: Context,
      message: MobPushCustomMessage,
    ) {
      Log.d("Mob UnityPush", "onCustomMessageReceive:" + message)
    }

    override fun onNotifyMessageReceive(context:Context, mobMsg:MobPushNotifyMessage,) {
      Log.d("Mob UnityPush", "MobPush onNotifyMessageReceive:" + mobMsg)
      // If no PushManager has been created yet, instance is null and the event is dropped without
      // reaching the listeners.
      instance?.run { handler.obtainMessage(0, PushMessage().apply { extras = mobMsg.extrasMap }).sendToTarget() }
    }

    override fun onNotifyMessageOpenedReceive(
      context: Context,
      mobMsg: MobPushNotifyMessage
    ) {
      Log.d("Mob UnityPush", "MobPush onNotifyMessageOpenedReceive:" + mobMsg);
      instance?.run { handler.obtainMessage(1, PushMessage().apply { extras = mobMsg.extrasMap }).sendToTarget() }
      // Only entries keyed pushData trigger navigation. Their value is JSON whose data field is
      // itself JSON, decoded again as PlayTokenResponse.
      for (entry in mobMsg.extrasMap.entries) {
        if ("pushData" == entry.key) {
          var pushResponse: PushResponse = Gson().fromJson(entry.value, PushResponse::class.java)

          Logger.d("Mob UnityPush", "解析后Gson对应数据：pushResponse Data: ${pushResponse.data}")
          Logger.d("Mob UnityPush", "解析后Gson对应数据：pushResponse type: ${pushResponse.type}")


          // A payload without data opens nothing.
          var playTokenResponse = Gson().fromJson(
            pushResponse.data,
            PlayTokenResponse::class.java,
          ) ?: continue
          Logger.d("Mob UnityPush", "解析后Gson对应数据：name: ${playTokenResponse.getLessonName()}")
          Logger.d("Mob UnityPush", "解析后Gson对应数据：studentH5URL: ${playTokenResponse.studentH5URL}")


          // Navigation uses the receiver's context, and the page gets the decoded URL and lesson
          // name as loadUrl and loadTitle.
          TheRouter.build("http://zenvetia.com/jixiang/webview")
            .withString("loadUrl", playTokenResponse.studentH5URL)
            .withString("loadTitle", playTokenResponse.getLessonName())
            .navigation(context)
        }
      }

    }

    override fun onAliasCallback(
      context: Context,
      alias: String,
      operation: Int,
      errorCode: Int,
    ) {
      Log.d("Mob UnityPush", "onAliasCallback:" + alias + "  " + operation + "  " + errorCode)
    }

    override fun onTagsCallback(
      context: Context,
      tags: Array<String>,
      operation: Int,
      errorCode: Int,
    ) {
      Log.d("Mob UnityPush", "onTagsCallback:" + operation + "  " + errorCode)
    }
  }

  companion object {
    @Volatile
    private var instance: PushManager? = null

    fun getInstance(context: Context?): PushManager? {
      if (instance == null) {
        synchronized(PushManager::class.java) {
          if (instance == null) {
            instance = PushManager(context)
          }
        }
      }
      return instance
    }
  }
}
