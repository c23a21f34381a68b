/*
 * Tests FoxAppSelector against four packages in the shadow package manager: three user apps, one
 * of them marked as a module, and one system app. The tests drive the menu, search field, rows and
 * floating button, then wait for the list to reload, since it fills off the main thread. Sorting,
 * filtering, selection, export through a document picker and module-only mode are each judged by
 * the package rows the list adapter holds.
 */
package lu.torrarix.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.virtualapp.sandvxposed.R;
import io.virtualapp.sandvxposed.Wait;
import lu.torrarix.Epsilon.PackageListAdapter;
import lu.torrarix.Epsilon.PackageListFactory;

@RunWith(RobolectricTestRunner.class)
public class AppSelectorTest {
    /**
     * Four-byte template APK made before each test; each registered package gets its own copy
     * beside it.
     */
    private File apk;

    /**
     * updated becomes both lastUpdateTime and the version suffix, so "com.alpha.maps" with 100
     * gets version "1.100"; module adds the xposedmodule flag to the app metadata.
     */
    private void register(String pkg, String label, long updated, boolean system, boolean module) throws Exception {
        File apk = new File(this.apk.getParent(), pkg + ".apk");
        Files.copy(this.apk.toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        app.sourceDir = apk.getAbsolutePath();
        if (module) {
            app.metaData = new Bundle();
            app.metaData.putBoolean("xposedmodule", true);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1." + updated;
        info.lastUpdateTime = updated;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void apps() throws Exception {
        apk = File.createTempFile("base", ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        register("com.zeta.mail", "Mail", 300, false, false);
        register("com.alpha.maps", "Maps", 100, false, false);
        register("com.mid.notes", "Éclair Notes", 200, false, true);
        register("android.sys", "System UI", 50, true, false);
    }

    /**
     * Returns the packages in adapter order, leaving out this app's own package; an unset adapter
     * counts as an empty list while loading.
     */
    private static List<String> shown(FoxAppSelector activity) {
        List<String> names = new ArrayList<>();
        ListView list = activity.findViewById(R.id.listView);
        if (list.getAdapter() == null) return names;
        for (PackageListFactory.Row row : ((PackageListAdapter) list.getAdapter()).rows) {
            if (!row.packageName.equals(activity.getPackageName())) names.add(row.packageName);
        }
        return names;
    }

    private static void waitShown(FoxAppSelector activity, String... expected) {
        Wait.until(() -> shown(activity).equals(java.util.Arrays.asList(expected)));
    }

    private static FoxAppSelector start(Intent intent) {
        return Robolectric.buildActivity(FoxAppSelector.class, intent).setup().get();
    }

    @Test
    public void listsUserAppsSortedAndFilteredAsTheMenuSays() {
        FoxAppSelector activity = start(null);
        // By default only user apps show, ordered by label with "Éclair" sorting as "E", ahead of
        // "Mail" and "Maps".
        waitShown(activity, "com.mid.notes", "com.zeta.mail", "com.alpha.maps");
        // show_system toggles: the first selection adds android.sys at the end, the second removes
        // it again.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.show_system));
        waitShown(activity, "com.mid.notes", "com.zeta.mail", "com.alpha.maps", "android.sys");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.show_system));
        waitShown(activity, "com.mid.notes", "com.zeta.mail", "com.alpha.maps");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_package));
        // Package-name order: alpha, mid, zeta.
        waitShown(activity, "com.alpha.maps", "com.mid.notes", "com.zeta.mail");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_update));
        // Update-time order puts the newest first: mail at 300, notes at 200, maps at 100.
        waitShown(activity, "com.zeta.mail", "com.mid.notes", "com.alpha.maps");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_descending));
        // sort_descending reverses the current order, here to oldest first.
        waitShown(activity, "com.alpha.maps", "com.mid.notes", "com.zeta.mail");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_label));
        // The reversal carries over to the label sort, so Maps, Mail and Éclair Notes come in
        // reverse label order.
        waitShown(activity, "com.alpha.maps", "com.zeta.mail", "com.mid.notes");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_none));
        // With no sort, only the count and sortMode being back at 0 are checked.
        Wait.until(() -> shown(activity).size() == 3 && activity.sortMode == 0);
    }

    @Test
    public void filterMatchesTransliteratedLabelPackageAndVersion() {
        // Notes gets no version name, so the filter must still work with a null version while
        // matching notes by its label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.mid.notes").versionName = null;
        FoxAppSelector activity = start(null);
        waitShown(activity, "com.mid.notes", "com.zeta.mail", "com.alpha.maps");
        // "ECLAIR" matches "Éclair Notes" only if the label is compared without accents and
        // without case.
        activity.binding.searchInput.setText("ECLAIR");
        waitShown(activity, "com.mid.notes");
        activity.binding.searchInput.setText("zeta");
        waitShown(activity, "com.zeta.mail");
        // "1.100" is the version of maps alone; mail has "1.300" and notes has none.
        activity.binding.searchInput.setText("1.100");
        waitShown(activity, "com.alpha.maps");
    }

    @Test
    public void tapTogglesTheSelectionAndTheButtonInstallsIt() {
        FoxAppSelector activity = start(null);
        waitShown(activity, "com.mid.notes", "com.zeta.mail", "com.alpha.maps");
        ListView list = activity.findViewById(R.id.listView);
        // Looks up the row index of maps, since rows follow the adapter's order, not registration
        // order.
        int maps = 0;
        while (!((PackageListAdapter) list.getAdapter()).rows.get(maps).packageName.equals("com.alpha.maps")) maps++;
        list.getAdapter().getView(maps, null, list).performClick();
        Wait.until(() -> activity.getTitle().toString().equals("1 selected"));
        assertTrue(activity.selectedPackages.contains("com.alpha.maps"));
        activity.binding.fab.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoxAppInstaller.class.getName(), install.getComponent().getClassName());
        // The install intent carries the selected package names under "paths".
        assertArrayEquals(new String[]{"com.alpha.maps"}, install.getStringArrayExtra("paths"));
        // A second tap on the same row deselects the package.
        list.getAdapter().getView(maps, null, list).performClick();
        assertFalse(activity.selectedPackages.contains("com.alpha.maps"));
    }

    @Test
    public void exportWritesTheApkToTheChosenDocument() throws Exception {
        FoxAppSelector activity = start(null);
        waitShown(activity, "com.mid.notes", "com.zeta.mail", "com.alpha.maps");
        // Exporting must ask for a new document titled with the label plus ".apk", under request
        // code 1011.
        new ExportCallback(activity).invoke("com.alpha.maps", "Maps");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals(1011, picker.requestCode);
        assertEquals("Maps.apk", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        File dest = File.createTempFile("export", ".apk");
        // Returning a file URI must make the selector copy the app's four-byte APK into it; the
        // copy runs off the main thread, so the test waits for the length.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dest)));
        Wait.until(() -> dest.length() == 4);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void moduleModeListsOnlyTheModulesOfTheSpace() throws Exception {
        // Only notes and mail go into the virtual space and only notes is a module, so module mode
        // must list notes alone and retitle the screen.
        VirtualCore.get().installPackage("com.mid.notes", apk.getParent() + "/com.mid.notes.apk", 0);
        VirtualCore.get().installPackage("com.zeta.mail", apk.getParent() + "/com.zeta.mail.apk", 0);
        FoxAppSelector activity = start(new Intent().putExtra("xposedmodule", true));
        assertTrue(activity.moduleMode);
        waitShown(activity, "com.mid.notes");
        assertEquals(activity.getString(R.string.module_area_manager), activity.getTitle().toString());
    }
}
