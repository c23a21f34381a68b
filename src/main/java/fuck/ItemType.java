package fuck;

/** The settings rows: an entry with an arrow, a switch, a plain entry. */
public final class ItemType {
    public static final int TYPE_MAIN_SHOW_ARROW = 0;
    public static final int TYPE_SETTING_SW = 1;
    public static final int TYPE_SETTING = 2;
}
