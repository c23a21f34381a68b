/*
 * Function reference bound to FoxAppSelector.savePackageToExm, taking a package name and an app
 * label. On invoke it records the package in the selector's pendingPackage and opens the system
 * document picker with request code 1011, which FoxAppSelector.onActivityResult listens for.
 */
package lu.torrarix.Activity;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ExportCallback extends FunctionReferenceImpl implements Function2 {
    public ExportCallback(Object receiver) {
            super(2, receiver, FoxAppSelector.class, "savePackageToExm", "savePackageToExm(Ljava/lang/String;Ljava/lang/String;)V", 0);
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            String packageName = (String) p1;
            String appName = (String) p2;
            FoxAppSelector selector = (FoxAppSelector) this.receiver;
            // Ask the user where to save the APK; the result is handled in onActivityResult
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // The suggested file name is the label plus ".apk", so a label of "Maps" gives
            // "Maps.apk".
            intent.putExtra(Intent.EXTRA_TITLE, appName + ".apk");
            try {
                Bundle bundle = new Bundle();
                // This is stored before launching because the picker result arrives later, in a
                // separate callback, and carries only the chosen URI.
                selector.pendingPackage = packageName;
                bundle.putString("appPackage", packageName);
                selector.startActivityForResult(intent, 1011, bundle);
            } catch (Exception ignored) {
            }
            return Unit.INSTANCE;
        }

}
