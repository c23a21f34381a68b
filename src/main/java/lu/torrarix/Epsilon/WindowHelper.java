/*
 * Sets or clears only the light-status-bar flag on the decor view and keeps every other system UI
 * visibility flag as it was.
 */
package lu.torrarix.Epsilon;

import android.view.View;
import android.view.Window;

/** Light or dark status bar icons before Android R. */
public final class WindowHelper {
    public static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
