package sk.quamelix.manager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The process-wide set of package names whose notifications are dropped. */
public final class silentapps {
    public static final Set<String> notifyBlackList = ConcurrentHashMap.newKeySet();
}
