/*
 * Row view for one download. A name fills the remaining width, and a button on the right shows the
 * row's state through its text and colour. setUpView reads the current theme colours on every
 * bind, so a theme change shows at the next redraw.
 */
package com.norvania.dianjinweb.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dianjinweb.core.DensityUtils;
import com.norvania.dianjinweb.core.DownloadItem;
import com.norvania.dianjinweb.core.ThemeConfig;

public class ItemView extends LinearLayout {
    private final TextView name;
    private final StateButton stateButton;

    public ItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DensityUtils.dpToPx(context, 16.0f), 0, 0, 0);
        this.name = new TextView(context);
        this.name.setTextSize(14.0f);
        // Zero width with weight 1 lets the name take whatever space the button leaves.
        addView(this.name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        this.stateButton = new StateButton(context);
        this.stateButton.setTextColor(0xFFFFFFFF);
        addView(this.stateButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears the texts and the click handler, so a recycled row keeps nothing from its previous
     * item.
     */
    public void reset() {
        this.name.setText("");
        this.stateButton.setText("");
        this.stateButton.setOuterOnClickListener(null);
    }

    public void setUpView(DownloadItem item, int group, boolean editMode) {
        setBackgroundColor(ThemeConfig.colors.background);
        this.name.setText(item.name);
        this.name.setTextColor(ThemeConfig.colors.textColor);
        // Edit mode overrides the group. Otherwise group 0 shows progress, for example "25%", and
        // any other group shows the install label.
        if (editMode) {
            this.stateButton.setText("删除");
            this.stateButton.setBackgroundColor(ThemeConfig.colors.accent);
        } else if (group == 0) {
            this.stateButton.setText(item.progress + "%");
            this.stateButton.setBackgroundColor(ThemeConfig.colors.secondary);
        } else {
            this.stateButton.setText("安装");
            this.stateButton.setBackgroundColor(ThemeConfig.colors.primary);
        }
    }

    public StateButton getStateButton() {
        return this.stateButton;
    }
}
