/*
 * Stores each named flag as a boolean in the flags preferences of the virtual engine's context; a
 * name that was never set reads as false.
 */
package fuck;

import android.content.SharedPreferences;

import com.lody.virtual.client.core.VirtualCore;

/** A persistent set of named flags of the app. */
public final class Flags {
    private static SharedPreferences store() {
        return VirtualCore.get().getContext().getSharedPreferences("flags", 0);
    }

    public static boolean isSet(String name) {
        return store().getBoolean(name, false);
    }

    public static void enable(String name) {
        store().edit().putBoolean(name, true).commit();
    }

    public static void disable(String name) {
        // Removing the key instead of writing false keeps only set flags in the file. commit()
        // blocks until the change is on disk.
        store().edit().remove(name).commit();
    }
}
