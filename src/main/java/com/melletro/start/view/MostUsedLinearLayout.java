/*
 * Lays out an ordered app list as icon rows that grow denser further down: apps 1–3 in rows of 3,
 * 4–7 in rows of 4, 8–12 in rows of 5 and the rest in rows of 6. populateRows slices the list and
 * addRow builds each horizontal row of square ImageViews from the measured width. One shared click
 * handler passes each icon's tagged AppInfo to the AppClickListener. Widths come from
 * getMeasuredWidth, so the layout must have been measured before populateRows runs.
 */
package com.melletro.start.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melletro.start.AppInfo;
import com.melletro.start.utils.DisplayUtils;

import java.util.List;

public class MostUsedLinearLayout extends LinearLayout {

    public interface AppClickListener {

        void onAppClick(AppInfo ai);
    }

    private AppClickListener clickListener;
    private ItemClickHandler itemClickHandler = new ItemClickHandler();

    public MostUsedLinearLayout(Context context) {
        super(context);
    }

    public MostUsedLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * An overload of View.setOnClickListener: it only sets the listener for app icons, not a click
     * listener for the layout itself.
     */
    public void setOnClickListener(AppClickListener listener) {
        this.clickListener = listener;
    }

    public void populateRows(List<AppInfo> appInfos) {
        removeAllViewsInLayout();
        List<AppInfo> fewCells = null;
        List<AppInfo> someCells = null;
        List<AppInfo> moreCells = null;
        List<AppInfo> lotsCells = null;
        // subList throws once the list is shorter than a slice's start, leaving later slices null.
        // Example: with 5 apps, subList(7, 5) throws, so only rows of 3 and 4 are built; a null
        // list leaves every slice null.
        try {
            fewCells = appInfos.subList(0, Math.min(3, appInfos.size()));
            someCells = appInfos.subList(3, Math.min(7, appInfos.size()));
            moreCells = appInfos.subList(7, Math.min(12, appInfos.size()));
            lotsCells = appInfos.subList(12, appInfos.size());
        } catch (Exception e) {
            // no need to do anything
        } finally {
            // Runs even after the throw, and addRow skips null slices.
            addRow(fewCells, 3);
            addRow(someCells, 4);
            addRow(moreCells, 5);
            addRow(lotsCells, 6);
        }
    }

    protected void addRow(List<AppInfo> rowItems, int itemCount) {
        Context ctx = getContext();
        // Example: 720 px in rows of 4 gives 180 px per cell; 0 if not yet measured.
        int itemWidth = getMeasuredWidth() / itemCount;
        LinearLayout currentRow = null;
        TypedValue outValue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            outValue = new TypedValue();
            // Resolves the theme's selectable background for press feedback; before API 11 icons
            // get no background.
            ctx.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        }
        if (rowItems != null && !rowItems.isEmpty()) {
            int itemCounter = 0;
            for (AppInfo ai : rowItems) {
                // A new row starts every itemCount items; only the last slice can exceed its
                // count. Example: 20 apps leave 8 in the last slice, giving rows of 6 and 2.
                if (itemCounter % itemCount == 0) {
                    itemCounter = 0;
                    currentRow = createRowLayout(ctx);
                    addView(currentRow);
                }
                if (currentRow != null) {
                    currentRow.addView(createAppView(ctx, ai, itemWidth, outValue != null ? outValue.resourceId : 0));
                }
                itemCounter++;
            }
            // Pads a short row with a spacer the width of its missing cells: a last row of 2 out
            // of 6 gets 4 × itemWidth. A full row gets none.
            if (itemCounter != itemCount && currentRow != null) {
                // add spacer view for remaining space
                currentRow.addView(createSpacerView(ctx, (itemCount - itemCounter) * itemWidth));
            }
        }
    }

    protected LinearLayout createRowLayout(Context ctx) {
        LinearLayout rowLayout = new LinearLayout(ctx);
        rowLayout.setOrientation(HORIZONTAL);
        rowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return rowLayout;
    }

    protected ImageView createAppView(Context ctx, AppInfo ai, int width, int backgroundRes) {
        int padding = (int) DisplayUtils.scaleByDensity(ctx, 4);
        int margin = (int) DisplayUtils.scaleByDensity(ctx, 4);
        // A square cell with weight 1, so the row shares its space across items and the spacer by
        // weight.
        LinearLayout.LayoutParams params = new LayoutParams(width, width, 1);
        params.setMargins(margin, margin, margin, margin);
        ImageView iv = new ImageView(ctx);
        iv.setImageDrawable(ai.getIcon());
        iv.setLayoutParams(params);
        iv.setPadding(padding, padding, padding, padding);
        if (backgroundRes != 0) {
            iv.setBackgroundResource(backgroundRes);
        }
        iv.setOnClickListener(itemClickHandler);
        // The tag carries the AppInfo that ItemClickHandler reads back.
        iv.setTag(ai);
        return iv;
    }

    protected ImageView createSpacerView(Context ctx, int width) {
        ImageView spacerView = new ImageView(ctx);
        // One pixel high, so the spacer only takes width.
        spacerView.setLayoutParams(new LayoutParams(width, 1, 1));
        return spacerView;
    }

    private class ItemClickHandler implements OnClickListener {
        @Override
        public void onClick(View v) {
            AppInfo ai = (AppInfo) v.getTag();
            if (ai != null && clickListener != null) {
                clickListener.onAppClick(ai);
            }
        }
    }
}
