/*
 * Sets up push handling once per process. The first instance stores the application context in the
 * companion, registers the PushManager receiver with MobPush and requests the registration id. A
 * non-empty id is stored as token, and tokenListener is then added to the manager. tokenListener
 * ignores receive and click events while token is null or empty; otherwise it splits the message's
 * spushMsgSrcId extra and hands the pieces to showNotification. fetchToken gives callers the same
 * id through their own TokenCallback.
 */
package push

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import com.mob.pushsdk.MobPush
import app.util.Logger

class PushInitializer(context: Context) {

  init {
    // Only the first construction does setup; later instances skip it because the companion
    // context is already set.
    if (PushInitializer.context == null) {
      PushInitializer.context = context.applicationContext
      val manager: PushManager? = PushManager.getInstance(PushInitializer.context)
      manager?.registerReceiver()
      fetchRegistrationId { id -> onTokenReceived(id) }
    }
  }

  fun registerListener(listener: PushMessageListener?) {
    listener?.let { PushManager.getInstance(context)?.addListener(it) }
  }

  fun fetchToken(listener: TokenCallback?) {
    fetchRegistrationId { id -> notifyToken(listener, id) }
  }

  /**
   * The id arrives asynchronously, so listener registration waits for it here; a null or empty id
   * leaves token unset and registers nothing.
   */
  private fun onTokenReceived(newToken: String?) {
    if (newToken != null && newToken.isNotEmpty()) {
      token = newToken
      registerIfReady()
    }
  }

  /**
   * Does nothing before the first construction stores context; repeat calls do no harm because
   * addListener skips a listener already present.
   */
  fun registerIfReady() {
    if (context != null) {
      registerListener(tokenListener)
    }
  }

  companion object {
    private var context: Context? = null
    private var token: String? = null

    private val tokenListener = object : PushMessageListener {
      override fun onNotificationClick(message: PushMessage) {
        Log.d("Mob UnityPush", "PushMessageListener#onNotificationClick()")
        val currentToken = token ?: return
        if (currentToken.isEmpty()) return
        handleMessageData(context, currentToken, message.extras, false, true)
      }

      override fun onNotificationReceive(message: PushMessage) {
        Log.d("Mob UnityPush", "PushMessageListener#onNotificationReceive()")
        val currentToken = token ?: return
        if (currentToken.isEmpty()) return
        handleMessageData(context, currentToken, message.extras, true, false)
      }
    }

    fun fetchRegistrationId(listener: TokenCallback?) {
      MobPush.getRegistrationId { id -> notifyRegistrationId(listener, id) }
    }

    private fun notifyRegistrationId(
      listener: TokenCallback?,
      id: String?,
    ) {
      Logger.d("PUSH_TOKEN", "mob $id")
      listener?.onToken(id)
    }

    private fun getStoredValue(
      context: Context?,
      key: String?,
    ): String? = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)

    private fun notifyToken(
      listener: TokenCallback?,
      newToken: String?,
    ) {
      Logger.d("PUSH_TOKEN", "token is $newToken")
      listener?.onToken(newToken)
    }

    private fun showNotification(
      context: Context?,
      token: String?,
      stored: String?,
      text: String?,
      title: String?,
      foreground: Boolean,
      openApp: Boolean,
    ) {
    }

    private fun handleMessageData(
      context: Context?,
      token: String?,
      data: Map<String, String>?,
      foreground: Boolean,
      openApp: Boolean,
    ) {
      val rawId = data!!["spushMsgSrcId"]
      if (TextUtils.isEmpty(rawId)) return
      // Underscores and spaces both split the id: "42_promo" gives id "42" and text "promo", and
      // text is also the preference key that is looked up.
      val parts = rawId!!.replace("_".toRegex(), " ").split(" ").toTypedArray()
      val id = parts[0]
      val text = parts[1]
      showNotification(context, token, getStoredValue(context, text), text, id, foreground, openApp)
    }
  }
}
