package lu.torrarix.Epsilon;

import java.util.Objects;

public final class Bootstrap {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
