package sk.quamelix.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small persistent key-to-string store of the app. A value under a package name bans that
 * package's notifications; a value under "autoRunFlag" turns auto-run off.
 */
public final class BanNotificationProvider {
    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("ban_notification", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return store(context).getString(key, null);
    }

    public static void save(Context context, String key, String value) {
        store(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        store(context).edit().remove(key).commit();
    }
}
