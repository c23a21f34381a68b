package lu.torrarix.Epsilon;

/** Values read where an error is deliberately ignored. */
public final class ErrorCodes {
    public static final int ignored = 0;
    public static final int code = -1;
}
