package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may post notifications.
 */
class NotificationPermissionChecker {
    fun isEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
