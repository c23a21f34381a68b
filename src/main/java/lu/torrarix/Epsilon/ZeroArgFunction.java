package lu.torrarix.Epsilon;

/** A function of no arguments; as a Callback, call() runs invoke(). */
public interface ZeroArgFunction extends Callback<Empty> {
    Object invoke();

    @Override
    default Empty call() {
        invoke();
        return Empty.INSTANCE;
    }
}
