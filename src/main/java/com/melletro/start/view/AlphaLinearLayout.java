/*
 * Builds a column of letter labels and turns touches on it into letter selections. updateLetters
 * fills the sorted letters array from A to Z plus each app title's section character, then adds
 * one white TextView per letter, so child i always shows letters[i]. onMeasure then gives each
 * label a square share of the measured height. onTouchEvent finds the label under the raw touch y
 * and reports its character to the listener, and highlightRange dims labels outside a span of
 * section characters. onTouchEvent and highlightRange only act once updateLetters has set letters.
 */
package com.melletro.start.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletro.start.AppInfo;
import com.melletro.start.utils.TextSizeFitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nineoldandroids.view.ViewHelper;

public class AlphaLinearLayout extends LinearLayout {

    /**
     * Receives picked letters; while null, touches on a label are still consumed but nothing is
     * reported.
     */
    protected UpdateSelectionListener selectionListener;
    /**
     * Sorted, without duplicates, index-aligned with the child views; null until updateLetters
     * runs.
     */
    private Character[] letters;

    public interface UpdateSelectionListener {

        /**
         * This class always passes true for updateSharedPrefs.
         */
        void onCharSelected(char character, boolean updateSharedPrefs);
    }

    public AlphaLinearLayout(Context context) {
        super(context);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpdateSelectionListener(UpdateSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void updateLetters(List<AppInfo> appList) {
        // Old labels are removed first so repeated calls do not stack columns.
        removeAllViews();

        // compile required character set
        List<Character> charArray = new ArrayList<>();
        // A to Z are always present, even when no app title falls under them.
        for (char c = 'A'; c <= 'Z'; c++) {
            charArray.add(c);
        }
        for (AppInfo ai : appList) {
            char c = AppInfo.sectionOf(ai.getTitle());
            // The linear contains check keeps each extra section character once, however many
            // titles share it.
            if (!charArray.contains(c)) {
                charArray.add(c);
            }
        }

        letters = charArray.toArray(new Character[charArray.size()]);
        // Sorting is by char code, so a section such as '#' (0x23) would come before 'A' (0x41).
        Arrays.sort(letters);
        addLetterViews();
    }

    /**
     * No bounds check: this throws if letters is still null or the index is outside the array.
     */
    public Character getLetter(int index) {
        return letters[index];
    }

    protected void addLetterViews() {
        if (letters != null) {
            for (int i = 0; i < letters.length; i++) {
                TextView tv = new TextView(getContext());
                tv.setText(String.valueOf(letters[i]));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                addView(tv);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first so getMeasuredHeight holds this pass's value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentHeight = getMeasuredHeight();
        if (parentHeight != 0) {
            // The height is split into one more share than there are labels; the extra loop index
            // gets a null child and the null check skips it. Example: 600 px and 27 labels gives
            // 600 / 28 = 21 px each.
            int childCount = getChildCount() + 1;

            if (childCount != 0) {
                int childHeight = parentHeight / childCount;
                int childWidth = getMeasuredWidth();

                // fix child heights to reflect to parent height
                for (int i = 0; i < childCount; i++) {
                    TextView tv = (TextView) getChildAt(i);
                    if (tv != null) {
                        // Each label is sized to the smaller of its share and the column width, so
                        // in a narrow column labels are no taller than wide.
                        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, Math.min(childHeight, childWidth)));
                        TextSizeFitter.fitTextToLines(tv, "W", Math.min(childHeight, childWidth));
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only DOWN and MOVE pick a letter, and returning true for them keeps the MOVE stream
        // coming; UP, CANCEL and events before updateLetters go to the base class.
        if (letters != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            boolean found = false;
            int selectedItem = -1;
            // Raw y and getLocationOnScreen are both screen coordinates, so the parents' offsets
            // and scrolling cancel out.
            float y = ev.getRawY();
            for (int i = 0; i < letters.length && !found; i++) {
                View v = getChildAt(i);
                int[] location = new int[]{0, 0};
                v.getLocationOnScreen(location);
                // Both bounds are inclusive and the loop stops at the first hit, so a y on a
                // shared border selects the upper label.
                found = location[1] <= y && location[1] + v.getHeight() >= y;
                selectedItem = found ? i : -1;
            }
            if (found) {
                if (this.selectionListener != null) {
                    TextView tv = (TextView) getChildAt(selectedItem);
                    if (tv != null) {
                        CharSequence cs = tv.getText();
                        if (cs.length() != 0) {
                            // The character comes from the label text, which addLetterViews set
                            // from the same letters entry.
                            this.selectionListener.onCharSelected(cs.charAt(0), true);
                        }
                    }
                }
            }
        } else {
            return super.onTouchEvent(ev);
        }

        return true;
    }

    public void highlightRange(List<String> selected) {
        if (letters != null) {
            // first starts at the largest char and last at 0, so an empty list leaves first above
            // last and every label is dimmed.
            char first = Character.MAX_VALUE;
            char last = 0;
            for (String s : selected) {
                char c = AppInfo.sectionOf(s);
                first = (char) Math.min(c, first);
                last = (char) Math.max(c, last);
            }
            for (int i = 0; i < letters.length; i++) {
                TextView tv = (TextView) getChildAt(i);
                // The range is inclusive: if the section characters are 'B' and 'D', labels B, C
                // and D get alpha 1 and bold, and all the others get 0.4 and normal.
                if (letters[i] >= first && letters[i] <= last) {
                    ViewHelper.setAlpha(tv, 1.0f);
                    tv.setTypeface(null, Typeface.BOLD);
                } else {
                    ViewHelper.setAlpha(tv, 0.4f);
                    tv.setTypeface(null, Typeface.NORMAL);
                }

            }
        }
    }
}
