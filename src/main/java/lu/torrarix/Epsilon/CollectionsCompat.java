package lu.torrarix.Epsilon;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CollectionsCompat {
    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        if (list.size() > 1) Collections.sort(list, comparator);
    }
}
