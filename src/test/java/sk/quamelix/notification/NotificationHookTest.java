/*
 * Robolectric tests for SKVPackageNotificationHook. They check that it reposts a package's
 * notifications through the app's NotificationManager on a channel named after the package. They
 * also check that it drops notifications of a package with a stored ban, cancels by tag and id,
 * and removes a package's channel and ban. Before each test, newProcess resets static state so
 * every test sees an uninitialized hook, an empty silentapps blacklist and an unread auto-run
 * flag. The auto-run test also calls it directly to model a restart.
 */
package sk.quamelix.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import sk.quamelix.live.AutoRunUtils;
import sk.quamelix.manager.silentapps;
import sk.quamelix.provider.BanNotificationProvider;

@RunWith(RobolectricTestRunner.class)
public class NotificationHookTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void newProcess() throws Exception {
        // Cleared so each test sees the hook uninitialized, which the stored-ban test relies on.
        SKVPackageNotificationHook.is_innitialize = false;
        silentapps.notifyBlackList.clear();
        for (String name : new String[]{"isChecked", "canAutoRun"}) {
            Field f = AutoRunUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            // Both fields are static, hence the null target. isChecked becomes false and
            // canAutoRun true, since only "canAutoRun" matches.
            f.setBoolean(null, name.equals("canAutoRun"));
        }
    }

    private Notification source(String title) {
        // The source uses channel "x" and is ongoing, so the first test can see the channel
        // replaced and the flag carried over.
        return new Notification.Builder(app, "x").setContentTitle(title).setContentText("text of " + title)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setOngoing(true).build();
    }

    @Test
    public void repostsOnThePackagesChannelWithTitleTextAndFlags() {
        assertTrue(new SKVPackageNotificationHook().ProcessNotificationWithoutTag("com.a", 5, source("A")));
        Notification n = shadowOf(nm).getNotification(5);
        assertEquals("com.a", n.getChannelId());
        assertEquals("A", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text of A", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Reposting also created a channel whose id is the package name.
        assertEquals("com.a", nm.getNotificationChannel("com.a").getId());
    }

    @Test
    public void storedBanOfTheFirstCallerDropsItsNotifications() {
        // The ban is stored before the hook exists, so it must be picked up when the hook first
        // handles this package.
        BanNotificationProvider.save(app, "com.banned", "1");
        SKVPackageNotificationHook hook = new SKVPackageNotificationHook();
        assertTrue(hook.ProcessNotificationWithTag("com.banned", "t", 1, source("B")));
        // The call still reports true although nothing was posted, and it adds the package to the
        // blacklist.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(silentapps.notifyBlackList.contains("com.banned"));
    }

    @Test
    public void cancelByTagRemovesOnlyThatOne() {
        SKVPackageNotificationHook hook = new SKVPackageNotificationHook();
        // All three use id 1 but differ by tag ("one", "two", none), so they coexist as separate
        // notifications.
        hook.ProcessNotificationWithTag("com.a", "one", 1, source("1"));
        hook.ProcessNotificationWithTag("com.a", "two", 1, source("2"));
        hook.ProcessNotificationWithoutTag("com.a", 1, source("untagged"));
        assertTrue(hook.ProcessCancelNotificationWithTag("com.a", "one", 1));
        assertNull(shadowOf(nm).getNotification("one", 1));
        // A null tag cancels only the untagged notification. "two" survives until
        // ProcessRemoveAll.
        assertTrue(hook.ProcessCancelNotificationWithTag("com.a", null, 1));
        assertNull(shadowOf(nm).getNotification(null, 1));
        assertEquals("2", shadowOf(nm).getNotification("two", 1).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(hook.ProcessRemoveAll("com.a"));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void cleanPackageDeletesTheChannelAndTheBan() {
        SKVPackageNotificationHook hook = new SKVPackageNotificationHook();
        hook.ProcessNotificationWithoutTag("com.c", 2, source("C"));
        BanNotificationProvider.save(app, "com.c", "1");
        assertTrue(hook.CleanPackage("com.c"));
        assertNull(nm.getNotificationChannel("com.c"));
        assertNull(BanNotificationProvider.getString(app, "com.c"));
    }

    @Test
    public void autoRunFlagIsReadOncePerProcess() throws Exception {
        // No flag is stored yet, so the first read gives true and is cached. disableWakeUp changes
        // storage, but the cached true remains until newProcess clears isChecked. The next read
        // then sees false. Re-enabling and resetting again gives true.
        assertTrue(AutoRunUtils.chkIsCanAutoRun());
        AutoRunUtils.disableWakeUp();
        assertTrue(AutoRunUtils.chkIsCanAutoRun());
        newProcess();
        assertFalse(AutoRunUtils.chkIsCanAutoRun());
        AutoRunUtils.enableWakeUp();
        newProcess();
        assertTrue(AutoRunUtils.chkIsCanAutoRun());
    }
}
