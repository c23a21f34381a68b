package lu.torrarix.Epsilon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalvonia.component.zcutil.CustomLoadingView;

/** At the end of the closing sweep the view goes back to phase 0 and bounces again. */
public final class ResetListener extends AnimatorListenerAdapter {
    private final CustomLoadingView view;

    public ResetListener(CustomLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.state == 1) view.animate(3, 0f, view.radius, 0f);
    }
}
