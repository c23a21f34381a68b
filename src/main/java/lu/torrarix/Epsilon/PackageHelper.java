package lu.torrarix.Epsilon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lody.virtual.client.core.VirtualCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The packages of the virtual space, through the engine. */
public final class PackageHelper {
    /** Whether APKs are kept in the app's internal storage (else on external storage). */
    public static volatile boolean internalStorage = true;

    public static void ensure(boolean internal) {
        internalStorage = internal;
    }

    public static List<PackageInfo> getInstalledPackages() {
        return VirtualCore.get().getInstalledPackages();
    }

    public static PackageInfo getInstalledInfo(String packageName) {
        return VirtualCore.get().getPackageInfo(packageName);
    }

    /** The installed packages whose metadata "xposedmodule" is true. */
    public static List<PackageInfo> getModulePackages() {
        List<PackageInfo> modules = new ArrayList<>();
        for (PackageInfo info : getInstalledPackages()) {
            ApplicationInfo app = info.applicationInfo;
            if (app != null && app.metaData != null && app.metaData.getBoolean("xposedmodule", false)) {
                modules.add(info);
            }
        }
        return modules;
    }

    public static ApplicationInfo getModuleInfo(String packageName) {
        PackageInfo info = getInstalledInfo(packageName);
        return info == null ? null : info.applicationInfo;
    }

    public static int[] getUserIds(String packageName) {
        return VirtualCore.get().getUserIds(packageName);
    }

    /**
     * The activities inside the space that take the intent. The engine's stand-in keeps no
     * intent filters, so it finds none; callers also query the phone's apps that are in the space.
     */
    public static List<ResolveInfo> resolveActivities(Intent intent, String type) {
        return new ArrayList<>();
    }

    /** Installs the APK into the space for user 0; returns its package name. */
    public static String installApk(String apkPath) throws IOException {
        Context context = VirtualCore.get().getContext();
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null) throw new IOException("not an APK: " + apkPath);
        File dir = internalStorage ? context.getFilesDir() : context.getExternalFilesDir(null);
        File dest = new File(new File(dir, "virtual"), info.packageName + ".apk");
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(apkPath); OutputStream out = new FileOutputStream(dest)) {
            StreamCopier.copy(in, out);
        }
        VirtualCore.get().installPackage(info.packageName, dest.getAbsolutePath(), 0);
        return info.packageName;
    }

    /** Clones an app of the phone into the space for user 0. */
    public static void installInstalled(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
        VirtualCore.get().installPackage(packageName, app.sourceDir, 0);
    }
}
