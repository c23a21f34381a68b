/*
 * Adapts an app's ServiceConnection to the binder IServiceConnection callback, passing each
 * non-null binder from either connected overload to onServiceConnected.
 */
package android.torrarix.lu;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Keep;

public class FozaServiceConnection extends IServiceConnection.Stub {
    public final ServiceConnection serviceConnection;

    public FozaServiceConnection(ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    @Keep
    public final void connected(
            final ComponentName componentName, final IBinder iBinder) {
        // A null binder returns early, so onServiceConnected never receives null.
        if (iBinder == null) return;
        if (serviceConnection != null)
            serviceConnection.onServiceConnected(componentName, iBinder);
    }

    @Keep
    @Override
    public void connected(ComponentName componentName, IBinder iBinder, boolean b) {
        // The boolean is ignored, so this behaves like the two-argument overload.
        if (iBinder == null) return;
        if (serviceConnection != null)
            serviceConnection.onServiceConnected(componentName, iBinder);
    }
}
