/*
 * Runs one app-list action on a FoxAppSelector, chosen by the code given at construction. Any code
 * other than 0, 1, 2 or 4 does nothing.
 */
package lu.torrarix.Epsilon;

import android.widget.Toast;

import io.virtualapp.sandvxposed.R;
import lu.torrarix.Activity.FoxAppSelector;

/** App list: 1 the first load, 0 the load after a new intent, 4 a refresh's end, 2 an export's success. */
public final class ActivityRunnable implements Runnable {
    private final int code;
    private final FoxAppSelector activity;

    public ActivityRunnable(int code, FoxAppSelector activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
            // Codes 0 and 1 run the same reload.
            case 1:
                UiTask.reload(activity);
                break;
            case 4:
                // Stops the pull-to-refresh header's loading animation once the refresh has ended.
                activity.binding.refreshView.getHeaderLoadingView().stop();
                break;
            case 2:
                Toast.makeText(activity, R.string.export_done, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
