/*
 * Puts the count fixed at construction into the selected_count format string and sets the result
 * as the selector's title.
 */
package lu.torrarix.Epsilon;

import lu.torrarix.Activity.FoxAppSelector;

import io.virtualapp.sandvxposed.R;

/** Case 4: shows the number of selected apps as the title. */
public final class SelectionCountTask implements Runnable {
    private final int count;
    private final FoxAppSelector activity;

    public SelectionCountTask(int count, FoxAppSelector activity, int code) {
        this.count = count;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setTitle(activity.getString(R.string.selected_count, count));
    }
}
