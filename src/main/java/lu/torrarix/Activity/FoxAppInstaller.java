/*
 * Shows an install or clone prompt for what an incoming intent carries: one archive, given as a
 * file path or content URI, or a list of installed package names. handleIntent picks the case.
 * showApkInfo reads the archive's label, icon, versions and size, and installMultiple reads each
 * package's label and whether it has native libraries. Both build their texts and post tasks with
 * runOnUiThread, while other tasks run on new threads. Two shared flags steer the lifecycle:
 * running blocks back, stop and new intents, and active is handed to started tasks and cleared
 * when a new intent arrives or the screen stops.
 */
package lu.torrarix.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.sk.desktop.SKImageSwitcher;

import io.virtualapp.sandvxposed.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import lu.torrarix.Epsilon.ActivityBinding;
import lu.torrarix.Epsilon.ApkInfoTask;
import lu.torrarix.Epsilon.ApkTips;
import lu.torrarix.Epsilon.BaseActivity;
import lu.torrarix.Epsilon.BatchTask;
import lu.torrarix.Epsilon.ChoiceUtils;
import lu.torrarix.Epsilon.ClickHandler;
import lu.torrarix.Epsilon.ErrorViewTask;
import fuck.Flags;
import lu.torrarix.Epsilon.InstallerTask;
import lu.torrarix.Epsilon.IntentParser;
import lu.torrarix.Epsilon.IntentPayload;
import kotlin.jvm.internal.Ref.ObjectRef;
import lu.torrarix.Epsilon.PackageHelper;
import lu.torrarix.Epsilon.StringUtils;
import lu.torrarix.Epsilon.ThemeIcons;
import lu.torrarix.Epsilon.UiTask;
import lu.torrarix.Epsilon.UiUpdateTask;
import lu.torrarix.Epsilon.UriResolver;
import lu.torrarix.Epsilon.ViewFactory;

public class FoxAppInstaller extends BaseActivity {

    public static final int STATE_IDLE = 0;

    /**
     * While true, onNewIntent and installMultiple return early, onStop does not finish the screen,
     * and back only shows a toast; nothing shown here sets it.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Replaced by a fresh instance on each accepted new intent, so tasks started earlier keep the
     * old instance, which is set false first.
     */
    public AtomicBoolean active = new AtomicBoolean(true);
    public ActivityBinding binding;
    /**
     * Stays null if onCreate throws before the last step, which is why showError checks it.
     */
    public SKImageSwitcher imageSwitcher;
    /**
     * Set by showApkInfo when the archive's package is already installed; left unchanged when the
     * archive cannot be read.
     */
    public boolean installed;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The background InstallerTask starts before the switcher is configured, so it may run
        // while the views are still being set up; any failure here is swallowed and leaves an
        // empty screen.
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityBinding.inflate(getLayoutInflater());
            setContentView(binding.rootView);
            setActionBar(binding.toolbar);
            new Thread(new InstallerTask(this, STATE_IDLE)).start();
            final SKImageSwitcher imageSwitcher1 = findViewById(R.id.fozaAppImage);
            imageSwitcher1.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.fox_fade_in));
            imageSwitcher1.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.fox_fade_out));
            imageSwitcher1.setFactory(new ViewFactory(this));
            imageSwitcher = imageSwitcher1;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs on its own thread after the base teardown, so it does not block destruction.
        new Thread(new InstallerTask(this, 1)).start();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // A new intent is dropped entirely while running is true, and the current prompt
            // stays.
            if (running.get()) return;
            // Clearing the old flag before replacing it means any task holding it sees false,
            // while the UiTask below is started after the new flag is in place.
            active.set(false);
            active = new AtomicBoolean(true);
            new Thread(new UiTask(8, this, intent)).start();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // When not running, the prompt is torn down and removed from recents as soon as it
            // leaves the screen.
            if (running.get()) return;
            active.set(false);
            finishAndRemoveTask();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // Back is swallowed while running; otherwise it falls through to the default handling,
            // even if the check throws.
            if (running.get()) {
                Toast.makeText(this, R.string.zc_desktop_float, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception ignored) {
        }
        super.onBackPressed();
    }

    public final void showEmptyState() {
        try {
            final TextView txtTitle = findViewById(R.id.fozaAppTitle);
            final TextView txtDesp = findViewById(R.id.fozaAppVersion);
            final Button btnLeft = findViewById(R.id.btnLeft);
            final TextView txtDetail = findViewById(R.id.txtAppUpdateDesp);
            // Views are looked up here but changed only inside the posted task, so this may be
            // called from a worker thread.
            runOnUiThread(new ErrorViewTask(txtTitle, this, txtDetail, txtDesp, btnLeft, 1));
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses integer division throughout, so values are truncated, not rounded: 1023 gives "1023B",
     * 1536 gives "1KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        long kb = bytes / 1024;
        if (kb < 1024) return kb + "KB";
        long mb = kb / 1024;
        // Example: 5,242,880 bytes gives 5120 KB, then 5 MB, shown as "5.0MB"; 5632 KB shows
        // as "5.5MB".
        if (mb < 1024) return mb + "." + (kb % 1024 * 10 / 1024) + "MB";
        // hundredths of a gigabyte, two digits
        long gb = mb * 100 / 1024;
        // Example: 1126 MB gives 109 hundredths, shown as "1.09GB"; the zero pad keeps 9
        // hundredths from reading as "1.9GB".
        return (gb / 100) + "." + (gb % 100 < 10 ? "0" : "") + (gb % 100) + "GB";
    }

    public final void hideRightButton() {
        try {
            findViewById(R.id.btnRight).setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    public final void showRightButton() {
        try {
            findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public final void enableLeftButton() {
        try {
            findViewById(R.id.btnLeft).setEnabled(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Touches views directly, so it has to run on the UI thread; the left button becomes a back
     * button and the right one is hidden.
     */
    public final void showError(String errorText) {
        try {
            hideRightButton();
            enableLeftButton();
            final Button btnLeft = findViewById(R.id.btnLeft);
            btnLeft.setText(getString(R.string.back));
            btnLeft.setOnClickListener(new ClickHandler(this, 3));
            final TextView txtDetail = findViewById(R.id.txtAppUpdateDesp);
            txtDetail.setText(errorText);
            if (imageSwitcher != null) {
                imageSwitcher.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error, getTheme()));
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("SetTextI18n")
    public final void installMultiple(String[] paths) {
        // Captured once so this call and every task it starts share the flag that was current on
        // entry, even if onNewIntent swaps the field later.
        final AtomicBoolean localActive = active;
        try {
            if (running.get()) return;
            // An empty list shows the empty state; a null array throws and reaches the outer
            // catch, which finishes the screen.
            if (paths.length == 0) {
                showEmptyState();
                return;
            }
            localActive.set(true);
            final PackageManager pm = getPackageManager();
            new Thread(new BatchTask(localActive, this, paths, pm, 2)).start();
            final ObjectRef description = new ObjectRef<>();
            description.element = getString(R.string.sk_ensure_pkgs_install);
            final ObjectRef tipText = new ObjectRef<>();
            tipText.element = getString(R.string.sk_mutiple_app_title);
            try {
                // Each entry is looked up as an installed package name, not read as an archive;
                // only the first one names the batch.
                final PackageInfo packageInfo = pm.getPackageInfo(paths[0], 0);
                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                String nameText;
                if (appInfo != null) {
                    final CharSequence appName = appInfo.loadLabel(pm);
                    nameText = appName != null ? appName.toString() : null;
                } else {
                    nameText = null;
                }
                String safeName = nameText;
                if (safeName == null) safeName = getString(R.string.sk_unknown_app_name);
                // If the lookup throws, both texts keep their unformatted resource strings.
                // Example: with three entries, both are formatted with the first label and "3".
                description.element = String.format((String) description.element, safeName, String.valueOf(paths.length));
                tipText.element = String.format((String) tipText.element, safeName, String.valueOf(paths.length));
            } catch (Exception ignored) {
            }
            TextView txtDetail = findViewById(R.id.txtAppUpdateDesp);
            runOnUiThread(new UiUpdateTask(this, tipText, txtDetail, description,
                    localActive, paths));
            final ObjectRef viewText = new ObjectRef<>();
            viewText.element = getString(R.string.sk_clone_desp);
            final StringBuilder appNames = new StringBuilder();
            final StringBuilder nativeApps = new StringBuilder();
            // A space goes in before each lookup, so an entry whose lookup throws still adds a
            // lone space to the name list.
            for (String pkg : paths) {
                try {
                    appNames.append(' ');
                    final PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                    final ApplicationInfo appInfo = packageInfo.applicationInfo;
                    String nameText;
                    if (appInfo != null) {
                        final CharSequence appName = appInfo.loadLabel(pm);
                        nameText = appName != null ? appName.toString() : null;
                    } else {
                        nameText = null;
                    }
                    String safeName = nameText;
                    if (safeName == null) safeName = getString(R.string.sk_unknown_app_name);
                    appNames.append(safeName);
                    // Only packages whose native library directory holds libraries are gathered
                    // for the warning, each wrapped in spaces.
                    if (appInfo != null && appInfo.nativeLibraryDir != null
                            && IntentParser.hasNativeLibs(appInfo.nativeLibraryDir)) {
                        nativeApps.append(' ').append(safeName).append(' ');
                    }
                } catch (Exception ignored) {
                }
            }
            viewText.element = String.format((String) viewText.element,
                    appNames.toString(), String.valueOf(paths.length));
            final String nativeNames = nativeApps.toString();
            // With any such package the posted task also carries the platform warning; otherwise
            // only the clone text is shown.
            if (!StringUtils.isEmpty(nativeNames)) {
                final String warning = String.format(
                        getString(R.string.sk_diff_platform_app_tips), nativeNames);
                runOnUiThread(new BatchTask(txtDetail, warning, this, viewText, 1));
            } else {
                runOnUiThread(new UiTask(9, this, viewText));
            }
        } catch (Exception ignored) {
            // Any failure here clears this call's flag and closes the screen instead of showing an
            // error.
            localActive.set(false);
            finishAndRemoveTask();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showApkInfo(String filePath) {
        try {
            final String installFormat = getString(R.string.ensure_install);
            final ObjectRef title = new ObjectRef<>();
            title.element = getString(R.string.sk_unknown_app_name);
            final ObjectRef detail = new ObjectRef<>();
            detail.element = "???";
            PackageHelper.ensure(!Flags.isSet("foza_app2sd"));
            final PackageManager pm = getPackageManager();
            PackageInfo apkInfo;
            // From TIRAMISU on, the flags-object overload is used; older versions take the plain
            // int flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                apkInfo = pm.getPackageArchiveInfo(filePath,
                        PackageManager.PackageInfoFlags.of(0));
            } else {
                apkInfo = pm.getPackageArchiveInfo(filePath, 0);
            }
            final ObjectRef icon = new ObjectRef<>();
            icon.element = ThemeIcons.defaultIcon(getResources(), getTheme());
            String installedVersion = "???";
            String apkVersion = "???";
            // An unreadable archive keeps the defaults: unknown name, "???" versions and the
            // theme's default icon.
            if (apkInfo != null) {
                try {
                    final ApplicationInfo appInfo = apkInfo.applicationInfo;
                    String nameText;
                    if (appInfo != null) {
                        final CharSequence appName = appInfo.loadLabel(pm);
                        nameText = appName != null ? appName.toString() : null;
                    } else {
                        nameText = null;
                    }
                    String safeName = nameText;
                    if (safeName == null) safeName = getString(R.string.sk_unknown_app_name);
                    title.element = safeName;
                    apkVersion = apkInfo.versionName;
                    // A missing versionName is shown as "V1.0", both for the archive and for the
                    // installed copy.
                    if (apkVersion == null) apkVersion = "V1.0";
                    detail.element = apkVersion;
                    final PackageInfo installedInfo = PackageHelper.getInstalledInfo(apkInfo.packageName);
                    // An installed copy turns the detail into an upgrade line. Example: installed
                    // 2.0, archive 2.1 gives "2.0 -> 2.1".
                    if (installedInfo != null) {
                        installed = true;
                        installedVersion = installedInfo.versionName;
                        if (installedVersion == null) installedVersion = "V1.0";
                        detail.element = installedVersion + " -> " + detail.element;
                    } else {
                        installed = false;
                        installedVersion = getString(R.string.sk_not_installed);
                    }
                    if (appInfo != null) {
                        final Drawable loadedIcon = appInfo.loadIcon(pm);
                        if (loadedIcon != null) icon.element = loadedIcon;
                    }
                } catch (Exception ignored) {
                }
            }
            // The prompt gets the name, the installed version (or the not-installed text) and the
            // archive version, in that order.
            String viewText = String.format(installFormat, title.element, installedVersion,
                    apkVersion);
            try {
                final File apk = new File(filePath);
                // The size comes from formatSize; if reading the file throws, detail keeps its
                // version text without a size.
                detail.element = String.format(getString(R.string.sk_version_compare_tips),
                        detail.element, formatSize(apk.length()));
            } catch (Exception ignored) {
            }
            final TextView txtDetail = findViewById(R.id.txtAppUpdateDesp);
            runOnUiThread(new ApkInfoTask(this, title, detail, txtDetail, viewText, icon, filePath));
            // For archives ApkTips recognises, an extra warning is posted after the info task, so
            // it reaches the detail view after it.
            if (ApkTips.isApk(filePath)) {
                final String apkWarning = ApkTips.build(this);
                runOnUiThread(new UiTask(10, txtDetail, apkWarning));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs off the UI thread, since both paths it calls post their view changes with
     * runOnUiThread.
     */
    public final void handleIntent(Intent intent) {
        try {
            final IntentPayload payload = IntentParser.parse(intent);
            String apkPath = null;
            // The first non-null field wins, in the order path, uri, paths; a null payload throws
            // and shows the empty state.
            int type = payload.path != null ? 2 : payload.uri != null ? 1 : payload.paths != null ? 3 : 4;
            // 0: content uri, 1: file path, 2: several packages, 3: nothing to install
            type = ChoiceUtils.pick(type);
            switch (type) {
                case 0: {
                    // A content URI is resolved to a local file first, so the code below only ever
                    // works with a file path.
                    apkPath = UriResolver.resolve(this, (Uri) payload.uri).getAbsolutePath();
                    break;
                }
                case 1: {
                    apkPath = (String) payload.path;
                    break;
                }
                case 2: {
                    final String[] multiPaths = (String[]) payload.paths;
                    installMultiple(multiPaths);
                    return;
                }
                case 3: {
                    showEmptyState();
                    return;
                }
                default:
                    // Any other value returns without changing the screen; only cases 0 and 1 fall
                    // through to showApkInfo.
                    return;
            }
            showApkInfo(apkPath);
        } catch (Exception ignored) {
            // Any failure, such as a URI that cannot be resolved, ends in the empty state instead
            // of closing the screen.
            showEmptyState();
        }
    }
}
