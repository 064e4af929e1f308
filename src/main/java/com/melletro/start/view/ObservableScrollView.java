/*
 * A ScrollView that forwards each scroll change, after the base class has handled it, to an
 * optional ScrollCallback with the new horizontal and vertical offsets.
 */
package com.melletro.start.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface ScrollCallback {

        void onScrolled(int newX, int newY);
    }

    /**
     * While null, scroll changes are not reported.
     */
    private ScrollCallback scrollCallback;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // Only the new offsets are passed; the old ones are dropped.
            scrollCallback.onScrolled(l, t);
        }
    }
}
