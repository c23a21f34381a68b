/*
 * Draws a loading animation: a filled blob built from four cubic Bezier curves at the view's
 * center, plus a horizontal row of dotCount dots whose layout depends on phase. start sets state
 * to 1 and runs startBounce, which animates from travel to 0 with an accelerating curve. When that
 * ends and the view is still started in phase 0, it moves to phase 1 and animates from 0 back to
 * travel with a decelerating curve. AnimatorUpdater receives each frame along with a type code (0,
 * 1, 2 or 3). Every tracked animator goes into animators, so stop can cancel them all before reset
 * restores the default geometry.
 */
package com.jalvonia.component.zcutil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import io.virtualapp.sandvxposed.R;

import java.util.ArrayList;

import lu.torrarix.Epsilon.DelayedAnimatorStart;
import lu.torrarix.Epsilon.AnimatorUpdater;
import lu.torrarix.Epsilon.ResetListener;
import lu.torrarix.Epsilon.DimenUtil;

public class CustomLoadingView extends View {

    public static final int INITIAL_PHASE = 0;
    private static final int GROWING_PHASE = 1;
    private static final int BOUNCING_PHASE = 2;
    private static final int STATIC_PHASE = 3;
    /**
     * Holds a single color, so index % colors.length in pickColor always selects entry 0.
     */
    public final int[] colors = {0};
    public Paint paint;
    public Path path;
    public ArrayList animators;
    public int dotCount = 3;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * state is 1 after start and 0 when stopped; phase picks the dot layout in onDraw and the next
     * step in the animation listeners.
     */
    public int state, phase = 0;
    public int shrinkDuration = 1250;
    public int duration = 250;
    /**
     * Filled in by reset from a 20dp base size; dotOffset is the moving quantity that the dot
     * positions follow.
     */
    public float stretch, size, offset, threshold,
            spacing, travel, radius, dotOffset;
    public boolean highlighted, running;

    public CustomLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colors[0] = resources.getColor(R.color.colorAccent, theme);
        } else {
            colors[0] = resources.getColor(R.color.colorAccent);
        }
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setColor(colors[0]);
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        if (this.path == null) {
            this.path = new Path();
        }
        reset();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int currentPhase = phase;
        float currentOffset = offset;
        float circleRadius = size;
        // Control point distance for approximating a circle with cubic Bezier curves
        float p = 0.55191505f * circleRadius;
        float centerX = viewWidth / 2.0f;
        float centerY = viewHeight / 2.0f;
        float top = centerY - circleRadius;
        float rightControlX = centerX + p;
        float right = centerX + circleRadius;
        float topControlY = centerY - p;
        float bottomControlY = centerY + p;
        float bottom = centerY + circleRadius;
        float leftControlX = centerX - p;
        float leftEdge = centerX - circleRadius;
        float rightEdge = right;

        // When highlighted, the blob is flattened by 5 px at the top and at the bottom. It
        // stretches by offset toward one side and pulls the other edge in by 2.5 px. pickColor
        // decides the sign of offset.
        if (highlighted) {
            top += 5.0f;
            if (currentOffset > 0) {
                rightEdge += currentOffset;
                bottom -= 5;
                leftEdge -= 2.5f;
            } else {
                rightEdge += 2.5f;
                bottom -= 5;
                leftEdge += currentOffset;
            }
        } else {
            // The blob leans by stretch: its center moves the full amount, the leading edge moves
            // fully and the trailing edge follows partly. Example: stretch 12 moves the right edge
            // +12 and the left edge +2 (12/6); stretch -10 moves the left edge -10 and the right
            // edge -2 (-10/5).
            float delta = stretch;
            centerX += delta;

            if (delta > 0) {
                rightControlX += delta;
                rightEdge += delta;
                leftControlX += delta / 6.0f;
                leftEdge += delta / 6.0f;
            } else {
                rightControlX += delta / 5.0f;
                leftControlX += delta;
                leftEdge += delta;
                rightEdge += delta / 5.0f;
            }
        }

        // The outline runs clockwise from the top point through four quarter-curves back to the
        // top.
        path.reset();
        path.moveTo(centerX, top);
        path.cubicTo(rightControlX, top, rightEdge, topControlY, rightEdge, centerY);
        path.cubicTo(rightEdge, bottomControlY, rightControlX, bottom, centerX, bottom);
        path.cubicTo(leftControlX, bottom, leftEdge, bottomControlY, leftEdge, centerY);
        path.cubicTo(leftEdge, topControlY, leftControlX, top, centerX, top);
        canvas.drawPath(path, paint);

        float offsetCenterX;
        float offsetCenterY;
        // Phases 1 and 2 lay the dots leftward from center+dotOffset, and phases 0 and 3 lay them
        // rightward from center-dotOffset. Example: spacing 80 and dotOffset 260 put the phase-0
        // dots at cx-260, cx-180 and cx-100.
        switch (currentPhase) {
            case BOUNCING_PHASE:
                offsetCenterX = viewWidth / 2.0f;
                offsetCenterY = viewHeight / 2.0f;
                for (int i = 0; i < dotCount; i++) {
                    float xPosition = (offsetCenterX + dotOffset) - (spacing * i);
                    canvas.drawCircle(xPosition, offsetCenterY, radius, paint);
                }
                break;
            case INITIAL_PHASE:
                offsetCenterX = viewWidth / 2.0f;
                offsetCenterY = viewHeight / 2.0f;
                for (int i = 0; i < dotCount; i++) {
                    float xPosition = (offsetCenterX - dotOffset) + (spacing * i);
                    canvas.drawCircle(xPosition, offsetCenterY, radius, paint);
                }
                break;
            case GROWING_PHASE:
                offsetCenterX = viewWidth / 2.0f;
                offsetCenterY = viewHeight / 2.0f;
                for (int i = 0; i < dotCount; i++) {
                    float xPosition = (offsetCenterX + dotOffset) - (spacing * i);
                    canvas.drawCircle(xPosition, offsetCenterY, radius, paint);
                }
                break;
            case STATIC_PHASE:
                offsetCenterX = viewWidth / 2.0f;
                offsetCenterY = viewHeight / 2.0f;
                for (int i = 0; i < dotCount; i++) {
                    float xPosition = (offsetCenterX - dotOffset) + (spacing * i);
                    canvas.drawCircle(xPosition, offsetCenterY, radius, paint);
                }
                break;
        }
    }

    /**
     * Only acts when started. state is cleared before cancelling, so the end listeners that
     * cancellation fires see state 0: they start no follow-up animation and add nothing to the
     * list during the loop.
     */
    public final void stop() {
        if (state == 1) {
            state = 0;
            if (!animators.isEmpty()) {
                for (Object obj : animators)
                    ((Animator) obj).cancel();
                animators.clear();
            }
            reset();
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Restores the defaults and derives the geometry from 20dp. Example: if 20dp is 40 px, then
     * radius is 20, spacing is 20*2+40 = 80, travel is 80*3+20 = 260, threshold is
     * ((40+40+20)/4)*3 = 75, and the dots start at dotOffset 260.
     */
    public final void reset() {
        if (animators == null)
            animators = new ArrayList();
        else
            animators.clear();

        running = false;
        stretch = 0.0f;
        duration = 250;
        shrinkDuration = 1250;
        phase = 0;
        dotCount = 3;
        highlighted = false;
        state = 0;
        size = DimenUtil.dpToPx(20.0f, getContext().getResources());
        radius = size / 2.0f;
        spacing = radius * 2.0f + size;
        travel = spacing * dotCount + radius;
        dotOffset = travel;
        threshold = ((size + size + radius) / 4) * 3;
        offset = 0.0f;
    }

    /**
     * Only leaves the stopped state; a second call while started does nothing.
     */
    public final void start() {
        if (state == 0) {
            state = 1;
            startBounce();
        }
    }

    /**
     * Clears the highlight and then sets it again only if index 0 to 3 is close enough. Closeness
     * is measured from dotOffset to the last dot's spacing. Indexes 1 and 3 allow distance below
     * threshold; 0 and 2 need distance below threshold - dotOffset/8. Indexes 1 and 2 give a
     * positive offset, 0 and 3 a negative one. Example: spacing 80, three dots and dotOffset 200
     * give distance |200-160| = 40. That is under both 75 and 75-25 = 50, so index 1 sets offset
     * to 40.
     */
    public final void pickColor(int index) {
        highlighted = false;
        float distance = Math.abs(dotOffset - (spacing * (dotCount - 1)));

        if (dotCount > 0) {
            if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index == 3 && distance < threshold) {
                            paint.setColor(colors[index % colors.length]);
                            highlighted = true;
                            offset = -distance;
                        }
                    } else if (distance < threshold - (dotOffset / 8.0f)) {
                        paint.setColor(colors[index % colors.length]);
                        this.highlighted = true;
                        offset = distance;
                    }
                } else if (distance < threshold) {
                    paint.setColor(colors[index % colors.length]);
                    this.highlighted = true;
                    this.offset = distance;
                }
            } else if (distance < threshold - dotOffset / 8.0f) {
                paint.setColor(colors[index % colors.length]);
                highlighted = true;
                offset = -distance;
            }
        }
    }

    /**
     * Runs a linear animation over values for duration ms, passing each frame to AnimatorUpdater
     * with code 2. The animation starts at once; only when the view is started is it tracked and
     * also posted to DelayedAnimatorStart 250 ms later. When it ends, type 1 moves to phase 2 and
     * runs travel-to-0 with code 3 and ResetListener, and type 3 returns to phase 0 and calls
     * startBounce. stretch goes back to 0 after every end.
     */
    public final void animate(final int type, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(new AnimatorUpdater(this, 2));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animator) {
                running = true;
                super.onAnimationStart(animator);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                running = false;
                if (type == 1) {
                    phase = 2;
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(travel, 0.0f);
                    valueAnimator.setDuration(shrinkDuration);
                    valueAnimator.setInterpolator(new AccelerateInterpolator());
                    valueAnimator.addUpdateListener(new AnimatorUpdater(CustomLoadingView.this, 3));
                    valueAnimator.addListener(new ResetListener(CustomLoadingView.this));
                    if (phase == 2 && state == 1) {
                        animators.add(valueAnimator);
                        valueAnimator.start();
                    }
                } else if (type == 3) {
                    phase = 0;
                    startBounce();
                }
                stretch = 0.0f;
                super.onAnimationEnd(animator);
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        if (state == 1) {
            animators.add(animator);
            postDelayed(new DelayedAnimatorStart(1, animator), 250L);
        }
    }

    /**
     * Builds the first leg of the cycle: travel to 0 with an accelerating curve over
     * shrinkDuration, code 0. It is tracked and started only if the view is started, so a call
     * made after stop does nothing. Its end listener starts the returning leg only while state is
     * 1 and phase is still 0.
     */
    public final void startBounce() {
        ValueAnimator animator = ValueAnimator.ofFloat(travel, 0.0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(shrinkDuration);
        animator.addUpdateListener(new AnimatorUpdater(this, 0));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (state == 1 && phase == 0) {
                    phase = 1;
                    ValueAnimator anim = ValueAnimator.ofFloat(0.0f, travel);
                    anim.setDuration(shrinkDuration);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.addUpdateListener(new AnimatorUpdater(CustomLoadingView.this, 1));
                    if (state == 1 && phase == 1) {
                        animators.add(anim);
                        anim.start();
                    }
                }
                super.onAnimationEnd(animator);
            }
        });
        if (state == 1) {
            animators.add(animator);
            animator.start();
        }
    }
}
