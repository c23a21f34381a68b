package lu.torrarix.Epsilon;

import android.animation.Animator;

import com.sk.desktop.vui.RefreshableView;

/**
 * Case 0: runs a RefreshableView task's animateToTarget (off the UI thread) and hands its result
 * to onProgressUpdate on the UI thread. Case 1: starts an animator (posted with a delay) that has not started yet.
 */
public final class DelayedAnimatorStart implements Runnable {
    private final int code;
    private final Object target;

    public DelayedAnimatorStart(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        if (code == 0) {
            final RefreshableView.RefreshTask task = (RefreshableView.RefreshTask) target;
            final int result = task.animateToTarget();
            MainThread.handler.post(() -> task.onProgressUpdate(result));
        } else {
            Animator animator = (Animator) target;
            if (!animator.isStarted()) animator.start();
        }
    }
}
