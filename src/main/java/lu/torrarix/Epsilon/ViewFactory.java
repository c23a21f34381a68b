/*
 * Supplies the ViewSwitcher with plain ImageViews that use FIT_CENTER, so each image fits inside
 * the view and keeps its aspect ratio.
 */
package lu.torrarix.Epsilon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/** Makes the installer's icon views. */
public final class ViewFactory implements ViewSwitcher.ViewFactory {
    private final Context context;

    public ViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }
}
