/*
 * Handles a row's button. It finds the row's download by the URL string kept in the view's tag. In
 * edit mode it deletes that download; otherwise it opens a finished file with an install intent.
 */
package com.norvania.dianjinweb.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvania.dianjinweb.view.ItemView;

import java.io.File;

class StateButtonClickListener implements View.OnClickListener {
    private final DownloadListAdapter adapter;
    private final ItemView itemView;

    StateButtonClickListener(DownloadListAdapter adapter, ItemView itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadItem item = manager.find((String) this.itemView.getTag());
        // No match means the item is gone, for example removed meanwhile, so the click does
        // nothing.
        if (item == null) {
            return;
        }
        if (this.adapter.isEditMode()) {
            manager.remove(item);
            // Redrawn directly because remove changes the lists without posting through the
            // manager's listener.
            this.adapter.notifyDataSetChanged();
        } else if (manager.finished.contains(item)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(item.filePath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.itemView.getContext().startActivity(intent);
        }
    }
}
