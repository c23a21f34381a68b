/*
 * Inflates the app selector layout once and looks up its toolbar, refresh view, search field and
 * floating button, so callers reach them as final fields instead of through repeated findViewById
 * calls.
 */
package lu.torrarix.Epsilon;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toolbar;

import com.sk.desktop.vui.DragFloatActionButton;
import com.sk.desktop.vui.RefreshableView;

import io.virtualapp.sandvxposed.R;

/** The views of the app list's layout. */
public final class SelectorBinding {
    public final View root;
    public final Toolbar toolbar;
    public final RefreshableView refreshView;
    public final EditText searchInput;
    public final DragFloatActionButton fab;

    private SelectorBinding(View root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        refreshView = root.findViewById(R.id.refreshView);
        searchInput = root.findViewById(R.id.searchInput);
        fab = root.findViewById(R.id.fab);
    }

    public static SelectorBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached; the caller has to set root as
        // its content view before these views appear.
        return new SelectorBinding(inflater.inflate(R.layout.activity_app_selector, null, false));
    }
}
