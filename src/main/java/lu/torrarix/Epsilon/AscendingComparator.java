/*
 * Compares two objects by the keys a Kotlin selector extracts. compareKeys also serves
 * DescendingComparator.
 */
package lu.torrarix.Epsilon;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

/** Orders by the key that the selector returns, nulls first. */
public final class AscendingComparator<T> implements Comparator<T> {
    private final Function1 selector;

    public AscendingComparator(Function1 selector) {
        this.selector = selector;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareKeys(Object a, Object b) {
        // The same reference, including two nulls, counts as equal. A single null sorts first, so
        // keys (null, "a") give -1.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        // Non-null keys must be mutually Comparable, or the cast or compareTo throws
        // ClassCastException.
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public int compare(T a, T b) {
        return compareKeys(selector.invoke(a), selector.invoke(b));
    }
}
