/*
 * Hosts the SDK in a single Activity. onCreate starts the SDK with an app key and secret and binds
 * the download manager's running and finished lists to an expandable list. Resume and pause are
 * passed on to the SDK's session handling. The adapter and list are public so tests can reach the
 * rows.
 */
package com.norvania.dianjinweb.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.norvania.dianjinweb.core.DownloadListAdapter;
import com.norvania.dianjinweb.core.DownloadManager;
import com.norvania.dianjinweb.core.SdkEntry;

// An example host: starts the SDK and shows its download list. The host sets SdkEntry.setServerUrl before.
public class ExampleActivity extends Activity {
    public DownloadListAdapter adapter;
    public ExpandableListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkEntry.init(this, "example-app-key", "example-app-secret");
        DownloadManager downloads = DownloadManager.getInstance();
        this.adapter = new DownloadListAdapter(this, downloads.running, downloads.finished);
        // Every list or progress change that the download manager posts redraws the list on the
        // main thread.
        downloads.setListener(this.adapter::notifyDataSetChanged);
        this.list = new ExpandableListView(this);
        this.list.setAdapter(this.adapter);
        this.list.expandGroup(0);
        this.list.expandGroup(1);
        setContentView(this.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkEntry.onResume(this);
    }

    @Override
    protected void onPause() {
        SdkEntry.onPause(this);
        super.onPause();
    }
}
