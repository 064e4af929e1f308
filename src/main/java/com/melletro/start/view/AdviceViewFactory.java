package com.melletro.start.view;

import android.content.Context;

/**
 * Builds the advice overlays that the tabs show the first time.
 */
public class AdviceViewFactory {
    /**
     * Each call returns a new view that is hidden and has no listener.
     */
    public static AdviceView create(Context context) {
        return new AdviceView(context);
    }
}
