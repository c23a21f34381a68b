/*
 * Converts dp to pixels by the display density; 8 dp at density 2.0 is 16 px.
 */
package lu.torrarix.Epsilon;

import android.content.res.Resources;

/** dp conversion. */
public final class DimenUtil {
    public static float dpToPx(float dp, Resources resources) {
        return dp * resources.getDisplayMetrics().density;
    }
}
