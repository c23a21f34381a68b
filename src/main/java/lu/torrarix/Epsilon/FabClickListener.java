/*
 * Deletes the privacy log file, reloads the privacy list and confirms with a toast. Any code other
 * than 1 makes the click do nothing.
 */
package lu.torrarix.Epsilon;

import android.view.View;
import android.widget.Toast;

import io.virtualapp.sandvxposed.R;
import lu.torrarix.Activity.FozaPrivacyActivity;

/** Case 1: the privacy screen's button clears the log and shows the emptied list. */
public final class FabClickListener implements View.OnClickListener {
    private final int code;
    private final FozaPrivacyActivity activity;

    public FabClickListener(int code, FozaPrivacyActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (code != 1) return;
        PrivacyRepository.logFile().delete();
        // Reloading after the delete makes the list show the emptied log instead of stale items.
        activity.loadPrivacyItems();
        Toast.makeText(activity, R.string.privacy_cleared, Toast.LENGTH_SHORT).show();
    }
}
