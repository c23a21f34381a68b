package lu.torrarix.Epsilon;

import android.content.res.Resources;

import io.virtualapp.sandvxposed.R;

public final class ColorResolver {
    public static int resolveAccentColor(Resources resources, Resources.Theme theme) {
        return resources.getColor(R.color.colorAccent, theme);
    }
}
