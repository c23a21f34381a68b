/*
 * Does one of two jobs chosen by its code, and each constructor fills only the fields its job
 * needs. Code 1 sets the version line and appends a warning to the detail text. Any other code
 * looks up the first package's icon and posts it to the installer's image switcher on the UI
 * thread.
 */
package lu.torrarix.Epsilon;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import io.virtualapp.sandvxposed.R;
import kotlin.jvm.internal.Ref.ObjectRef;
import lu.torrarix.Activity.FoxAppInstaller;

/**
 * Case 2 (off the UI thread): loads the first package's icon into the installer. Case 1: shows the
 * batch's app names with the native-library warning.
 */
public final class BatchTask implements Runnable {
    private final int code;
    private final FoxAppInstaller activity;
    /**
     * Checked on the UI thread just before the icon is set, so clearing it after the lookup has
     * started still blocks the update.
     */
    private AtomicBoolean active;
    private String[] packages;
    private PackageManager pm;
    private TextView txtDetail;
    private String warning;
    private ObjectRef<?> viewText;

    public BatchTask(AtomicBoolean active, FoxAppInstaller activity, String[] packages, PackageManager pm, int code) {
        this.active = active;
        this.activity = activity;
        this.packages = packages;
        this.pm = pm;
        this.code = code;
    }

    public BatchTask(TextView txtDetail, String warning, FoxAppInstaller activity, ObjectRef<?> viewText, int code) {
        this.txtDetail = txtDetail;
        this.warning = warning;
        this.activity = activity;
        this.viewText = viewText;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 1) {
            ((TextView) activity.findViewById(R.id.fozaAppVersion)).setText(String.valueOf(viewText.element));
            // The newline puts the warning on its own line, and append keeps the existing detail
            // text.
            txtDetail.append("\n" + warning);
            return;
        }
        try {
            // Only the first package's icon is used, so packages must hold at least one name. An
            // unknown package throws NameNotFoundException, which leaves the current icon in
            // place.
            final Drawable icon = pm.getApplicationIcon(packages[0]);
            activity.runOnUiThread(() -> {
                if (active.get() && activity.imageSwitcher != null) activity.imageSwitcher.setImageDrawable(icon);
            });
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
