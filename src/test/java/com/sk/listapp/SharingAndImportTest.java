/*
 * Drives two entry screens through Robolectric shadows. FoxSharingActivity lists each share target
 * in the virtual space once per user and forwards the share to the pick. AppChooseAct shows a tips
 * dialog once, opens a file picker and hands a copy of the picked file to FoxAppInstaller. The
 * screens load on their own threads, so the tests run the main looper with Wait.until before
 * reading dialogs or started intents.
 */
package com.sk.listapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListAdapter;

import com.jalvonia.component.AppChooseAct;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.virtualapp.sandvxposed.Wait;
import lu.torrarix.Activity.FoxAppInstaller;

@RunWith(RobolectricTestRunner.class)
public class SharingAndImportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes pkg a host activity that accepts plain-text ACTION_SEND, then installs it into the
     * virtual space once for each given user; with users 0 and 1 the package later appears twice
     * in the share list.
     */
    private void shareTarget(String pkg, int... users) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        for (int user : users) VirtualCore.get().installPackage(pkg, "/nowhere/" + pkg + ".apk", user);
    }

    private static Intent share() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
    }

    @Test
    public void listsOneEntryPerUserAndHandsTheShareToThePick() throws Exception {
        // Three targets in all, com.one for users 0 and 1 and com.two for user 0, which is why the
        // dialog must hold 3 entries and entry 1 is com.one under user 1.
        shareTarget("com.one", 0, 1);
        shareTarget("com.two", 0);
        FoxSharingActivity a = Robolectric.buildActivity(FoxSharingActivity.class, share()).setup().get();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = dialog.getListView().getAdapter();
        assertEquals(3, entries.getCount());
        FoxSharingActivity.ShareItem second = (FoxSharingActivity.ShareItem) entries.getItem(1);
        assertEquals("com.one", second.componentName.getPackageName());
        assertEquals(1, second.getUserId());
        // Clicking entry 2, com.two, must start its ShareActivity with the original text extra and
        // finish the sharing screen.
        shadowOf(dialog).clickOnItem(2);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.two", "com.two.ShareActivity"), started.getComponent());
        assertEquals("hello", started.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aShareThatNothingTakesCloses() {
        // With no installed target, the screen has to finish on its own for the wait to return.
        FoxSharingActivity a = Robolectric.buildActivity(FoxSharingActivity.class, share()).setup().get();
        Wait.until(a::isFinishing);
    }

    @Test
    public void importShowsTheTipsThenPicksAndHandsTheFileToTheInstaller() throws Exception {
        AppChooseAct a = Robolectric.buildActivity(AppChooseAct.class).setup().get();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the tips must both record the tips flag and launch the picker; the wait
        // covers the picker being started on a later looper pass.
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertTrue(fuck.Flags.isSet("appchoose_act_tips"));
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://files/picked.apk");
        byte[] bytes = {9, 8, 7};
        // The content resolver serves these three bytes for the picked URI, so the installer's
        // path must name a file with exactly those bytes, showing the import copied the content.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Wait.until(a::isFinishing);
        Intent installer = shadowOf(a).getNextStartedActivity();
        assertEquals(FoxAppInstaller.class.getName(), installer.getComponent().getClassName());
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(installer.getStringExtra("path"))));
    }

    @Test
    public void aCancelledPickCloses() {
        // With the tips flag already set, setup opens the picker straight away, with no dialog to
        // confirm.
        fuck.Flags.enable("appchoose_act_tips");
        AppChooseAct a = Robolectric.buildActivity(AppChooseAct.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled result with no data must finish the activity at once, without any wait.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }
}
