/*
 * Clips an ImageSwitcher's drawing to a rounded rectangle with 12 px corners, using the width and
 * height recorded at each layout pass.
 */
package com.sk.desktop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

public class SKImageSwitcher extends ImageSwitcher {
    public float width, height;


    public SKImageSwitcher(Context c, AttributeSet attrs) {
        super(c, attrs);
        // A ViewGroup skips onDraw by default; without this call the clip would never be applied.
        setWillNotDraw(false);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = this.getWidth();
        this.height = this.getHeight();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Clips only when width is at least 12 and height is above 12; a smaller view draws
        // without a clip.
        if (width >= 12 && height > 12) {
            Path path = new Path();
            // The path starts where the top-left corner ends and runs clockwise. Each corner is a
            // quadratic curve whose control point is the rectangle's own corner.
            path.moveTo(12F, 0F);
            path.lineTo(width - 12, 0F);
            path.quadTo(width, 0F, width, 12);
            path.lineTo(width, height - 12);
            path.quadTo(width, height, width - 12, height);
            path.lineTo(12F, height);
            path.quadTo(0F, height, 0F, height - 12);
            path.lineTo(0F, 12F);
            path.quadTo(0F, 0F, 12F, 0F);
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }
}
