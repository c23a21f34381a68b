package lu.torrarix.Activity;

import android.content.pm.PackageInfo;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Sort key for sort kind 3. Since ~t equals -t-1, a time of 2000 gives -2001 and 1000 gives -1001,
 * so newer updates sort first.
 */
public final class LastUpdateSelector extends Lambda implements Function1 {
    public static final LastUpdateSelector LAST_UPDATE_SELECTOR = new LastUpdateSelector();

    public LastUpdateSelector() {
        super(1);
    }

    @Override
    public final Object invoke(Object p1) {
        PackageInfo it = (PackageInfo) p1;
        // Inverted so that the most recently updated apps come first in ascending order
        return ~(it.lastUpdateTime);
    }
}
