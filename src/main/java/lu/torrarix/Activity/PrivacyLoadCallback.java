package lu.torrarix.Activity;

import kotlin.Unit;
import lu.torrarix.Epsilon.FunctionReferenceBase;
import lu.torrarix.Epsilon.ZeroArgFunction;

/**
 * Pull-to-refresh callback bound to a FozaPrivacyActivity. It calls loadPrivacyItems on whatever
 * thread the refresh view uses.
 */
public final class PrivacyLoadCallback extends FunctionReferenceBase implements ZeroArgFunction {
    public PrivacyLoadCallback(Object receiver) {
        super(0, receiver, FozaPrivacyActivity.class, "initItems", "initItems()V");
    }

    @Override
    public final Object invoke() {
        ((FozaPrivacyActivity) this.receiver).loadPrivacyItems();
        return Unit.INSTANCE;
    }

}
