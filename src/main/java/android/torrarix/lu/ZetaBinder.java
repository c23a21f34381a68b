/*
 * Abstract base for IBinder implementations that fills in two interface methods: getExtension
 * always throws IllegalStateException, and shellCommand ignores all its arguments and does
 * nothing. Subclasses must still implement every other IBinder method.
 */
package android.torrarix.lu;

import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import androidx.annotation.Keep;

import java.io.FileDescriptor;

public abstract class ZetaBinder implements IBinder {

    @Keep
    @Override
    public IBinder getExtension() {
        throw new IllegalStateException("Method is not implemented");
    }

    @Keep
    @Override
    public void shellCommand(
            FileDescriptor in, FileDescriptor out, FileDescriptor err,
            String[] args, ShellCallback callback,
            ResultReceiver resultReceiver) {}
}
