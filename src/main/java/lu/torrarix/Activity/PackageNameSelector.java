/*
 * Key extractor that returns a package's packageName as is; FoxAppSelector.sortList uses the
 * shared instance for sort kind 2.
 */
package lu.torrarix.Activity;

import android.content.pm.PackageInfo;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class PackageNameSelector extends Lambda implements Function1 {
    public static final PackageNameSelector PACKAGE_NAME_SELECTOR = new PackageNameSelector();

    public PackageNameSelector() {
        super(1);
    }

    @Override
    public final Object invoke(Object p1) {
        PackageInfo it = (PackageInfo) p1;
        return it.packageName;
    }
}
