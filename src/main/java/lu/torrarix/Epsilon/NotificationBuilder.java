/*
 * Gathers a notification's properties in public fields and turns them into a platform Notification
 * through Notification.Builder. It uses the channel-aware constructor only from Android O and sets
 * the foreground-service behaviour only from Android S.
 */
package lu.torrarix.Epsilon;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Collects a notification's properties; icon and flags set on {@link #notification} before
 * {@link #build()} are carried into the result.
 */
public final class NotificationBuilder {
    public final Context context;
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public String category;
    public int foregroundServiceBehavior;
    public String channelId;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public Notification build() {
        // A channel id is passed to the builder only from Android O; earlier versions have no
        // channels, so channelId goes unused there.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setContentIntent(contentIntent)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setCategory(category)
                .setSmallIcon(notification.icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(foregroundServiceBehavior);
        }
        Notification result = builder.build();
        // OR-ing keeps the flags the platform builder set while adding those placed on the
        // template notification.
        result.flags |= notification.flags;
        return result;
    }
}
