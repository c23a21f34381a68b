/*
 * Starts the foreground guard service, with startForegroundService from Android 8.0 (API 26) on
 * and startService before that, then opens the settings screen and closes itself.
 */
package com.sk.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import lu.torrarix.Activity.FozaSettingsActivity;
import lu.torrarix.Service.FuxiForegroundService;

/** The launcher: starts the guard service and opens the settings screen. */
public class SKDesktop extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent guard = new Intent(this, FuxiForegroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(guard);
        else startService(guard);
        startActivity(new Intent(this, FozaSettingsActivity.class));
        // finish() drops this screen from the back stack, so Back from settings does not return to
        // a blank activity.
        finish();
    }
}
