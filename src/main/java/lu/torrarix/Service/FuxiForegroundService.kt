/*
 * Keeps this app's process in the foreground by posting an ongoing notification as soon as the
 * service is created. The companion builds that notification, which opens SKDesktop when tapped.
 * On Android O and later it first registers a notification channel and attaches the notification
 * to it. onCreate then passes the notification to startForeground, and binding is not supported.
 */
package lu.torrarix.Service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import com.sk.desktop.SKDesktop

import lu.torrarix.Epsilon.NotificationBuilder
import lu.torrarix.Epsilon.NotificationChannelHelper

class FuxiForegroundService : Service() {
    companion object {
        @JvmStatic
        fun createNotification(context: Context): Notification {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val intent = Intent(context, SKDesktop::class.java)
            // FLAG_IMMUTABLE is required for PendingIntents on apps targeting Android 12 and
            // later; request code 0 is enough because only one such intent is created.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val builder = NotificationBuilder(context)
            builder.contentIntent = pendingIntent
            val notification = builder.notification
            notification.icon = android.R.mipmap.sym_def_app_icon
            builder.contentTitle = "Fuxi Guard Property"
            builder.contentText = "This is a guardian farm."
            builder.priority = Notification.PRIORITY_HIGH
            notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
            builder.category = Notification.CATEGORY_SERVICE
            builder.foregroundServiceBehavior = Notification.FOREGROUND_SERVICE_DEFERRED
            // From Android O, a notification is only shown if its channel is created before the
            // notification is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.prepare()
                val channel = NotificationChannelHelper.create()
                NotificationChannelHelper.configure(channel)
                nm.createNotificationChannel(channel)
                builder.channelId = NotificationChannelHelper.CHANNEL_ID
            }
            return builder.build()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Used only in case of bound services.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // From Android 14, startForeground must be given a foreground service type, and here that
        // is the special-use type. Older versions use the two-argument form with the same
        // notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) startForeground(
            12580,
            createNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        ) else startForeground(12580, createNotification(this))
    }
}
