/*
 * Runs one of several UI actions chosen by code, with a and b cast to whatever that case needs.
 * The app-list cases change the selector's filter or sort state and reload the packages on a new
 * thread, or start an export on one. The installer cases handle a new intent or write text into
 * its views. Any other code does nothing.
 */
package lu.torrarix.Epsilon;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import io.virtualapp.sandvxposed.R;
import kotlin.jvm.internal.Ref.ObjectRef;
import lu.torrarix.Activity.FoxAppInstaller;
import lu.torrarix.Activity.FoxAppSelector;

/**
 * App list: 15 a filter edit, 12 an export result, 13 a menu item. Installer: 8 a new intent,
 * 9 the batch's app names, 10 the APK tips.
 */
public final class UiTask implements Runnable {
    private final int code;
    private final Object a, b;

    public UiTask(int code, Object a, Object b) {
        this.code = code;
        this.a = a;
        this.b = b;
    }

    /**
     * Loading runs on a plain thread with the current filterText, so the list is reloaded off the
     * UI thread after each filter or sort change.
     */
    static void reload(final FoxAppSelector selector) {
        new Thread(() -> selector.loadPackages(selector.filterText)).start();
    }

    @Override
    public void run() {
        switch (code) {
            case 15: {
                FoxAppSelector selector = (FoxAppSelector) a;
                selector.filterText = String.valueOf(b);
                reload(selector);
                break;
            }
            case 12: {
                // Here a is the result intent and b is the selector; pendingPackage is read now,
                // before the worker thread starts.
                final FoxAppSelector selector = (FoxAppSelector) b;
                final Intent data = (Intent) a;
                final String pkg = selector.pendingPackage;
                new Thread(() -> selector.exportPackage(data, pkg)).start();
                break;
            }
            case 13: {
                MenuItem item = (MenuItem) a;
                FoxAppSelector selector = (FoxAppSelector) b;
                int id = item.getItemId();
                // A menu id outside these six returns early, so neither the check mark nor the
                // list changes.
                if (id == R.id.sort_none) selector.sortMode = 0;
                else if (id == R.id.sort_label) selector.sortMode = 1;
                else if (id == R.id.sort_package) selector.sortMode = 2;
                else if (id == R.id.sort_update) selector.sortMode = 3;
                else if (id == R.id.sort_descending) selector.sortDescending = !selector.sortDescending;
                else if (id == R.id.show_system) selector.showSystemApps = !selector.showSystemApps;
                else return;
                // Toggle items show their new value and sort items are just checked. For example,
                // picking sort_label sets sortMode to 1, checks that item and reloads.
                item.setChecked(id == R.id.sort_descending ? selector.sortDescending
                        : id == R.id.show_system ? selector.showSystemApps : true);
                reload(selector);
                break;
            }
            case 8: {
                FoxAppInstaller installer = (FoxAppInstaller) a;
                installer.setIntent((Intent) b);
                installer.handleIntent((Intent) b);
                break;
            }
            case 9:
                ((TextView) ((FoxAppInstaller) a).findViewById(R.id.fozaAppVersion))
                        .setText(String.valueOf(((ObjectRef<?>) b).element));
                break;
            case 10:
                ((TextView) a).append("\n" + b);
                break;
            default:
                break;
        }
    }
}
