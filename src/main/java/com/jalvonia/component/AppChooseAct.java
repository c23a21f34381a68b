/*
 * Lets the user pick a file and hands it to a background import. In onCreate, while the flag
 * appchoose_act_tips is unset, it shows a tips dialog that can't be cancelled and whose accept
 * button goes to ClickListener with code 2; once the flag is set it opens the system picker
 * instead. onActivityResult goes on only for a successful REQUEST_CODE result with a non-null Uri:
 * it shows a loading dialog that can't be cancelled and runs ImportTask on a new thread with that
 * Uri and dialog. Every other outcome finishes the activity.
 */
package com.jalvonia.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.virtualapp.sandvxposed.R;

import lu.torrarix.Epsilon.DialogHelper;
import lu.torrarix.Epsilon.ClickListener;
import fuck.Flags;
import lu.torrarix.Epsilon.ImportTask;

public class AppChooseAct extends Activity {

    /**
     * onActivityResult matches this code; a result with any other code finishes the activity.
     */
    public static final int REQUEST_CODE = 404;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!Flags.isSet("appchoose_act_tips")) {
                new AlertDialog.Builder(AppChooseAct.this)
                        .setTitle(R.string.about)
                        .setMessage(R.string.appchoose_tips)
                        .setCancelable(false)
                        .setPositiveButton(R.string.accept, new ClickListener(2, this))
                        .create().show();
            } else {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is accepted; CATEGORY_OPENABLE limits the picker to content that
                // can be opened as a stream.
                pick.setType("*/*");
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pick, REQUEST_CODE);
            }
        } catch (Throwable e) {
            // With neither dialog nor picker shown, the activity closes.
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            final Uri dataUri;
            if (data != null) {
                try {
                    dataUri = data.getData();
                } catch (Throwable e) {
                    finish();
                    return;
                }
                if (dataUri == null) {
                    finish();
                } else {
                    Dialog dialog = DialogHelper.createLoadingDialog(this);
                    // The user can't dismiss this dialog while the import runs; ImportTask
                    // receives it along with the Uri.
                    dialog.setCancelable(false);
                    dialog.show();
                    new Thread(new ImportTask(this, dataUri, dialog, 2)).start();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
