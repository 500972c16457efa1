/*
 * Opens the system settings page where the user can turn on notifications for this package. The
 * intent is launched through IntentUtils.safeStartActivity.
 */
package notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.tencent.liteav.superplayer.utils.IntentUtils

/**
 * Opens the system page where the user can switch on this app's notifications.
 */
class NotificationSettingsOpener {
    fun open(context: Context) {
        // Android 8.0 and later have a per-app notification page. Older versions fall back to the
        // app details page, addressed by a package: URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        IntentUtils.safeStartActivity(context, intent)
    }
}
