package lu.torrarix.Epsilon;

/** Background work runs on plain threads; prepare() makes sure the UI thread's handler exists. */
public final class TaskRunner {
    public static final TaskRunner instance = new TaskRunner();

    public void prepare() {
        MainThread.handler.getLooper();
    }
}
