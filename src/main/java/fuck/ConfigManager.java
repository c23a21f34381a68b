/*
 * Writes engine switches as booleans into the engine_config preferences of the virtual engine's
 * context. Each setter queues its value with apply(), and save() commits an empty edit and returns
 * that commit's success.
 */
package fuck;

import android.content.SharedPreferences;

import com.lody.virtual.client.core.VirtualCore;

/** The engine's settings, kept by the app; each setter writes its value, save() waits until all are written. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * The store is looked up on every call, so the engine's context must be available before any
     * setter or save runs. Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences store() {
        return VirtualCore.get().getContext().getSharedPreferences("engine_config", 0);
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private void put(String key, boolean value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after a setter already sees the new value.
        store().edit().putBoolean(key, value).apply();
    }

    public void setFoxIoRedirect(boolean value) {
        put("fox_io_redirect", value);
    }

    public void setChinaUnityCompat(boolean value) {
        put("china_unity_compat", value);
    }

    public void setMergeInOne(boolean value) {
        put("merge_in_one", value);
    }

    public void setInternalAppEnh(boolean value) {
        put("internal_app_enh", value);
    }

    public void setExposeGapps(boolean value) {
        put("expose_gapps", value);
    }

    public void setAppUnpack(boolean value) {
        put("foza_app_unpack", value);
    }

    public boolean save() {
        return store().edit().commit();
    }
}
