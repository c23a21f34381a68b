/*
 * Checks the app's services and launcher under Robolectric. WhiteService and FuxiForegroundService
 * must go foreground with fixed notification IDs, texts and PendingIntents, FozaServiceConnection
 * must pass only non-null binders to the connection it wraps, and SKDesktop must start the guard
 * service and the settings screen and then finish. Each result is read through the shadows of the
 * service, notification or activity.
 */
package io.virtualapp.sandvxposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.torrarix.lu.FozaServiceConnection;

import com.sk.desktop.SKDesktop;

import lu.torrarix.Activity.FozaSettingsActivity;
import lu.torrarix.Service.FuxiForegroundService;
import sk.quamelix.live.WhiteService;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void whiteServicePostsItsForegroundNotification() {
        Shadows.shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(),
                context.getDrawable(R.mipmap.ic_launcher));
        // Runs onCreate and then onStartCommand with flags 0 and start ID 1; the foreground
        // notification must exist after that.
        WhiteService service = Robolectric.buildService(WhiteService.class).create().startCommand(0, 1).get();
        Notification n = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals(17, Shadows.shadowOf(service).getLastForegroundNotificationId());
        assertEquals("这是标题", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("这是内容", n.extras.getString(Notification.EXTRA_TEXT));
        // The content PendingIntent must be created immutable.
        assertTrue(Shadows.shadowOf(n.contentIntent).isImmutable());
    }

    @Test
    public void serviceConnectionForwardsOnlyNonNullBinders() throws Exception {
        final IBinder[] got = new IBinder[1];
        ServiceConnection target = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                got[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        FozaServiceConnection connection = new FozaServiceConnection(target);
        ComponentName name = new ComponentName("a.b", "a.b.S");
        // A null binder is dropped, so the target's onServiceConnected is not reached and got[0]
        // stays null; the later call with a real Binder must arrive as that same instance.
        connection.connected(name, null, false);
        assertNull(got[0]);
        Binder binder = new Binder();
        connection.connected(name, binder, false);
        assertSame(binder, got[0]);
    }

    @Test
    public void guardServiceGoesForegroundOnItsChannel() throws Exception {
        // Only create is run here, so the service must go foreground from onCreate alone, without
        // a start command.
        FuxiForegroundService service = Robolectric.buildService(FuxiForegroundService.class).create().get();
        assertEquals(12580, Shadows.shadowOf(service).getLastForegroundNotificationId());
        Notification n = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals("foza_channel", n.getChannelId());
        assertEquals(android.R.mipmap.sym_def_app_icon, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Fuxi Guard Property", n.extras.getString(Notification.EXTRA_TITLE));
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The channel must exist in the notification manager, not only be named on the
        // notification.
        assertNotEquals(null, nm.getNotificationChannel("foza_channel"));
        assertEquals(SKDesktop.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Reads the foreground service type declared for the service in the manifest; the type the
        // service runs with must be non-zero and a subset of the declared bits, so running with
        // 0x10 against a declared 0x18 passes while 0x20 fails.
        int declared = context.getPackageManager().getServiceInfo(
                new ComponentName(context, FuxiForegroundService.class), 0).getForegroundServiceType();
        assertNotEquals(0, service.getForegroundServiceType());
        assertEquals(service.getForegroundServiceType(), declared & service.getForegroundServiceType());
    }

    @Test
    public void launcherStartsTheGuardAndTheSettings() {
        // Starts through the package's launch intent, so the manifest's launcher entry must
        // resolve to SKDesktop.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SKDesktop desktop = Robolectric.buildActivity(SKDesktop.class, launch).setup().get();
        assertEquals(FuxiForegroundService.class.getName(),
                Shadows.shadowOf(desktop).getNextStartedService().getComponent().getClassName());
        assertEquals(FozaSettingsActivity.class.getName(),
                Shadows.shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
        // The launcher screen must finish after handing off to the service and the settings
        // activity.
        assertTrue(desktop.isFinishing());
    }
}
