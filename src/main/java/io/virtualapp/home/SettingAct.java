/*
 * Builds its whole screen from a single Switch. The switch state is read once from the stored
 * autoRunFlag at creation, and each flip calls AutoRunUtils to turn wake-up on or off.
 */
package io.virtualapp.home;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Switch;

import io.virtualapp.sandvxposed.R;
import sk.quamelix.live.AutoRunUtils;
import sk.quamelix.provider.BanNotificationProvider;

/** More options: whether the apps of the space may start by themselves. */
public class SettingAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.more_options);
        Switch autoRun = new Switch(this);
        autoRun.setText(R.string.auto_run);
        // Checked only when no autoRunFlag is stored; any stored value, whatever it is, shows the
        // switch off.
        autoRun.setChecked(BanNotificationProvider.getString(this, "autoRunFlag") == null);
        // The listener is attached after setChecked, so the initial state does not trigger
        // enableWakeUp or disableWakeUp.
        autoRun.setOnCheckedChangeListener((v, checked) -> {
            if (checked) AutoRunUtils.enableWakeUp();
            else AutoRunUtils.disableWakeUp();
        });
        setContentView(autoRun);
    }
}
