/*
 * Animation that owns its own AnimationManager of 16 particles and paints them as one layer. draw
 * both updates and paints the inner particles, whose clock starts when create builds the field. It
 * never ends, and scrolling pushes every particle sideways.
 */
package com.melletro.start.AnimSuite;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Random;

public class ParticleField extends Animation {
    private AnimationManager particles;
    protected float width, height;
    private Random random = new Random(System.currentTimeMillis());
    private float offset = 0, lastX = 0;

    public static Animation create(Context context, float width, float height) {
        ParticleField animation = new ParticleField();
        animation.particles = new AnimationManager(context);
        animation.width = width;
        animation.height = height;
        animation.setDelay(0);
        animation.setDuration(0);
        // All 16 particles start with offset 0 and the shared random, and their random delays
        // spread out their first appearance.
        for (int i = 0; i < 16; i++) {
            animation.particles.addAnimation(ParticleAnimation.create(context, width, height, animation.random, animation.offset));
        }
        return animation;
    }

    @Override
    public void draw(Canvas canvas) {
        this.particles.update();
        this.particles.draw(canvas);
    }

    @Override
    protected boolean step(long time) {
        return true;
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        // distanceX is treated as a position: the offset moves opposite to its change and is
        // clamped to ±width/2. Width 1000, lastX 0 and distanceX 200 give -200; a following
        // distanceX of 300 gives -300.
        offset = Math.min(Math.max(offset + lastX - distanceX, -width / 2), width / 2);
        lastX = distanceX;
        // Only current particles receive the offset; each replacement copies it from the particle
        // it replaces.
        for (Animation animation : this.particles.animations) {
            if (animation instanceof ParticleAnimation) {
                ((ParticleAnimation) animation).setOffset(offset);
            }
        }
    }
}
