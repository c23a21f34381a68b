/*
 * Builds a plain Dialog around the pull_to_refresh layout and ties its loading view to the
 * dialog's lifetime.
 */
package lu.torrarix.Epsilon;

import android.app.Activity;
import android.app.Dialog;

import com.jalvonia.component.zcutil.CustomLoadingView;

import io.virtualapp.sandvxposed.R;

public final class DialogHelper {
    /** A dialog that shows the running loading view. */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.pull_to_refresh);
        CustomLoadingView view = dialog.findViewById(R.id.loading_view);
        // The animation starts only when the dialog is shown, not while it is built, and stops on
        // dismiss.
        dialog.setOnShowListener(d -> view.start());
        dialog.setOnDismissListener(d -> view.stop());
        return dialog;
    }
}
