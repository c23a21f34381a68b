package lu.torrarix.Epsilon;

/** Case 0: runs a task on the thread that runs this. */
public final class BackgroundRunnable implements Runnable {
    private final Runnable task;

    public BackgroundRunnable(Runnable task, int code) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
