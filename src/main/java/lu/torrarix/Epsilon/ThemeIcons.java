package lu.torrarix.Epsilon;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ThemeIcons {
    public static Drawable defaultIcon(Resources resources, Resources.Theme theme) {
        return DrawableLoader.load(resources, android.R.drawable.sym_def_app_icon, theme);
    }

    public static final class DrawableLoader {
        public static Drawable load(Resources resources, int id, Resources.Theme theme) {
            return resources.getDrawable(id, theme);
        }

        public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
            return load(resources, id, theme);
        }
    }
}
