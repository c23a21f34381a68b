/*
 * Fills the installer with a batch's title and description and wires its two buttons. The right
 * button installs each listed phone package into the space through InstallerTask.install; the left
 * one gets a ClickHandler with code 3. Nothing happens if active is already false, for example
 * after InstallerTask's cleanup case has run.
 */
package lu.torrarix.Epsilon;

import android.content.pm.PackageManager;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import io.virtualapp.sandvxposed.R;
import kotlin.jvm.internal.Ref.ObjectRef;
import lu.torrarix.Activity.FoxAppInstaller;

/** Shows the batch's title and question; the right button installs all its packages. */
public final class UiUpdateTask implements Runnable {
    private final FoxAppInstaller activity;
    private final ObjectRef<?> tipText, description;
    private final TextView txtDetail;
    private final AtomicBoolean active;
    private final String[] packages;

    public UiUpdateTask(FoxAppInstaller activity, ObjectRef<?> tipText, TextView txtDetail, ObjectRef<?> description,
                        AtomicBoolean active, String[] packages) {
        this.activity = activity;
        this.tipText = tipText;
        this.txtDetail = txtDetail;
        this.description = description;
        this.active = active;
        this.packages = packages;
    }

    @Override
    public void run() {
        if (!active.get()) return;
        ((TextView) activity.findViewById(R.id.fozaAppTitle)).setText(String.valueOf(tipText.element));
        txtDetail.setText(String.valueOf(description.element));
        activity.showRightButton();
        activity.findViewById(R.id.btnLeft).setOnClickListener(new ClickHandler(activity, 3));
        // The package manager is fetched once here and captured by the install step, which
        // InstallerTask runs on a worker thread.
        final PackageManager pm = activity.getPackageManager();
        // The first package that throws stops the loop, and InstallerTask.install then shows the
        // failure message.
        activity.findViewById(R.id.btnRight).setOnClickListener(v -> InstallerTask.install(activity, () -> {
            for (String pkg : packages) PackageHelper.installInstalled(pm, pkg);
        }));
    }
}
