/*
 * Keeps a persisted auto-run switch in BanNotificationProvider under a single key. Any stored
 * value means auto-run is off, and no stored value means it is on.
 */
package sk.quamelix.live;

import com.lody.virtual.client.core.VirtualCore;

import sk.quamelix.provider.BanNotificationProvider;

public class AutoRunUtils {
    private final static String autoRunStr = "autoRunFlag";
    private static boolean isChecked = false;
    private static boolean canAutoRun = true;

    /**
     * Reads the provider once per process and caches the answer in the static fields. Later calls
     * to disableWakeUp or enableWakeUp change the stored value but not the cached result.
     */
    public static boolean chkIsCanAutoRun() {
        if (isChecked)
            return canAutoRun;

        String flag = BanNotificationProvider.getString(VirtualCore.get().getContext(), autoRunStr);
        isChecked = true;
        if (flag != null)
            canAutoRun = false;

        return canAutoRun;
    }

    public static void disableWakeUp() {
        String flag = BanNotificationProvider.getString(VirtualCore.get().getContext(), autoRunStr);

        if (flag == null) {
            BanNotificationProvider.save(VirtualCore.get().getContext(), autoRunStr, "disabled");
        }
    }

    public static void enableWakeUp() {
        String flag = BanNotificationProvider.getString(VirtualCore.get().getContext(), autoRunStr);

        if (flag != null) {
            BanNotificationProvider.remove(VirtualCore.get().getContext(), autoRunStr);
        }
    }
}
