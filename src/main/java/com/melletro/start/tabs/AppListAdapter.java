/*
 * Shows a list of apps in a RecyclerView, grouped into sections by AppInfo.sectionOf of each
 * title. A row shows its section letter only when it starts a section and a separator only when it
 * ends one; both are found by comparing the row with its neighbours. Clicks go through the holder
 * to the shared AppClickListener along with that row's AppInfo. The section checks and
 * findPositionForLetter assume the list is ordered by section.
 */
package com.melletro.start.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletro.start.AppInfo;
import com.melletro.start.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context context;

    private List<AppInfo> apps;

    private AppClickListener clickListener;

    public AppListAdapter(Context context, List<AppInfo> apps, AppClickListener clickedHandler) {
        this.context = context;
        this.apps = apps;
        clickListener = clickedHandler;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alpha_single_list_item, parent, false);
        return new AppViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppInfo appInfo = apps.get(position);
        String title = appInfo.getTitle();

        // The last row of the whole list never gets a separator, because isLastOfSection is false
        // there.
        holder.separatorView.setVisibility(isLastOfSection(position) ? View.VISIBLE : View.GONE);

        if (isFirstOfSection(position)) {

            holder.capitalView.setVisibility(View.VISIBLE);
            holder.capitalView.setText(String.valueOf(AppInfo.sectionOf(title)));

        } else {

            // INVISIBLE rather than GONE keeps the letter's space, so titles stay aligned whether
            // or not a row shows its letter.
            holder.capitalView.setVisibility(View.INVISIBLE);

        }

        holder.titleView.setText(title);
        holder.iconView.setImageDrawable(loadIcon(appInfo));
        // Rebinding replaces the holder's AppInfo, so a recycled row reports the app it now shows.
        holder.setAppInfo(appInfo);

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    public String getAppName(int position){

        return apps.get(position).getTitle();

    }

    protected Drawable loadIcon(AppInfo appInfo) {
        Drawable icon = appInfo.getIcon();
        int iconSize = (int) context.getResources().getDimension(R.dimen.alpha_icon_size);
        icon.setBounds(0, 0, iconSize, iconSize);
        return icon;
    }


    protected boolean isFirstOfSection(int position) {
        // Row 0 always starts a section. With sections C, C, D the rows give true, false, true.
        return (position == 0) || (AppInfo.sectionOf(getAppName(position)) != AppInfo.sectionOf(getAppName(position - 1)));
    }

    protected boolean isLastOfSection(int position) {

        // With sections C, C, D the rows give false, true, false; the final row never counts as
        // the last of a section.
        return (position < apps.size() - 1) && (AppInfo.sectionOf(getAppName(position)) != AppInfo.sectionOf(getAppName(position + 1)));

    }

    /**
     * Scans from the top for the first row whose section is at or after c, and returns -1 if there
     * is none. position is incremented after the hit, hence position - 1. With sections A, C, F
     * and c = 'D' the result is 2; with c = 'G' it is -1.
     */
    public int findPositionForLetter(char c) {
        int size = apps.size(), position = 0;
        boolean isFound = false;

        while (!isFound && position < size) {

            if (AppInfo.sectionOf(getAppName(position)) >= c) {
                isFound = true;
            }
            position++;

        }
        return isFound ? position - 1 : -1;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;
        public View itemView;
        public TextView capitalView;
        public ImageView separatorView;
        public AppClickListener clickListener;
        public AppInfo appInfo;

        public AppViewHolder(View itemView, AppClickListener clickListener) {
            super(itemView);
            this.itemView = itemView;
            capitalView = (TextView) itemView.findViewById(R.id.capital);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            titleView = (TextView) itemView.findViewById(R.id.app_title);
            separatorView = (ImageView) itemView.findViewById(R.id.separator);
            this.clickListener = clickListener;
            // Clicks are taken on the inner app_container view rather than the whole row, and
            // onAppClick receives that inner view.
            itemView.findViewById(R.id.app_container).setOnClickListener(this);
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void onClick(View view) {

            if (clickListener != null) {
                clickListener.onAppClick(appInfo, view);
            }

        }
    }

    public static interface AppClickListener {
        public void onAppClick(AppInfo appInfo, View view);
    }

}
