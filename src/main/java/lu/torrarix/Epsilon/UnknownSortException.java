package lu.torrarix.Epsilon;

/** A sort mode that names no sort kind. */
public final class UnknownSortException extends RuntimeException {
}
