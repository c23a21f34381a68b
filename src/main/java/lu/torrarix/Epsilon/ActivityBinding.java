/*
 * Inflates the installer layout once and keeps its root and toolbar, so callers pass rootView to
 * setContentView and reach the toolbar without another lookup.
 */
package lu.torrarix.Epsilon;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toolbar;

import io.virtualapp.sandvxposed.R;

/** The views of the installer's layout. */
public final class ActivityBinding {
    public final View rootView;
    public final Toolbar toolbar;

    private ActivityBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns a detached view, and the root element's
        // layout params are not applied.
        return new ActivityBinding(inflater.inflate(R.layout.activity_app_installer, null, false));
    }
}
