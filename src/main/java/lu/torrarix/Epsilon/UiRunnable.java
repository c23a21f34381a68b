/*
 * Shows a dialog that lists the share targets from the adapter. Picking one starts a copy of the
 * shared intent, aimed at that target's component, inside the virtual space as the target's user,
 * then finishes the activity. Cancelling the dialog also finishes the activity.
 */
package lu.torrarix.Epsilon;

import android.app.AlertDialog;
import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;
import com.sk.listapp.FoxSharingActivity;

/** Case 1: offers the share targets; the one picked gets the shared intent in the space. */
public final class UiRunnable implements Runnable {
    private final FoxSharingActivity activity;
    private final FoxSharingActivity.ShareAdapter adapter;
    private final Intent intent;

    public UiRunnable(FoxSharingActivity activity, FoxSharingActivity.ShareAdapter adapter, Intent intent, int code) {
        this.activity = activity;
        this.adapter = adapter;
        this.intent = intent;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setAdapter(adapter, (dialog, which) -> {
                    FoxSharingActivity.ShareItem item = (FoxSharingActivity.ShareItem) adapter.getItem(which);
                    // Copying the intent leaves the stored one unchanged, so the component is set
                    // only on the copy.
                    VirtualCore.get().startActivity(new Intent(intent).setComponent(item.getComponentName()), item.getUserId());
                    activity.finish();
                })
                .setOnCancelListener(dialog -> activity.finish())
                .show();
    }
}
