/*
 * Loads the platform's default app icon through ResourcesCompat, resolving it against the given
 * theme.
 */
package lu.torrarix.Epsilon;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public final class ThemeIcons {
    public static Drawable defaultIcon(Resources resources, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, android.R.drawable.sym_def_app_icon, theme);
    }
}
