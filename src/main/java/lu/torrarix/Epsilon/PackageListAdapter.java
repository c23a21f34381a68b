/*
 * Binds each row of the app list to a recycled or newly inflated item view showing its icon,
 * label, package name, version and a selection checkbox. Tapping a row flips its selected flag,
 * passes the package name to toggle and redraws the list. The export button passes the package
 * name and label to export.
 */
package lu.torrarix.Epsilon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import io.virtualapp.sandvxposed.R;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The app list: a tap toggles a row's selection, its export button saves the APK. */
public final class PackageListAdapter extends BaseAdapter {
    private final Activity activity;
    public final List<PackageListFactory.Row> rows;
    /**
     * Called with a row's package name each time that row is tapped.
     */
    private final Function1 toggle;
    /**
     * Called with the package name and the label when a row's export button is pressed.
     */
    private final Function2 export;
    public final boolean moduleMode;

    public PackageListAdapter(Activity activity, List<PackageListFactory.Row> rows, Function1 toggle,
                              Function2 export, boolean moduleMode) {
        this.activity = activity;
        this.rows = rows;
        this.toggle = toggle;
        this.export = export;
        this.moduleMode = moduleMode;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses convertView when the list offers one, so only views not yet created are inflated.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_package, parent, false);
        final PackageListFactory.Row row = rows.get(position);
        ((ImageView) view.findViewById(R.id.package_icon)).setImageDrawable(row.icon);
        ((TextView) view.findViewById(R.id.package_label)).setText(row.label);
        ((TextView) view.findViewById(R.id.package_name)).setText(row.packageName);
        ((TextView) view.findViewById(R.id.package_version)).setText(row.version);
        ((CheckBox) view.findViewById(R.id.package_selected)).setChecked(row.selected);
        // Both listeners are set again on every bind, because a recycled view still holds the
        // lambdas of the row it showed before.
        view.setOnClickListener(v -> {
            row.selected = !row.selected;
            toggle.invoke(row.packageName);
            notifyDataSetChanged();
        });
        view.findViewById(R.id.package_export).setOnClickListener(v -> export.invoke(row.packageName, row.label));
        return view;
    }
}
