package lu.torrarix.Epsilon;

/** What the installer was started with; the unset ones are null. */
public final class IntentPayload {
    public Object path;
    public Object uri;
    public Object paths;
}
