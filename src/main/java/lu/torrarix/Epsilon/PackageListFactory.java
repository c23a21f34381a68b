/*
 * Builds one Row for each PackageInfo, in the input's order, and fills in its label, icon, version
 * and selection state. DEFAULT is a shared instance, so callers need not make their own.
 */
package lu.torrarix.Epsilon;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Makes the app list's rows from package infos. */
public final class PackageListFactory {
    public static final PackageListFactory DEFAULT = new PackageListFactory();

    /** One row of the app list. */
    public static final class Row {
        public String packageName;
        public String label;
        public String version;
        public Drawable icon;
        public boolean selected;
    }

    /** isSelected answers, for a package name, whether the row is marked. */
    public List<Row> create(List<PackageInfo> packages, PackageManager pm, Function1 isSelected, boolean moduleMode) {
        List<Row> rows = new ArrayList<>();
        for (PackageInfo info : packages) {
            Row row = new Row();
            row.packageName = info.packageName;
            row.version = info.versionName;
            // The package name is the label when there is no application info or when loadLabel
            // returns null.
            row.label = info.packageName;
            if (info.applicationInfo != null) {
                CharSequence label = info.applicationInfo.loadLabel(pm);
                if (label != null) row.label = label.toString();
                row.icon = info.applicationInfo.loadIcon(pm);
            }
            // The callback's result is cast to Boolean and unboxed, so it must return a non-null
            // Boolean. For example, it returns true for a package that is already selected.
            row.selected = (Boolean) isSelected.invoke(info.packageName);
            rows.add(row);
        }
        return rows;
    }
}
