package lu.torrarix.Epsilon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Makes the guard service's channel "foza_channel"; the caller registers it. */
public final class NotificationChannelHelper {
    public static final String CHANNEL_ID = "foza_channel";

    /** Nothing has to be set up before the channel is made. */
    public static void prepare() {
    }

    public static NotificationChannel create() {
        return new NotificationChannel(CHANNEL_ID, "Foza", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configure(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setShowBadge(false);
    }
}
