/*
 * Puts the installer into its empty state. It sets the empty-state title, clears the description
 * and detail, hides the right button and relabels the left button as back.
 */
package lu.torrarix.Epsilon;

import android.widget.Button;
import android.widget.TextView;

import io.virtualapp.sandvxposed.R;
import lu.torrarix.Activity.FoxAppInstaller;

/** Case 1: the installer's empty state, with only a back button. */
public final class ErrorViewTask implements Runnable {
    private final TextView txtTitle, txtDetail, txtDesp;
    private final FoxAppInstaller activity;
    private final Button btnLeft;

    public ErrorViewTask(TextView txtTitle, FoxAppInstaller activity, TextView txtDetail, TextView txtDesp,
                         Button btnLeft, int code) {
        this.txtTitle = txtTitle;
        this.activity = activity;
        this.txtDetail = txtDetail;
        this.txtDesp = txtDesp;
        this.btnLeft = btnLeft;
    }

    @Override
    public void run() {
        txtTitle.setText(R.string.empty_state);
        txtDesp.setText("");
        txtDetail.setText("");
        activity.hideRightButton();
        btnLeft.setText(R.string.back);
        // A new ClickHandler with code 3 replaces any earlier listener on the left button, so it
        // now only goes back.
        btnLeft.setOnClickListener(new ClickHandler(activity, 3));
    }
}
