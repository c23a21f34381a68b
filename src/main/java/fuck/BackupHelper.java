/*
 * Copies the files of the app's shared_prefs directory flat into its external backup folder. It
 * copies the other way round when shared_prefs is missing or empty and the backup folder can be
 * listed. The same toast with the backup path is shown in both directions, and I/O errors are only
 * logged.
 */
package fuck;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.virtualapp.sandvxposed.R;
import lu.torrarix.Epsilon.StreamCopier;

/**
 * Backs up the app's settings (its shared preferences) to the backup folder of its external
 * files; where a backup is there and the settings are gone, it restores them instead.
 */
public final class BackupHelper {
    private final Activity activity;

    public BackupHelper(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        File prefs = new File(activity.getApplicationInfo().dataDir, "shared_prefs");
        File backup = activity.getExternalFilesDir("backup");
        String[] current = prefs.list();
        // A missing prefs directory lists as null and an empty one as length 0; both count as lost
        // settings. Restore also needs backup.list() to be non-null, that is, a folder that
        // exists.
        boolean restore = (current == null || current.length == 0) && backup.list() != null;
        try {
            copyDir(restore ? backup : prefs, restore ? prefs : backup);
            Toast.makeText(activity, activity.getString(R.string.backup_done, backup.getAbsolutePath()),
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    private static void copyDir(File from, File to) throws IOException {
        File[] files = from.listFiles();
        // A source that cannot be listed leaves the target untouched.
        if (files == null) return;
        // Creates the target and its parents before writing. Each file keeps its name and
        // overwrites any file of that name already there.
        to.mkdirs();
        for (File f : files) {
            try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(new File(to, f.getName()))) {
                StreamCopier.copy(in, out);
            }
        }
    }
}
