/*
 * Holds one shared instance whose restart() empties the cache directory of the virtual engine's
 * context while keeping the directory itself.
 */
package fuck;

import com.lody.virtual.client.core.VirtualCore;

import java.io.File;

/** The app's cache; a restart of the space starts it empty. */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void restart() {
        delete(VirtualCore.get().getContext().getCacheDir(), false);
    }

    /**
     * Deletes depth first, so a directory is already empty when its own delete runs. self is false
     * only for the top call, which keeps the root.
     */
    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child, true);
        if (self) file.delete();
    }
}
