package com.melletro.start.animation;

import android.view.View;

import com.b.a.c;
import com.b.a.i;

/**
 * Fades a view's alpha between 0 and 1 and reports when the animation ends. A null view gives a
 * no-op fader.
 */
public class AlphaFader implements com.b.a.a_2.a_3 {
    private c animator;
    private AlphaEndListener listener;

    public AlphaFader(View targetView, boolean visible) {
        if (targetView != null) {
            // visible=true fades in from 0 to 1; false fades out from 1 to 0.
            float from = visible ? 0 : 1;
            float to = visible ? 1 : 0;
            animator = new c();
            animator.a(
                    i.a(targetView, "alpha", from, to));
            animator.a(this);
        }
    }

    public AlphaFader setDuration(long durationMs) {
        if (animator != null) {
            animator.b(durationMs);
        }
        return this;
    }

    public AlphaFader setListener(AlphaEndListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (animator != null) {
            animator.a();
        }
    }

    @Override
    public void a(com.b.a.a_2 animation) {
    }

    /**
     * Only this end callback is forwarded; the other two callbacks are ignored.
     */
    @Override
    public void b(com.b.a.a_2 animation) {
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void c(com.b.a.a_2 animation) {
    }

    public interface AlphaEndListener {
        void onFinished();
    }
}
