/*
 * Builds an overlay that starts hidden and holds a centered message above an accept button.
 * Calling show sets the message from a string resource and reveals the overlay. Pressing the
 * button hides it again and then calls the listener, if one is set.
 */
package com.melletro.start.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletro.start.R;

/**
 * Advice shown over a tab: a text and a button that hides the advice and reports the acceptance.
 */
public class AdviceView extends LinearLayout {

    public interface AdviceClickListener {
        void onAccept();
    }

    private final TextView messageView;
    private AdviceClickListener clickListener;

    public AdviceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Alpha 200 of 255 darkens the tab beneath while leaving it faintly visible.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        // Takes the touches so the tab below cannot be used while the advice shows
        setClickable(true);
        setVisibility(GONE);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(20);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(48, 0, 48, 48);
        addView(messageView);

        Button accept = new Button(context);
        accept.setText(R.string.advice_accept);
        accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding comes before the callback, so a listener that calls show again leaves the
                // advice visible.
                setVisibility(GONE);
                if (clickListener != null) {
                    clickListener.onAccept();
                }
            }
        });
        addView(accept);
    }

    /**
     * Replaces any earlier listener. With null, the button still hides the advice but reports
     * nothing.
     */
    public void setClickListener(AdviceClickListener listener) {
        this.clickListener = listener;
    }

    public void show(int stringRes) {
        messageView.setText(stringRes);
        setVisibility(VISIBLE);
    }
}
