/*
 * Stand-in for the floating-view helper (not served): shows a view in its own overlay window
 * through the WindowManager, lets a drag move that window, and takes it off the screen again.
 */
package com.overlay.bubble;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BubbleViewManager {

    public static class Options {
        public float shape;
        public int margin;
        public int x;
        public int y;
    }

    private final Context context;
    private final WindowManager windowManager;
    private final List<FloatingView> shownViews = new ArrayList<FloatingView>();

    public BubbleViewManager(Context context, BubbleViewListener listener) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, Options options) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = options.x;
        params.y = options.y;

        FloatingView floatingView = new FloatingView(context, options.margin);
        floatingView.addView(view);
        windowManager.addView(floatingView, params);
        shownViews.add(floatingView);
    }

    /**
     * The view shown last, or null when none is shown.
     */
    public FloatingView getFloatingView() {
        return shownViews.isEmpty() ? null : shownViews.get(shownViews.size() - 1);
    }

    public void removeAllViews() {
        for (FloatingView view : shownViews) {
            windowManager.removeViewImmediate(view);
        }
        shownViews.clear();
    }

    /**
     * Holds the shown view; a drag past the touch slop moves the window, a shorter touch reaches
     * the view as a click.
     */
    public class FloatingView extends FrameLayout {
        private final int margin;
        private final int touchSlop;
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        FloatingView(Context context, int margin) {
            super(context);
            this.margin = margin;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public WindowManager.LayoutParams getLayoutParams() {
            return (WindowManager.LayoutParams) super.getLayoutParams();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            trackTouch(event);
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            trackTouch(event);
            return true;
        }

        private void trackTouch(MotionEvent event) {
            WindowManager.LayoutParams params = getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        params.x = Math.max(margin, startX + (int) dx);
                        params.y = Math.max(margin, startY + (int) dy);
                        windowManager.updateViewLayout(this, params);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
