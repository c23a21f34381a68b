/*
 * Runs one of several steps chosen by its code; each constructor fills only the fields its step
 * reads, and the sharing constructor fixes the code to 0. Cases 5 and 6 set adapters on views.
 * Case 2 resolves a content URI to a file for the installer, then posts closing the dialog and
 * finishing the activity to the UI thread itself.
 */
package lu.torrarix.Epsilon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sk.listapp.FoxSharingActivity;

import lu.torrarix.Activity.FoxAppInstaller;
import lu.torrarix.Activity.FoxAppSelector;

/**
 * 6: attaches the privacy log's adapter; 5: attaches the app list's adapter and ends its loading
 * header; 0: looks up the share targets; 2: imports a picked file into the installer.
 */
public final class ImportTask implements Runnable {
    private final int code;
    private final Activity activity;
    private ListView listView;
    private BaseAdapter adapter;
    private Intent intent;
    private Uri uri;
    private Dialog dialog;

    public ImportTask(ListView listView, BaseAdapter adapter, Activity activity, int code) {
        this.listView = listView;
        this.adapter = adapter;
        this.activity = activity;
        this.code = code;
    }

    /**
     * Same as the first constructor, with the arguments in a different order for the app list.
     */
    public ImportTask(FoxAppSelector activity, ListView listView, BaseAdapter adapter, int code) {
        this(listView, adapter, activity, code);
    }

    public ImportTask(FoxSharingActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
        this.code = 0;
    }

    public ImportTask(Activity activity, Uri uri, Dialog dialog, int code) {
        this.activity = activity;
        this.uri = uri;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 6:
                listView.setAdapter(adapter);
                break;
            case 5:
                listView.setAdapter(adapter);
                ((FoxAppSelector) activity).binding.refreshView.getHeaderLoadingView().stop();
                break;
            case 0:
                FoxSharingActivity.showShareChooser((FoxSharingActivity) activity, intent);
                break;
            case 2:
                try {
                    // UriResolver turns the picked URI into a file whose absolute path goes to the
                    // installer under IntentParser.EXTRA_PATH. Any exception skips launching the
                    // installer.
                    String path = UriResolver.resolve(activity, uri).getAbsolutePath();
                    activity.startActivity(new Intent(activity, FoxAppInstaller.class)
                            .putExtra(IntentParser.EXTRA_PATH, path));
                } catch (Exception ignored) {
                }
                // Reached whether or not the import succeeded, so the dialog is dismissed and the
                // activity finishes in both cases.
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                    activity.finish();
                });
                break;
            default:
                break;
        }
    }
}
