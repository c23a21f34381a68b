/*
 * One listener class for several screens: the code picks the action and the constructor only fixes
 * the activity type. Code 1 casts the activity to FoxAppSelector, so it needs the constructor that
 * takes one.
 */
package lu.torrarix.Epsilon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvonia.component.AppChooseAct;

import lu.torrarix.Activity.FoxAppInstaller;
import lu.torrarix.Activity.FoxAppSelector;

/**
 * 0: the module manager's button imports a module's APK; 1: the app list's button installs the
 * selected apps into the space; 3: back.
 */
public final class ClickHandler implements View.OnClickListener {
    private final int code;
    private final Activity activity;

    public ClickHandler(int code, FoxAppSelector activity) {
        this.code = code;
        this.activity = activity;
    }

    public ClickHandler(FoxAppInstaller activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                activity.startActivity(new Intent(activity, AppChooseAct.class));
                break;
            case 1: {
                FoxAppSelector selector = (FoxAppSelector) activity;
                // With nothing selected the click does nothing, so the installer is never opened
                // with an empty list.
                if (selector.selectedPackages.isEmpty()) return;
                // The selection is passed as a String array under IntentParser.EXTRA_PATHS, in the
                // iteration order of selectedPackages.
                activity.startActivity(new Intent(activity, FoxAppInstaller.class)
                        .putExtra(IntentParser.EXTRA_PATHS, selector.selectedPackages.toArray(new String[0])));
                break;
            }
            case 3:
                // Going through onBackPressed runs the activity's own back handling.
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }
}
