/*
 * Tracks each touch by raw screen coordinates. A move past the system touch slop turns the gesture
 * into a drag that shifts the button through its translation, and a release without a drag becomes
 * a click.
 */
package com.sk.desktop.vui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

/** A floating button that can be dragged; a touch that is no drag is a click. */
public class DragFloatActionButton extends ImageButton {
    /**
     * How far in pixels a finger may move before the gesture counts as a drag, scaled to the
     * display density.
     */
    private final int touchSlop;
    /**
     * The raw screen point of the last handled event. Screen coordinates are used because the
     * button moves under the finger, so view-local coordinates would skew the deltas.
     */
    private float downX, downY;
    private boolean dragging;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Once a drag has started, every move applies. Before that, with a slop of 16 px,
                // a move of (10, 10) is about 14.1 px and is ignored, while (12, 12) is about 17
                // px and starts the drag.
                if (dragging || Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    // Resetting the anchor makes each delta incremental, so the translations add
                    // up step by step and no distance is counted twice.
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A drag consumes the release, so moving the button does not also fire its click.
                if (!dragging) performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
