package lu.torrarix.Epsilon;

/** The value of a callback that has nothing to return. */
public final class Empty {
    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
