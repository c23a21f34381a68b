/*
 * Runs as a started foreground service whose only work is posting one persistent notification that
 * uses the app's own icon. Each start command creates the channel on Android O and later, builds
 * the notification, posts it under id 17 and promotes the service to the foreground with the same
 * id. Destroying the service drops the foreground state and removes that notification.
 */
package sk.quamelix.live;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class WhiteService extends Service {

    private static final String TAG=WhiteService.class.getSimpleName();
    private static final int NOTIFICATION_FLAG = 17;

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported, so the service has to be started, and any bind request throws.
        Log.d(TAG, "onBind");
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists on each start does not fail, and the
            // system keeps the importance the channel was first created with.
            NotificationChannel channel = new NotificationChannel("Saurik Background", "Saurik Background", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setDescription("Saudis background notification service.");
            manager.createNotificationChannel(channel);
        }
        Intent flagIntent = new Intent(WhiteService.this,WhiteService.class);
        // Tapping the notification targets this same service, which runs onStartCommand again and
        // reposts the notification.
        PendingIntent indent = PendingIntent.getService(WhiteService.this,0,flagIntent,PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Icon icon = null;
        Bitmap bitmap = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // The launcher icon's bitmap serves as the large icon, and on Android M and later also as
        // the small icon.
        bitmap=((BitmapDrawable)packageManager.getApplicationIcon(applicationInfo)).getBitmap();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            icon = Icon.createWithBitmap(bitmap);
        builder.setContentIntent(indent).
                setTicker("您有一个notification").
                setContentTitle("这是标题");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) builder.setSmallIcon(icon);
        builder.setLargeIcon(bitmap).
                setContentText("这是内容").
                setContentIntent(indent).
                setWhen(System.currentTimeMillis()).
                setDefaults(Notification.DEFAULT_VIBRATE).
                setPriority(Notification.PRIORITY_HIGH);

        Notification notification = builder.build();
        // Assigning defaults after build replaces the vibrate default set on the builder with
        // sound only.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags|=Notification.FLAG_AUTO_CANCEL;
        // The ongoing and no-clear flags keep the notification from being swiped away or cleared
        // in bulk.
        notification.flags|=Notification.FLAG_ONGOING_EVENT;
        notification.flags|=Notification.FLAG_NO_CLEAR;
        manager.notify(NOTIFICATION_FLAG, notification);
        // Reusing id 17 makes the foreground notification the same entry as the one just posted,
        // not a second one.
        startForeground(NOTIFICATION_FLAG, notification);
        Log.d(TAG, "onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        Log.d(TAG,"onDestroy");
    }
}
