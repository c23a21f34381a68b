/*
 * Stand-in for the virtualization engine (VirtualCore), a host program that is not served
 * anywhere. No code runs inside a virtual space here: the "space" is a record, kept in the app's
 * own preferences, of which package was installed from which APK for which users.
 */
package com.lody.virtual.client.core;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VirtualCore {
    private static final VirtualCore INSTANCE = new VirtualCore();

    public static VirtualCore get() {
        return INSTANCE;
    }

    /** The app's own application context. */
    public Context getContext() {
        return ActivityThread.currentApplication();
    }

    /** The package that hosts the virtual space: the app's own. */
    public String getHostPkg() {
        return getContext().getPackageName();
    }

    private SharedPreferences space() {
        return getContext().getSharedPreferences("virtual_space", Context.MODE_PRIVATE);
    }

    /** Records packageName, read from apkPath, as installed for userId. */
    public void installPackage(String packageName, String apkPath, int userId) {
        Set<String> users = new HashSet<>(space().getStringSet(packageName + "#users", new HashSet<>()));
        users.add(String.valueOf(userId));
        space().edit().putString(packageName, apkPath).putStringSet(packageName + "#users", users).commit();
    }

    /** The package's info, read from its APK, or from the phone when it was cloned from there. */
    public PackageInfo getPackageInfo(String packageName) {
        String apk = space().getString(packageName, null);
        if (apk == null) return null;
        PackageManager pm = getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk, PackageManager.GET_META_DATA);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apk;
            info.applicationInfo.publicSourceDir = apk;
            return info;
        }
        try {
            return pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> list = new ArrayList<>();
        for (String key : space().getAll().keySet()) {
            if (key.contains("#")) continue;
            PackageInfo info = getPackageInfo(key);
            if (info != null) list.add(info);
        }
        return list;
    }

    public int[] getUserIds(String packageName) {
        Set<String> users = space().getStringSet(packageName + "#users", new HashSet<>());
        int[] ids = new int[users.size()];
        int i = 0;
        for (String u : users) ids[i++] = Integer.parseInt(u);
        java.util.Arrays.sort(ids);
        return ids;
    }

    /** Opens the activity that the intent names for the user: here, on the phone itself. */
    public void startActivity(Intent intent, int userId) {
        getContext().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
