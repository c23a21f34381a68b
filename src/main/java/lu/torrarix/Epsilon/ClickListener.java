/*
 * Handles the confirm button of the import tips dialog: it records the tips as seen, then starts a
 * system content picker whose result returns to AppChooseAct.
 */
package lu.torrarix.Epsilon;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalvonia.component.AppChooseAct;

import fuck.Flags;

/** Case 2: the import tips were read; the file picker opens. */
public final class ClickListener implements DialogInterface.OnClickListener {
    private final AppChooseAct activity;

    public ClickListener(int code, AppChooseAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is stored before the picker opens, so it stays set even if the pick is
        // cancelled.
        Flags.enable("appchoose_act_tips");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is allowed, and CATEGORY_OPENABLE limits the results to items that can be
        // opened as a stream.
        pick.setType("*/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(pick, AppChooseAct.REQUEST_CODE);
    }
}
