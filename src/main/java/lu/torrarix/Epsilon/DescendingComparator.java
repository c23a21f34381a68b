/*
 * Sorts by the selector's key in reverse by swapping the arguments to compareKeys, so null keys
 * come last; keys (null, "a") give 1.
 */
package lu.torrarix.Epsilon;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

/** The reverse of AscendingComparator by the same key. */
public final class DescendingComparator<T> implements Comparator<T> {
    private final Function1 selector;

    public DescendingComparator(Function1 selector) {
        this.selector = selector;
    }

    @Override
    public int compare(T a, T b) {
        return AscendingComparator.compareKeys(selector.invoke(b), selector.invoke(a));
    }
}
