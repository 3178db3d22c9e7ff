/*
 * Runs a constant-speed fling on a NetworkImageView by posting itself again on the view's handler
 * until the duration has passed. Each run moves the image only by the distance covered since the
 * last frame, and the total so far is kept in the view's shared flingOffsetX field.
 */
package com.zendezo.ui.widget;

class FlingXRunnable implements Runnable
{
    final NetworkImageView imageView;
    final float durationMillis;
    final long startTimeMillis;
    final float speed;

    FlingXRunnable(NetworkImageView imageView, float duration, long startTime, float speedf)
    {
        this.imageView = imageView;
        this.durationMillis = duration;
        this.startTimeMillis = startTime;
        this.speed = speedf;
    }

    @Override
    public void run()
    {
        long currentTime = System.currentTimeMillis();
        float duration = Math.min(durationMillis, currentTime - startTimeMillis);
        // Moves by the increment only: at speed 0.5 after 100 ms with a stored offset of 40, the
        // step is 50 - 40 = 10. flingOffsetX must be 0 when the fling starts, or the first step is
        // off by the old value.
        imageView.translate(0, speed * duration - imageView.flingOffsetX);
        imageView.flingOffsetX = speed * duration;
        if (duration < durationMillis) imageView.handler.post(this);
    }
}
