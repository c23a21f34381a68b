package lu.torrarix.Epsilon;

import java.util.Comparator;

/** The reverse of AscendingComparator by the same key. */
public final class DescendingComparator<T> implements Comparator<T> {
    private final OneArgFunction selector;

    public DescendingComparator(OneArgFunction selector) {
        this.selector = selector;
    }

    @Override
    public int compare(T a, T b) {
        return AscendingComparator.compareKeys(selector.invoke(b), selector.invoke(a));
    }
}
