/*
 * Shows a dialog whose text field is prefilled from domain_filter.txt in the activity's files
 * directory. On save it writes the field back to that file as UTF-8, replacing the whole file.
 * Read and write errors are passed to ErrorReporter, and the dialog still behaves as usual.
 */
package fuck;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.virtualapp.sandvxposed.R;

/** Edits the domain filter's list: the blocked domains, one a line, in the app's files. */
public final class DomainFilterHelper {
    private static final DomainFilterHelper INSTANCE = new DomainFilterHelper();

    public static DomainFilterHelper get() {
        return INSTANCE;
    }

    /**
     * The one path that both the prefill and the save use.
     */
    public File rulesFile(Activity activity) {
        return new File(activity.getFilesDir(), "domain_filter.txt");
    }

    public void start(final Activity activity) {
        final File file = rulesFile(activity);
        final EditText input = new EditText(activity);
        try {
            // A missing file leaves the field empty; an existing one is read whole and decoded as
            // UTF-8.
            if (file.exists()) input.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sk_domain_filter_tips)
                .setView(input)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // Opening without append truncates the file, so the saved text replaces the
                    // old list instead of adding to it. An empty field leaves an empty file.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(input.getText().toString().getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                })
                .setNegativeButton(R.string.back, null)
                .show();
    }
}
