/*
 * Checks whether a path ends in .apk, case-insensitively under the root locale, so FILE.APK also
 * counts; also fetches the APK tips text.
 */
package lu.torrarix.Epsilon;

import android.content.Context;

import io.virtualapp.sandvxposed.R;

public final class ApkTips {
    public static boolean isApk(String path) {
        return path != null && path.toLowerCase(java.util.Locale.ROOT).endsWith(".apk");
    }

    public static String build(Context context) {
        return context.getString(R.string.apk_tips);
    }
}
