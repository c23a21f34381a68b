package lu.torrarix.Epsilon;

import android.content.DialogInterface;

/** The button listener that just closes its dialog. */
public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
