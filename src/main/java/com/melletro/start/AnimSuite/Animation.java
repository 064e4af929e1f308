/*
 * Base class for timed animations. AnimationManager sets elapsed when it adds one and calls tick
 * every frame. Subclasses supply step to advance their state and draw to paint it, and may
 * override the start, end and scroll hooks.
 */
package com.melletro.start.AnimSuite;

import android.graphics.Canvas;

public abstract class Animation {
    protected AnimationManager manager = null;
    protected long elapsed = 0;
    protected long delay = 0;
    protected long duration = 0;

    public Animation() { }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setManager(AnimationManager manager) {
        this.manager = manager;
    }

    /**
     * Returns true while elapsed + delay has not yet passed. Local time is time minus both, so
     * elapsed 1000, delay 500 and time 2000 give step(500). A zero duration never expires; past a
     * nonzero duration, a managed animation returns false.
     */
    public boolean tick(long time) {
        if (this.elapsed + this.delay < time) {
            time = time - this.delay - this.elapsed;
            if (this.duration == 0 || time <= this.duration) {
                return step(time);
            } else if (this.manager != null) {
                return false;
            }
        }
        return true;
    }

    protected abstract boolean step(long time);
    public abstract void draw(Canvas canvas);
    public void onStart() { }
    public void onEnd() { }
    public void onScroll(float distanceX, float distanceY) { }
}
