/*
 * Keeps a list of animations on one clock that starts when the manager is built. addAnimation
 * stamps each animation with the current clock as its origin and fires onStart. update ticks each
 * one and removes any whose tick returns false, firing onEnd, which may add replacements during
 * the same pass. draw and scroll then forward to each animation in list order.
 */
package com.melletro.start.AnimSuite;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class AnimationManager {
    protected List<Animation> animations = new ArrayList<>();
    protected long startTime = System.currentTimeMillis();
    protected Context context;

    public AnimationManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean hasNoAnimations() {
        return this.animations.isEmpty();
    }

    public void addAnimation(Animation animation) {
        // The animation's local time starts when it is added, not when the manager started.
        animation.setElapsed(System.currentTimeMillis() - this.startTime);
        animation.setManager(this);
        animation.onStart();
        this.animations.add(animation);
    }

    public void removeAnimation(Animation animation) {
        this.animations.remove(animation);
        animation.onEnd();
    }

    public void removeAnimationsOfType(Class<?> animationType) {
        // Removal runs in a second loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        ArrayList<Animation> toRemove = new ArrayList<>();
        for (Animation animation : this.animations) {
            if (animationType.isInstance(animation)) {
                toRemove.add(animation);
            }
        }
        for (Animation animation : toRemove) {
            removeAnimation(animation);
        }
    }

    public void update() {
        // The size is reread on every pass because onEnd can append animations while one is
        // removed; i-- keeps the element that shifts into slot i from being skipped.
        for (int i = 0; i < this.animations.size(); i++) {
            Animation animation = this.animations.get(i);
            if (!animation.tick(System.currentTimeMillis() - this.startTime)) {
                removeAnimation(animation);
                i--;
            }
        }
    }

    public void draw(Canvas canvas) {
        for (Animation animation : this.animations) {
            animation.draw(canvas);
        }
    }

    public void scroll(float x, float y) {
        for (Animation animation : this.animations) {
            animation.onScroll(x, y);
        }
    }
}
