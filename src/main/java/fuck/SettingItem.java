package fuck;

/** One settings row; a switch row's value is "true" or "false". */
public final class SettingItem {
    public final int type;
    public final String title;
    public final int icon;
    public final String value;
    public final boolean enabled;

    public SettingItem(int type, String title, int icon, String value, boolean enabled) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.value = value;
        this.enabled = enabled;
    }
}
