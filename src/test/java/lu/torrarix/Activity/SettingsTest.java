/*
 * Robolectric tests for the settings screen, a RecyclerView whose adapter holds 17 rows. The
 * helpers lay the list out at a fixed size so every row has a view holder, then fetch a row, or
 * the switch inside it, by adapter position. The tests check that switches show and store entries
 * in Flags and the engine_config preferences. They also check that the auto-run option keeps its
 * state across reopened screens, and that long presses on given rows start activities, show a
 * dialog, send a broadcast or finish the screen.
 */
package lu.torrarix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fuck.Flags;
import io.virtualapp.home.SettingAct;
import io.virtualapp.sandvxposed.R;
import io.virtualapp.sandvxposed.Wait;
import sk.quamelix.provider.BanNotificationProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static FozaSettingsActivity start() {
        return Robolectric.buildActivity(FozaSettingsActivity.class).setup().get();
    }

    private static View row(FozaSettingsActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.FozaSettings);
        // Without a measure and layout pass no view holders are bound. A 10000-pixel height leaves
        // room for all 17 rows, so findViewHolderForAdapterPosition does not return null for later
        // positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static SwitchCompat switchOf(FozaSettingsActivity a, int position) {
        return row(a, position).findViewById(R.id.sw_setting);
    }

    @Test
    public void switchesShowAndKeepTheirFlags() {
        // The flag is set before the activity starts, and the test expects row 6 to show it as
        // checked.
        Flags.enable("expose_gapps");
        FozaSettingsActivity a = start();
        assertEquals(17, a.getAdapter().getItemCount());
        assertTrue(switchOf(a, 6).isChecked());
        assertFalse(switchOf(a, 4).isChecked());
        switchOf(a, 4).performClick();
        // The wait covers a write that may land after the click returns. It requires both the
        // in-memory flag and the stored preference.
        Wait.until(() -> Flags.isSet("merge_in_one") && RuntimeEnvironment.getApplication()
                .getSharedPreferences("engine_config", 0).getBoolean("merge_in_one", false));
        // A freshly started activity must show row 4 checked, so the state is read back from
        // storage, not only kept in the first screen.
        assertTrue(switchOf(start(), 4).isChecked());
        // Two clicks on row 8 check that the switch turns "domain_filter_t" both on and off.
        switchOf(a, 8).performClick();
        Wait.until(() -> Flags.isSet("domain_filter_t"));
        switchOf(a, 8).performClick();
        Wait.until(() -> !Flags.isSet("domain_filter_t"));
    }

    @Test
    public void moreOptionsShowTheStoredAutoRunState() {
        FozaSettingsActivity a = start();
        row(a, 9).performLongClick();
        // The intent that the long press started is replayed to build the options screen, since
        // Robolectric only records the launch.
        Intent options = shadowOf(a).getNextStartedActivity();
        Switch autoRun = autoRunSwitch(Robolectric.buildActivity(SettingAct.class, options).setup().get());
        assertTrue(autoRun.isChecked());
        autoRun.performClick();
        // Building the screen again from the same intent shows the switch off, proving the click
        // was stored.
        Switch reopened = autoRunSwitch(Robolectric.buildActivity(SettingAct.class, options).setup().get());
        assertFalse(reopened.isChecked());
        reopened.performClick();
        // After switching it back on, no "autoRunFlag" value remains, so the enabled state is
        // expected to be the key's absence.
        assertNull(BanNotificationProvider.getString(a, "autoRunFlag"));
    }

    private static Switch autoRunSwitch(SettingAct options) {
        // The switch is expected to be the first child of the content view.
        return (Switch) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void longPressesActOnTheirRows() {
        FozaSettingsActivity a = start();
        // A plain click on row 13 must do nothing. Only its long press acts.
        row(a, 13).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a).getNextStartedActivity());

        row(a, 0).performLongClick();
        Intent modules = shadowOf(a).getNextStartedActivity();
        assertEquals(FoxAppSelector.class.getName(), modules.getComponent().getClassName());
        assertTrue(modules.getBooleanExtra("xposedmodule", false));

        row(a, 13).performLongClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The resource text uses "##" where the dialog shows line breaks.
        assertEquals(a.getString(R.string.about_info).replace("##", "\n"), shadowOf(about).getMessage().toString());

        row(a, 15).performLongClick();
        // get(0) assumes this is the first broadcast the application sent during the test.
        assertEquals("lu.torrarix.refresh.app.list",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(a.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        android.view.ViewGroup screen = (android.view.ViewGroup) a.findViewById(R.id.fab).getParent();
        int views = screen.getChildCount();
        a.findViewById(R.id.fab).performClick();
        // The snackbar is appended to the fab's parent, so it lands at index views once the count
        // grows by one.
        Wait.until(() -> screen.getChildCount() == views + 1);
        assertTrue(screen.getChildAt(views) instanceof com.google.android.material.snackbar.Snackbar.SnackbarLayout);

        row(a, 16).performLongClick();
        assertTrue(a.isFinishing());
    }
}
