package lu.torrarix.Epsilon;

import android.view.Window;
import android.view.WindowInsetsController;

/** Light or dark status bar icons from Android R on. */
public final class WindowHelper30 {
    public static void setLightStatusBar(Window window, boolean light) {
        window.getDecorView(); // the controller belongs to the decor, made here if not yet
        WindowInsetsController controller = window.getInsetsController();
        if (controller == null) return;
        int bit = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        controller.setSystemBarsAppearance(light ? bit : 0, bit);
    }
}
