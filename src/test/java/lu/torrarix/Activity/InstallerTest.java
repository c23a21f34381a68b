/*
 * Tests FoxAppInstaller for a single APK path, a batch of package names, no input at all, the
 * icon's rounded clip and the size formatter. An install runs in the background while running is
 * set, so the tests wait on the status texts, read by view ID, before checking results.
 */
package lu.torrarix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.virtualapp.sandvxposed.R;
import io.virtualapp.sandvxposed.Wait;
import lu.torrarix.Epsilon.PackageHelper;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {
    private static String text(FoxAppInstaller a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File apk() throws Exception {
        // The resources APK that aapt builds is a real APK of this app: version 1.0.
        File apk = File.createTempFile("app", ".apk");
        // The path is resolved against the working directory, so this must run where the build
        // output lies.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    private static FoxAppInstaller start(Intent intent) {
        return Robolectric.buildActivity(FoxAppInstaller.class, intent).setup().get();
    }

    @Test
    public void showsAnApkAndInstallsItIntoTheSpace() throws Exception {
        File apk = apk();
        Intent intent = new Intent().putExtra("path", apk.getAbsolutePath());
        FoxAppInstaller a = start(intent);
        Wait.until(() -> text(a, R.id.fozaAppTitle).equals("SandVXposed"));
        // The version line shows the version with the size from formatSize, and the description
        // joins the installed state with the APK tips.
        assertEquals("1.0 (" + FoxAppInstaller.formatSize(apk.length()) + ")", text(a, R.id.fozaAppVersion));
        assertTrue(text(a, R.id.txtAppUpdateDesp).contains("Installed: not installed, new: 1.0"));
        assertTrue(text(a, R.id.txtAppUpdateDesp).contains(a.getString(R.string.apk_tips)));
        a.findViewById(R.id.btnRight).performClick();
        // The install is done once running is false and the description shows install_done; the
        // package must then be known to PackageHelper.
        Wait.until(() -> !a.running.get() && text(a, R.id.txtAppUpdateDesp).equals(a.getString(R.string.install_done)));
        assertNotNull(PackageHelper.getInstalledInfo("io.virtualapp.sandvxposed"));
        // Opening the same APK again shows an update from the installed 1.0 to the new 1.0.
        FoxAppInstaller again = start(intent);
        Wait.until(() -> text(again, R.id.fozaAppVersion).startsWith("1.0 -> 1.0"));
    }

    @Test
    public void aFileThatIsNoApkShowsTheError() throws Exception {
        File bad = File.createTempFile("bad", ".apk");
        FoxAppInstaller a = start(new Intent().putExtra("path", bad.getAbsolutePath()));
        // An empty file has no version, shown as "???", and a size of 0B; pressing install must
        // then fail and hide the button.
        Wait.until(() -> text(a, R.id.fozaAppVersion).equals("??? (0B)"));
        a.findViewById(R.id.btnRight).performClick();
        Wait.until(() -> text(a, R.id.txtAppUpdateDesp).startsWith(a.getString(R.string.install_failed)));
        assertEquals(View.GONE, a.findViewById(R.id.btnRight).getVisibility());
    }

    @Test
    public void severalPackagesShowTheBatch() {
        for (String pkg : new String[]{"com.one", "com.two"}) {
            ApplicationInfo app = new ApplicationInfo();
            app.packageName = pkg;
            // The label is the package name past "com.", giving "one" and "two".
            app.nonLocalizedLabel = pkg.substring(4);
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        FoxAppInstaller a = start(new Intent().putExtra("paths", new String[]{"com.one", "com.two"}));
        // With two packages the version line lists each label with the total, the title names the
        // first plus the count, and the description asks to install them all.
        Wait.until(() -> text(a, R.id.fozaAppVersion).equals("Apps: one two (2 in all)"));
        assertEquals("one and others (2)", text(a, R.id.fozaAppTitle));
        assertEquals("Install one and 2 apps in all?", text(a, R.id.txtAppUpdateDesp));
    }

    @Test
    public void nothingShowsTheEmptyStateAndBackIsRefusedWhileRunning() {
        ActivityController<FoxAppInstaller> controller = Robolectric.buildActivity(FoxAppInstaller.class).setup();
        FoxAppInstaller a = controller.get();
        Wait.until(() -> text(a, R.id.fozaAppTitle).equals(a.getString(R.string.empty_state)));
        assertEquals(View.GONE, a.findViewById(R.id.btnRight).getVisibility());
        // While running is set, back is refused with the zc_desktop_float toast; once cleared,
        // pausing and stopping the screen must finish it.
        a.running.set(true);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.zc_desktop_float), ShadowToast.getTextOfLatestToast());
        a.running.set(false);
        controller.pause().stop();
        assertTrue(a.isFinishing());
    }

    /**
     * Native graphics make the window really draw into the bitmap, so the pixel checks see the
     * clip.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIconIsClippedToRoundCorners() {
        FoxAppInstaller a = start(new Intent());
        Wait.until(() -> text(a, R.id.fozaAppTitle).equals(a.getString(R.string.empty_state)));
        int size = a.imageSwitcher.getWidth();
        // A fully red square the size of the switcher replaces the icon, so any non-red pixel
        // inside that square comes from the clip.
        GradientDrawable opaque = new GradientDrawable();
        opaque.setColor(Color.RED);
        opaque.setSize(size, size);
        ImageView icon = (ImageView) a.imageSwitcher.getCurrentView();
        icon.setImageDrawable(opaque);
        Wait.until(() -> icon.getHeight() == size);
        View window = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        int[] at = new int[2];
        a.imageSwitcher.getLocationInWindow(at);
        // The centre stays red while the switcher's top-left corner is cut away by the rounded
        // clip.
        assertEquals(Color.RED, shot.getPixel(at[0] + size / 2, at[1] + size / 2));
        assertNotEquals(Color.RED, shot.getPixel(at[0], at[1]));
    }

    @Test
    public void sizesStepThroughTheUnits() {
        // Below 1024 bytes the size is whole bytes; 1024 gives "1KB" with no decimals, 5 MiB gives
        // one decimal, "5.0MB", and gigabytes get two, so 3 << 29 = 1610612736 bytes, 1.5 GiB, is
        // "1.50GB".
        assertEquals("1023B", FoxAppInstaller.formatSize(1023));
        assertEquals("1KB", FoxAppInstaller.formatSize(1024));
        assertEquals("5.0MB", FoxAppInstaller.formatSize(5L << 20));
        assertEquals("2.00GB", FoxAppInstaller.formatSize(2L << 30));
        assertEquals("1.50GB", FoxAppInstaller.formatSize(3L << 29));
    }
}
