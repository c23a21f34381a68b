package lu.torrarix.Epsilon;

public final class ChoiceUtils {
    /** The sort kind of a sort mode: 0 as returned, 1 label, 2 package, 3 last update; else -1. */
    public static int sortKindOf(int sortMode) {
        return sortMode >= 0 && sortMode <= 3 ? sortMode : -1;
    }

    /** Maps the installer's intent types 1 to 4 to its cases 0 to 3; else -1. */
    public static int pick(int type) {
        return type >= 1 && type <= 4 ? type - 1 : -1;
    }
}
