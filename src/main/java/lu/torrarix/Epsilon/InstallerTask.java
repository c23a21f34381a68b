package lu.torrarix.Epsilon;

import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import io.virtualapp.sandvxposed.R;
import lu.torrarix.Activity.FoxAppInstaller;

/** Case 0: handles the installer's starting intent off the UI thread; 1: cleans up after it. */
public final class InstallerTask implements Runnable {
    /** An install step that may fail. */
    public interface Work {
        void run() throws Exception;
    }

    private final FoxAppInstaller activity;
    private final int code;

    public InstallerTask(FoxAppInstaller activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 0) {
            activity.handleIntent(activity.getIntent());
        } else {
            activity.active.set(false);
            File[] copies = UriResolver.importDir(activity).listFiles();
            if (copies != null) for (File f : copies) f.delete();
        }
    }

    /**
     * Runs the install off the UI thread with back refused meanwhile; the end shows the result,
     * a failure shows the error.
     */
    public static void install(final FoxAppInstaller activity, final Work work) {
        if (!activity.running.compareAndSet(false, true)) return;
        activity.hideRightButton();
        final Button btnLeft = activity.findViewById(R.id.btnLeft);
        btnLeft.setEnabled(false);
        new Thread(() -> {
            try {
                work.run();
                activity.running.set(false);
                activity.runOnUiThread(() -> {
                    ((TextView) activity.findViewById(R.id.txtAppUpdateDesp)).setText(R.string.install_done);
                    btnLeft.setEnabled(true);
                });
            } catch (Exception e) {
                activity.running.set(false);
                final String message = activity.getString(R.string.install_failed) + ": " + e.getMessage();
                activity.runOnUiThread(() -> activity.showError(message));
            }
        }).start();
    }
}
