package lu.torrarix.Epsilon;

public final class TextMatcher {
    /** True when the filter stands anywhere in the text. */
    public static boolean matches(String text, String filter) {
        return text.contains(filter);
    }
}
