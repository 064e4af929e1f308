/*
 * Draws the app list as icons and titles spread along a large arc, and turns the arc by drag,
 * fling or tap. currentOffset is the rotation in degrees: 0 shows the first item and
 * -(n-1)·anglePerItem the last. onDraw, the gesture listener, computeScroll and the property
 * animators all read or write it. initPaints sets the paints, highlight band and radii from the
 * measured size, while anglePerItem is only set in onDraw, so gestures before the first draw see
 * an item angle of zero. A tap above or below the middle band steps one item; a tap inside it
 * launches the item and flashes the band.
 */
package com.melletro.start.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melletro.start.AppInfo;
import com.melletro.start.AttrIds;
import com.melletro.start.utils.BitmapUtils;
import com.melletro.start.utils.DisplayUtils;

import java.util.List;

public class DialerSelectView extends View {

    /**
     * Degrees of arc rotation; drag and fling clamp it to the range from -(n-1)·anglePerItem to 0,
     * where n is the number of apps.
     */
    private float currentOffset = 0;
    private float viewWidth;
    private float viewHeight;
    /**
     * A full-width band one item tall, centred vertically; it marks the focused item and splits
     * taps into above, inside and below.
     */
    private RectF highlightRect = new RectF();
    private List<AppInfo> appInfos;
    /**
     * Index-aligned with appInfos; onDraw draws nothing while it is null.
     */
    private Bitmap[] icons;
    private Paint bitmapPaint;
    private Paint backgroundPaint;
    private Paint focusPaint;
    private Paint textPaint;
    /**
     * Degrees of arc taken by one item; recomputed on every draw from the item height and
     * dialerRadius.
     */
    private float anglePerItem;
    /**
     * With animRadius at 0, the focused icon's centre sits this far from the left edge, because
     * the arc centre is placed dialerRadius − radiusGap to the left of the view.
     */
    private float radiusGap;
    private float textOffset;

    private PositionListener positionListener;
    private float dialerRadius;
    /**
     * Pulls item i inward by (i+1)·animRadius; at the default 0 every item lies on one circle.
     */
    private float animRadius;
    /**
     * Alpha of the black fill drawn above and below the band.
     */
    private int backgroundAlpha = 48;
    /**
     * Alpha of the white fill inside the band; 0 hides it until launchItem animates it.
     */
    private int focusAlpha = 0;
    /**
     * When false, onDraw draws whole-item positions once the offset is past half an item (see the
     * rotation step in onDraw).
     */
    private boolean smooth = false;
    /**
     * Reused for every icon and reset before each use.
     */
    private Matrix matrix = new Matrix();
    private GestureDetectorCompat gestureDetector;
    private OverScroller scroller;
    private DialerDimens dimens;

    public interface PositionListener {

        void onPositionChanged(float offset);
    }

    public DialerSelectView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public DialerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public DialerSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray array = context.obtainStyledAttributes(
                attrs, AttrIds.AnimationViewStyleable.DialerSelectView, defStyle, 0);
        // The typed array is released straight away; no attribute values are taken from it.
        array.recycle();

        dimens = new DialerDimens(context);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        scroller = new OverScroller(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 the view draws into a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setFocusable(true);
        // Clickable keeps the base onTouchEvent claiming events that the gesture detector passes
        // on.
        setClickable(true);
    }

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public float getDialerRadius() {
        return dialerRadius;
    }

    /**
     * initPaints replaces this with 2.2 × width on every measure with a non-zero size.
     */
    public void setDialerRadius(float dialerRadius) {
        this.dialerRadius = dialerRadius;
        invalidate();
    }

    public float getAnimRadius() {
        return animRadius;
    }

    /**
     * Each setter calls invalidate, so an ObjectAnimator driving the property by name redraws
     * every frame.
     */
    public void setAnimRadius(float animRadius) {
        this.animRadius = animRadius;
        invalidate();
    }

    public float getCurrentOffset() {
        return currentOffset;
    }

    /**
     * The tap animators drive this setter by name; it neither clamps nor notifies
     * positionListener.
     */
    public void setCurrentOffset(float currentOffset) {
        this.currentOffset = currentOffset;
        invalidate();
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * Before the first measure the paint is null, so the value is only stored and initPaints
     * applies it.
     */
    public void setBackgroundAlpha(int newAlpha) {
        this.backgroundAlpha = newAlpha;
        if (backgroundPaint != null) {
            backgroundPaint.setColor(Color.argb(newAlpha, 0, 0, 0));
        }
        invalidate();
    }

    public int getFocusAlpha() {
        return focusAlpha;
    }

    public void setFocusAlpha(int focusAlpha) {
        this.focusAlpha = focusAlpha;
        if (focusPaint != null) {
            focusPaint.setColor(Color.argb(this.focusAlpha, 0xff, 0xff, 0xff));
        }
        invalidate();
    }

    public boolean getSmooth() {
        return this.smooth;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setAppInfoList(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
        // The base version runs on the calling thread; DialerSelectView_ overrides loadIcons to
        // run it on a background executor.
        loadIcons();
    }

    protected void loadIcons() {
        if (appInfos != null && !appInfos.isEmpty()) {
            Bitmap[] bitmaps = new Bitmap[appInfos.size()];
            for (int i = 0; i < appInfos.size(); i++) {
                // Each icon is scaled to a dialerSize square and padded by itemMargin; onDraw
                // centres the bitmap using dialerSize + 2·itemMargin as its size.
                bitmaps[i] = BitmapUtils.addPadding(BitmapUtils.scaleDrawableToBitmap(appInfos.get(i).getIcon(), (int) dimens.dialerSize, (int) dimens.dialerSize), (int) dimens.itemMargin, (int) dimens.itemMargin);
            }
            this.icons = bitmaps;
            // postInvalidate works from any thread, so this can run off the UI thread.
            postInvalidate();
        }
    }

    /**
     * Depends on the measured size, so it runs only after measuring; until then paints are null,
     * alpha setters only store the value, and the paints take it from there.
     */
    protected void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.argb(backgroundAlpha, 0, 0, 0));

        focusPaint = new Paint();
        focusPaint.setAntiAlias(true);
        focusPaint.setStyle(Paint.Style.FILL);
        focusPaint.setColor(Color.argb(focusAlpha, 0xff, 0xff, 0xff));

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dimens.textSize);
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(dimens.shadowRadius, 0, 0, Color.WHITE);
        // The font is loaded again on every measure with a non-zero size.
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Light.ttf"));

        highlightRect.left = 0;
        // Example: height 1000, dialerSize 180 and itemMargin 5 give a band from (1000 − 190) / 2
        // = 405 to 595.
        highlightRect.top = (viewHeight - dimens.dialerSize - dimens.itemMargin * 2) / 2;
        highlightRect.right = viewWidth;
        highlightRect.bottom = (viewHeight + dimens.dialerSize + dimens.itemMargin * 2) / 2;

        // Radii scale with width: 400 px gives dialerRadius 880, radiusGap 80 and textOffset 208.
        this.dialerRadius = 2.2f * viewWidth;
        this.radiusGap = 0.2f * viewWidth;
        this.textOffset = 0.52f * viewWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        DisplayUtils.getScreenSize(getContext());
        // Paints are only built once both sizes are non-zero; onDraw then reads them.
        if (viewWidth != 0 && viewHeight != 0) {
            initPaints();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (appInfos != null && icons != null) {
            // Angle, via the chord formula 2·asin(h / 2r), that the view height spans on a circle
            // of radius dialerRadius − radiusGap. Example: h = 1000 and r = 800 give about 77.4°.
            float visibleAngle = (float) (2.0 * Math.toDegrees(Math.asin(viewHeight / (2.0f * (this.dialerRadius - this.radiusGap)))));
            // Item height taken as arc length at dialerRadius: 190 / 880 rad is about 12.37°.
            this.anglePerItem = (float) Math.toDegrees((dimens.dialerSize + dimens.itemMargin * 2) / this.dialerRadius);

            float criticalL = -this.currentOffset - visibleAngle / 2;
            float criticalR = -this.currentOffset + visibleAngle / 2;
            // The int casts truncate toward zero and the +1 adds one item of margin. With offset
            // 0: −38.7 / 12.37 gives scanL −3, clamped to 0, and 38.7 / 12.37 + 1 gives scanR 4,
            // so items 0 to 4 are drawn.
            int scanL = (int) (criticalL / this.anglePerItem);
            int scanR = (int) (criticalR / this.anglePerItem + 1);
            scanL = Math.max(scanL, 0);
            scanR = Math.min(scanR, this.appInfos.size() - 1);

            // Fraction of an item the offset has passed; −20° with 12.37° per item gives 0.617.
            float toSnap = Math.abs(this.currentOffset / this.anglePerItem) - (int) Math.abs(this.currentOffset / this.anglePerItem);
            // Not smooth and past half an item, drawing jumps to the next whole item (−20° is
            // drawn as −24.74°); otherwise currentOffset is used as is. Adding scanL items starts
            // the angle at the first drawn index.
            float currentRotation = (this.smooth ? this.currentOffset : toSnap > 0.5f ? -(((int) Math.abs(this.currentOffset / this.anglePerItem) + 1) * this.anglePerItem) : this.currentOffset)
                    + this.anglePerItem * scanL;
            for (int i = scanL; i <= scanR; i++) {
                this.matrix.reset();
                // Steps run right to left: centre the bitmap on the origin, push it out along the
                // radius, rotate about the arc centre, then move the arc centre left of the view
                // at mid-height.
                this.matrix.postTranslate(-(dimens.dialerSize + dimens.itemMargin * 2) / 2, -(dimens.dialerSize + dimens.itemMargin * 2) / 2);
                this.matrix.postTranslate(this.dialerRadius - (i + 1) * this.animRadius, 0);
                this.matrix.postRotate(currentRotation);
                this.matrix.postTranslate(-this.dialerRadius + this.radiusGap, this.viewHeight / 2);
                canvas.drawBitmap(this.icons[i], this.matrix, this.bitmapPaint);
                currentRotation += this.anglePerItem;
            }

            // Recomputed because the icon loop advanced currentRotation.
            currentRotation = (this.smooth ? this.currentOffset : toSnap > 0.5f ? -(((int) Math.abs(this.currentOffset / this.anglePerItem) + 1) * this.anglePerItem) : this.currentOffset)
                    + this.anglePerItem * scanL;
            for (int i = scanL; i <= scanR; i++) {
                canvas.save();
                // Each title rotates the opposite way about a pivot dialerRadius to the right of
                // its start. At angle 0 the start is textOffset − radiusGap + (i+1)·animRadius
                // from the left edge, for example 208 − 80 = 128 px.
                canvas.translate(this.dialerRadius - this.radiusGap + this.textOffset + (i + 1) * this.animRadius, this.viewHeight / 2);
                canvas.rotate(-currentRotation);
                canvas.translate(-this.dialerRadius - this.textOffset, dimens.textY);
                canvas.drawText(this.appInfos.get(i).getTitle(), this.textOffset, 0, this.textPaint);
                canvas.restore();
                currentRotation += this.anglePerItem;
            }

            // Drawn after the items, so the dim fill covers everything outside the band and the
            // focus fill covers the band.
            canvas.drawRect(this.highlightRect.left, 0, this.highlightRect.right, this.highlightRect.top, this.backgroundPaint);
            canvas.drawRect(this.highlightRect.left, this.highlightRect.bottom, this.highlightRect.right, this.viewHeight, this.backgroundPaint);
            canvas.drawRect(this.highlightRect.left, this.highlightRect.top, this.highlightRect.right, this.highlightRect.bottom, this.focusPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector claims every stream it starts and the base handler
        // is skipped.
        return this.gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Any new touch stops a running fling at once.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (appInfos != null) {
                int heightEstimate = (int) (dimens.dialerSize + 2 * dimens.itemMargin);
                // One item height of finger travel turns the arc by four items. Example: distanceY
                // 95 with a 190 px item moves the offset by 12.37 × 4 × 0.5 = 24.74°, and a drag
                // upward, with positive distanceY, moves toward later items.
                currentOffset -= anglePerItem * 4 * distanceY / heightEstimate;
                // Clamps to the first and last items, so a drag cannot turn past either end.
                currentOffset = Math.max(Math.min(currentOffset, 0), -anglePerItem * (appInfos.size() - 1));
                if (positionListener != null) {
                    positionListener.onPositionChanged(currentOffset);
                }
                scroller.forceFinished(true);
                ViewCompat.postInvalidateOnAnimation(DialerSelectView.this);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is scaled by four item angles like the drag; scroller positions are in
            // offset times item height.
            flingScroll((int) (-velocityY * 4 * anglePerItem));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            handleTap(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            handleTap(e);
            return true;
        }

        // e.getY() is view-local, matching highlightRect's coordinates.
        private void handleTap(MotionEvent e) {
            if (appInfos != null) {
                if (highlightRect.bottom < e.getY()) {
                    // tap below
                    int prev = (int) (Math.abs(currentOffset) / anglePerItem + 0.5);
                    // next is the whole item after the current position, capped at the last.
                    // Example: −20° is 1.617 items, so next is 2 and the target is −24.74°.
                    int next = Math.min((int) (Math.abs(currentOffset / anglePerItem)) + 1, appInfos.size() - 1);
                    float nextFloat = -next * anglePerItem;
                    float animTarget = prev != appInfos.size() - 1 && prev == next && currentOffset == nextFloat ? nextFloat - anglePerItem : nextFloat;
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofObject(DialerSelectView.this, "currentOffset", new FloatEvaluator(), currentOffset, animTarget));
                    set.setDuration(150);
                    set.start();

                } else if (highlightRect.top > e.getY()) {
                    // tap above
                    int prev = Math.max((int) (Math.abs(currentOffset / anglePerItem)), 0);
                    float prevFloat = -prev * anglePerItem;
                    float animTarget = currentOffset != 0 && prevFloat == currentOffset ? prevFloat + anglePerItem : prevFloat;
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofObject(DialerSelectView.this, "currentOffset", new FloatEvaluator(), currentOffset, animTarget));
                    set.setDuration(150);
                    set.start();
                } else {
                    // Rounds to the nearest item: −20° is 1.617 items, which launches index 2.
                    launchItem((int) (0.5f + Math.abs(currentOffset / anglePerItem)));
                }
            }
        }
    };

    private void launchItem(int index) {
        if (appInfos != null) {
            // The context must be an Activity, or this cast throws.
            Activity parent = (Activity) getContext();
            appInfos.get(index).launch(parent);
            AnimatorSet set = new AnimatorSet();
            // Flashes the band from alpha 192 to 0 through setFocusAlpha.
            set.playTogether(ObjectAnimator.ofObject(DialerSelectView.this, "focusAlpha", new IntEvaluator(), 192, 0));
            set.setDuration(250);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int heightEstimate = (int) (dimens.dialerSize + 2 * dimens.itemMargin);
            // Turns the scroller's y back into degrees by dividing by the item height, the reverse
            // of the scaling in flingScroll. The view keeps requesting frames until the scroller
            // finishes.
            currentOffset = -((float) scroller.getCurrY() / heightEstimate);
            // This clamp bounds the offset whatever range the scroller was given.
            currentOffset = Math.max(Math.min(currentOffset, 0), -anglePerItem * (appInfos.size() - 1));
            if (positionListener != null) {
                positionListener.onPositionChanged(currentOffset);
            }
            ViewCompat.postInvalidateOnAnimation(DialerSelectView.this);
        }
        super.computeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void flingScroll(int velocity) {
        if (appInfos != null) {
            int heightEstimate = (int) (dimens.dialerSize + 2 * dimens.itemMargin);
            // The fling starts from the current offset scaled to scroller units.
            int top = (int) (-currentOffset * heightEstimate);
            int bottom = (int) (heightEstimate * (appInfos.size() - 1) * anglePerItem);

            scroller.forceFinished(true);
            scroller.fling(0, top, 0, velocity, 0, 0, 0, bottom, 0, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Base sizes are scaled by DisplayUtils.scaleByDensityDpi when constructed; itemMargin stays
     * unscaled.
     */
    static class DialerDimens {
        public float dialerSize = 180;
        public float itemMargin = 5;
        public float textSize = 55;
        public float shadowRadius = 5;
        public float textY = 17.5f;

        public DialerDimens(Context context) {
            dialerSize = DisplayUtils.scaleByDensityDpi(context, dialerSize);
            textSize = DisplayUtils.scaleByDensityDpi(context, textSize);
            shadowRadius = DisplayUtils.scaleByDensityDpi(context, shadowRadius);
            // Centres the text baseline offset in half an icon: if scaling doubled the values,
            // (180 − 110) / 2 = 35.
            textY = ((dialerSize / 2) - textSize) / 2;
        }

    }
}
