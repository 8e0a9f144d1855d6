/*
 * Draws whatever picture skyView currently holds as its background, scaled to a size-by-size
 * square. An endless linear animator moves the view; it starts when the view is attached to a
 * window and is cancelled when it is detached.
 */
package com.dorveren.real.time.thermometer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A size x size sky picture that travels up over distance pixels and starts again while the view
 * is on screen. The picture is skyView's background: the sun, until it is set to another one.
 */
public class AnimatedView2 extends View {

    /**
     * Never drawn itself: it only carries the drawable. Being static, it is shared by every
     * instance and replaced by each new one.
     */
    static View skyView;

    private final int size;
    private final ValueAnimator animator;

    public AnimatedView2(Context context, int size, int distance) {
        super(context);
        this.size = size;
        skyView = new View(context);
        skyView.setBackgroundResource(R.drawable.sun);
        animator = ValueAnimator.ofFloat(distance, 0);
        // Ten milliseconds per pixel: a distance of 300 takes 3000 ms, with the offset running
        // from 300 down to 0 before it restarts.
        animator.setDuration(distance * 10L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTranslationY((Float) animation.getAnimatedValue());
                // Redraws every frame, so a new skyView background shows without waiting for any
                // other change.
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable sky = skyView.getBackground();
        if (sky != null) {
            sky.setBounds(0, 0, size, size);
            sky.draw(canvas);
        }
    }
}
