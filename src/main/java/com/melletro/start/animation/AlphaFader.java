/*
 * Fades one view's alpha from 0 to 1 when visible is true, or from 1 to 0 when false, using the
 * NineOldAndroids animator, and reports the end to an optional listener. Build it, optionally
 * chain setDuration and setListener, then call start. With a null target no animator is created,
 * so setDuration and start do nothing and the listener never fires.
 */
package com.melletro.start.animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AlphaFader implements Animator.AnimatorListener {
    private AnimatorSet animator;
    private AlphaEndListener listener;

    public AlphaFader(View targetView, boolean visible) {
        if (targetView != null) {
            float from = visible ? 0 : 1;
            float to = visible ? 1 : 0;
            animator = new AnimatorSet();
            animator.playTogether(
                    ObjectAnimator.ofFloat(targetView, "alpha", from, to));
            animator.addListener(this);
        }
    }

    /**
     * Returns this for chaining; with no animator the duration is dropped.
     */
    public AlphaFader setDuration(long durationMs) {
        if (animator != null) {
            animator.setDuration(durationMs);
        }
        return this;
    }

    public AlphaFader setListener(AlphaEndListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Only this end callback is forwarded; the other three callbacks are ignored.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // In the Animator contract onAnimationEnd also follows a cancel, so the listener fires for
        // cancelled fades too.
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public interface AlphaEndListener {
        void onFinished();
    }
}
