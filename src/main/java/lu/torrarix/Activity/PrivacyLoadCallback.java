/*
 * Zero-argument function reference to FozaPrivacyActivity.loadPrivacyItems, installed as that
 * activity's refresh listener. Each invoke reloads the list on the calling thread and returns
 * Unit.
 */
package lu.torrarix.Activity;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;

public final class PrivacyLoadCallback extends FunctionReferenceImpl implements Function0 {
    public PrivacyLoadCallback(Object receiver) {
        super(0, receiver, FozaPrivacyActivity.class, "loadPrivacyItems", "loadPrivacyItems()V", 0);
    }

    @Override
    public final Object invoke() {
        ((FozaPrivacyActivity) this.receiver).loadPrivacyItems();
        return Unit.INSTANCE;
    }

}
