/*
 * Logs any reported throwable, with its stack trace, at error level under the tag FozaSettings.
 */
package fuck;

import android.util.Log;

public final class ErrorReporter {
    public static void report(Throwable e) {
        Log.e("FozaSettings", "error", e);
    }
}
