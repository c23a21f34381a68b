/*
 * Subclasses TransactionExecutor for a given ActivityThread and overrides execute only to hand
 * each ClientTransaction straight to the parent; @Keep stops shrinking from stripping or renaming
 * the override.
 */
package android.torrarix.lu;

import android.app.ActivityThread;
import android.app.servertransaction.ClientTransaction;
import android.app.servertransaction.TransactionExecutor;

import androidx.annotation.Keep;

public class MetaExecutor extends TransactionExecutor {

    public MetaExecutor(ActivityThread clientThread) {
        super(clientThread);
    }

    @Keep
    @Override
    public void execute(ClientTransaction transaction) {
        super.execute(transaction);
    }

}
