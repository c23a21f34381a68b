/*
 * Null-safe checks; isBlank also counts whitespace-only strings as blank, isEmpty does not.
 */
package lu.torrarix.Epsilon;

public final class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
