/*
 * Feeds an expandable list with exactly two groups: group 0 shows the running download items and
 * group 1 the finished ones. Both lists come from the caller and are read through the stored
 * references. Group headers are built in code and reused through a GroupViewHolder kept in the
 * view tag. Child rows are ItemView instances that are reset and rebound on every call. An
 * edit-mode flag is handed to each row at bind time, and toggling it rebinds the visible rows.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dianjinweb.view.ItemView;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DownloadListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DownloadItem> finishedItems;
    private boolean editMode = false;
    private List<DownloadItem> runningItems;

    /**
     * Holds the arrow and title of one header, so a recycled header can be updated without
     * searching its child views.
     */
    static class GroupViewHolder {
        ImageView arrow;
        TextView title;

        private GroupViewHolder() {
        }
    }

    public DownloadListAdapter(Context context, List<DownloadItem> runningItems, List<DownloadItem> finishedItems) {
        this.context = context;
        this.runningItems = runningItems;
        this.finishedItems = finishedItems;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void toggleEditMode() {
        this.editMode = !this.editMode;
        // editMode is read only in getChildView, so rows already on screen would keep the old mode
        // without this refresh.
        notifyDataSetChanged();
    }

    /**
     * Any group other than 0 is treated as the finished list; a null list yields null instead of
     * throwing.
     */
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            if (this.runningItems == null) {
                return null;
            }
            return this.runningItems.get(childPosition);
        } else if (this.finishedItems == null) {
            return null;
        } else {
            return this.finishedItems.get(childPosition);
        }
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list does not track items by
     * id across data changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return this.runningItems == null ? 0 : this.runningItems.size();
        }
        return this.finishedItems == null ? 0 : this.finishedItems.size();
    }

    public Object getGroup(int groupPosition) {
        // There is no group object; headers are drawn purely from the position and the child
        // counts.
        return null;
    }

    public int getGroupCount() {
        return 2;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A header is built only when there is no recycled view; otherwise the holder is read back
     * from the tag set at creation. The title count is recomputed on every bind, so three running
     * items show "( 3 )".
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View layout;
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            layout = buildGroupLayout(holder);
            layout.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
            layout = convertView;
        }
        if (groupPosition == 0) {
            holder.title.setText(String.format("正在进行 ( %s )", getChildrenCount(0)));
        } else {
            holder.title.setText(String.format("已完成  ( %s )", getChildrenCount(1)));
        }
        // The arrow image is reloaded from the configured theme directory on every bind: the down
        // arrow for an expanded group, the right arrow otherwise.
        holder.arrow.setImageDrawable(ResourceLoader.loadDrawable(this.context, ComponentLocator.getConfigManager().getThemeDir(), isExpanded ? "arrow_down.png" : "arrow_right.png"));
        return layout;
    }

    /**
     * convertView is cast to ItemView because createChildView is the only source of child rows
     * here. reset() clears whatever the previous item left behind before setUpView binds the new
     * item with its group and the current edit mode.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = createChildView();
        } else {
            v = convertView;
        }
        ItemView itemView = (ItemView) v;
        itemView.reset();
        DownloadItem item;
        if (groupPosition == 0) {
            item = this.runningItems.get(childPosition);
        } else {
            item = this.finishedItems.get(childPosition);
        }
        itemView.setUpView(item, groupPosition, this.editMode);
        // A fresh listener is attached on each bind, so a recycled row never keeps the listener of
        // the item it showed before.
        itemView.getStateButton().setOuterOnClickListener(new StateButtonClickListener(this, itemView));
        // The tag is the item's download URL, which ties the row to one download.
        v.setTag(item.downloadUrl);
        return v;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows never take selection themselves; interaction goes through the state button's listener.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private View createChildView() {
        ItemView itemView = new ItemView(this.context);
        itemView.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        return itemView;
    }

    private View createDivider() {
        View line = new View(this.context);
        line.setBackgroundColor(ThemeConfig.colors.divider);
        line.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 1));
        return line;
    }

    /**
     * A vertical container 32dp high holds the horizontal arrow-and-title row above a 1-pixel
     * divider.
     */
    private View buildGroupLayout(GroupViewHolder holder) {
        LinearLayout container = new LinearLayout(this.context);
        container.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, DensityUtils.dpToPx(this.context, 32.0f)));
        // Theme colors are read only when a header is built, so a recycled header keeps the colors
        // it was created with.
        container.setBackgroundColor(ThemeConfig.colors.background);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(buildGroupHeader(holder));
        container.addView(createDivider());
        return container;
    }

    private LinearLayout buildGroupHeader(GroupViewHolder holder) {
        LinearLayout header = new LinearLayout(this.context);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Margins are 16dp left, 4dp top and bottom, and none on the right; dpToPx converts them
        // to pixels for the screen density.
        headerParams.setMargins(DensityUtils.dpToPx(this.context, 16.0f), DensityUtils.dpToPx(this.context, 4.0f), 0, DensityUtils.dpToPx(this.context, 4.0f));
        header.setLayoutParams(headerParams);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        holder.arrow = createArrowIcon();
        header.addView(holder.arrow);
        holder.title = createTitleText();
        header.addView(holder.title);
        return header;
    }

    private ImageView createArrowIcon() {
        ImageView arrow = new ImageView(this.context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.context, 12.0f), DensityUtils.dpToPx(this.context, 12.0f));
        arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        arrow.setLayoutParams(imageParams);
        return arrow;
    }

    private TextView createTitleText() {
        TextView title = new TextView(this.context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        textParams.leftMargin = DensityUtils.dpToPx(this.context, 8.0f);
        title.setLayoutParams(textParams);
        // Without a unit argument, setTextSize takes scaled pixels, so the title follows the
        // user's font scale.
        title.setTextSize(16.0f);
        title.setTextColor(ThemeConfig.colors.textColor);
        return title;
    }
}
