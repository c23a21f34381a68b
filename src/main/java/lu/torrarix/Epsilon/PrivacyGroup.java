package lu.torrarix.Epsilon;

/** Neighbouring log entries of one app; count is the number of entries merged. */
public final class PrivacyGroup {
    public String appName;
    public String packageName;
    public String message;
    public int count = 1;
    public long timestamp;
}
