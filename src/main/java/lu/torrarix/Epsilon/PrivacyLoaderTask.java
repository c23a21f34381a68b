package lu.torrarix.Epsilon;

import lu.torrarix.Activity.FozaPrivacyActivity;

/** Loads the privacy log off the UI thread; code 1 is the first load, 0 a new intent's. */
public final class PrivacyLoaderTask implements Runnable {
    private final FozaPrivacyActivity activity;
    private final int code;

    public PrivacyLoaderTask(FozaPrivacyActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.loadPrivacyItems();
    }
}
