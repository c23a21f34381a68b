package lu.torrarix.Epsilon;

/** One line of the privacy log. */
public final class PrivacyEntry {
    public String appName;
    public String packageName;
    public String message;
    public long timestamp;
}
