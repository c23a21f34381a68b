package lu.torrarix.Epsilon;

import android.animation.ValueAnimator;

import com.jalvonia.component.zcutil.CustomLoadingView;

/**
 * Moves a CustomLoadingView with its animator: the sweeps (types 0, 1, 3) move the dots, the step
 * of animate() (type 2) stretches the blob. The end of the outward sweep (type 1) starts that step.
 */
public final class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final CustomLoadingView view;
    private final int type;

    public AnimatorUpdater(CustomLoadingView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        if (type == 2) {
            view.stretch = value;
        } else {
            view.dotOffset = value;
            for (int i = 0; i < view.dotCount; i++) view.pickColor(i);
        }
        view.invalidate();
        if (type == 1 && animator.getAnimatedFraction() >= 1f && view.state == 1) {
            view.animate(1, 0f, view.radius, 0f);
        }
    }
}
