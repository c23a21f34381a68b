/*
 * Fills the installer screen from values held in Kotlin ObjectRef holders: title, version text,
 * detail text and icon. It then wires the left button to go back and the right button to install
 * the file at filePath through InstallerTask.
 */
package lu.torrarix.Epsilon;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import io.virtualapp.sandvxposed.R;
import kotlin.jvm.internal.Ref.ObjectRef;
import lu.torrarix.Activity.FoxAppInstaller;

/** Shows an APK's name, versions, size and icon; the right button installs it. */
public final class ApkInfoTask implements Runnable {
    private final FoxAppInstaller activity;
    /**
     * Shared holders whose elements are read only when run() executes, so they must be filled
     * before this task runs. title and detail go through String.valueOf; icon is cast to Drawable.
     */
    private final ObjectRef<?> title, detail, icon;
    private final TextView txtDetail;
    private final String viewText;
    private final String filePath;

    public ApkInfoTask(FoxAppInstaller activity, ObjectRef<?> title, ObjectRef<?> detail, TextView txtDetail,
                       String viewText, ObjectRef<?> icon, String filePath) {
        this.activity = activity;
        this.title = title;
        this.detail = detail;
        this.txtDetail = txtDetail;
        this.viewText = viewText;
        this.icon = icon;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        ((TextView) activity.findViewById(R.id.fozaAppTitle)).setText(String.valueOf(title.element));
        ((TextView) activity.findViewById(R.id.fozaAppVersion)).setText(String.valueOf(detail.element));
        txtDetail.setText(viewText);
        // The icon is skipped when the activity has no image switcher.
        if (activity.imageSwitcher != null) activity.imageSwitcher.setImageDrawable((Drawable) icon.element);
        // The right button is made visible and given its listener within this single run, so it
        // never appears without an action.
        activity.showRightButton();
        activity.findViewById(R.id.btnLeft).setOnClickListener(new ClickHandler(activity, 3));
        // A click hands PackageHelper.installApk on filePath to InstallerTask as a callback
        // instead of installing directly.
        activity.findViewById(R.id.btnRight).setOnClickListener(
                v -> InstallerTask.install(activity, () -> PackageHelper.installApk(filePath)));
    }
}
