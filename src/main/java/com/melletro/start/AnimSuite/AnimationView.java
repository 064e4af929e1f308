/*
 * Custom view that hosts an AnimationManager and redraws it about every 20 ms. frameUpdater
 * invalidates the view; onDraw darkens the canvas, updates and draws the animations, and reposts
 * frameUpdater, which closes the loop. The first layout with an empty manager adds the gradient,
 * plus a particle field if the application allows animations, and registers the view for
 * preference changes so the field can be toggled at runtime. Horizontal scroll positions arrive
 * through scroll.
 */
package com.melletro.start.AnimSuite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.melletro.start.AttrIds;
import com.melletro.start.R;
import com.melletro.start.tracking.TrackerManager;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;

import java.util.HashMap;

@SuppressWarnings("unused")
public class AnimationView extends View implements SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Handler bound to the thread that creates the view, so frame callbacks run there.
     */
    private final Handler handler = new Handler();
    private AnimationManager animations;
    private float viewWidth, viewHeight;

    // Called when generating view from layout code
    public AnimationView(Context context) {
        super(context);
        init(context, null, 0);
    }

    // Called when generating view from layout XML
    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    // Initiate the animations and the redraw loop
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, AttrIds.AnimationViewStyleable.AnimationView, defStyle, 0);
        // No attribute is read from the array, so it is recycled at once.
        a.recycle();

        animations = new AnimationManager(context);

        // Refresh the screen
        handler.removeCallbacks(frameUpdater);
        // Starts the frame loop; onLayout and onDraw post it again.
        handler.postDelayed(frameUpdater, 20);
    }

    // Frame updater, removed and reposted on every frame
    private final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is kept because onLayout sizes the new animations from it.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The gradient is never removed, so the manager is empty only before the first setup;
        // later layouts skip this block and only restart the frame loop.
        if (animations.hasNoAnimations()) {
            BaseApplication application = MainApplication_.getInstance();
            application.registerPreferenceListener(this);
            animations.addAnimation(GradientAnimation.create(viewWidth, viewHeight));
            if (application.areAnimationsEnabled()) {
                animations.addAnimation(ParticleField.create(getContext(), viewWidth, viewHeight));
            }
        }

        // Removing before posting keeps at most one frame callback pending.
        handler.removeCallbacks(frameUpdater);
        handler.postDelayed(frameUpdater, 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A translucent black fill with alpha 160 is painted under the animations each frame.
        canvas.drawColor(Color.argb(160, 0, 0, 0));
        // update runs before draw, so each frame paints this tick's state and ended particles are
        // already gone.
        animations.update();
        animations.draw(canvas);
        handler.removeCallbacks(frameUpdater);
        handler.postDelayed(frameUpdater, 20);
    }

    public void scroll(float x) {
        // x reaches the animations as a scroll position; the vertical part is always zero.
        animations.scroll(x, 0.0f);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility != VISIBLE) {
            // This only stops the loop; the next onLayout or onDraw posts it again.
            handler.removeCallbacks(frameUpdater);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String changedKey) {
        String key = getResources().getString(R.string.pref_animations_key);
        // Only the animations key is handled: enabling adds a new ParticleField, and disabling
        // removes every ParticleField.
        if (changedKey.compareTo(key) == 0) {
            // A missing key counts as enabled.
            boolean enabled = preferences.getBoolean(key, true);
            if (enabled) {
                animations.addAnimation(ParticleField.create(getContext(), viewWidth, viewHeight));
            } else {
                animations.removeAnimationsOfType(ParticleField.class);
            }

            //Log settings change
            HashMap<String, String> param = new HashMap<>();
            param.put("value", String.valueOf(enabled));
            // The new value is logged as a Settings event through TrackerManager.
            TrackerManager.logEventWithParams(getContext(), "Settings", "Show_animations", param);

        }
    }
}
