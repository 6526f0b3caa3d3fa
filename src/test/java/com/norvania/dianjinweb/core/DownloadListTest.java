/*
 * Drives the download list through ExampleActivity, with files served by a stub server. It checks
 * group titles and counts while downloads run and after they finish, and the percent, install and
 * edit-mode labels. It also checks that an edit-mode click deletes a finished file, and that
 * clicking a finished row starts a view intent for its file.
 */
package com.norvania.dianjinweb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvania.dianjinweb.example.ExampleActivity;
import com.norvania.dianjinweb.view.ItemView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DownloadListTest extends StubTestBase {
    private ExampleActivity activity;

    private void showDownloads(String... names) throws Exception {
        this.activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Drains the main-looper tasks left by setup before any download is queued.
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : names) {
            // 20000 zero bytes per file: about five 4096-byte reads, so progress changes several
            // times.
            serve(name, new byte[20000]);
            DownloadManager.getInstance().enqueue("apps", this.serverUrl + name, name);
        }
    }

    private List<View> rows() {
        // The 100 ms idle lets posted list changes run and the list lay out its rows before they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < this.activity.list.getChildCount(); i++) {
            rows.add(this.activity.list.getChildAt(i));
        }
        return rows;
    }

    private static String title(View group) {
        return ((DownloadListAdapter.GroupViewHolder) group.getTag()).title.getText().toString();
    }

    private static String button(View row) {
        return ((ItemView) row).getStateButton().getText().toString();
    }

    @Test
    public void listShowsRunningThenFinishedItemsAndDeletesInEditMode() throws Exception {
        showDownloads("one.apk", "two.apk");
        // Runs only the first posted add, so the running group shows a count of 1.
        shadowOf(Looper.getMainLooper()).runOneTask();
        DownloadListAdapter adapter = this.activity.adapter;
        assertEquals("正在进行 ( 1 )", title(adapter.getGroupView(0, true, null, this.activity.list)));
        assertTrue(button(adapter.getChildView(0, 0, true, null, this.activity.list)).endsWith("%"));

        waitForDownloads();
        List<View> rows = rows();
        assertEquals("正在进行 ( 0 )", title(rows.get(0)));
        // Row 0 is the running header, row 1 the finished header, and rows 2 and 3 the finished
        // items.
        assertEquals("已完成  ( 2 )", title(rows.get(1)));
        assertEquals("安装", button(rows.get(3)));

        adapter.toggleEditMode();
        rows = rows();
        assertEquals("删除", button(rows.get(2)));
        File file = new File(DownloadManager.getInstance().finished.get(0).filePath);
        assertTrue(file.exists());
        ((ItemView) rows.get(2)).getStateButton().performClick();
        rows = rows();
        assertFalse(file.exists());
        assertEquals("已完成  ( 1 )", title(rows.get(1)));
        // Two headers and the one remaining item.
        assertEquals(3, rows.size());
    }

    @Test
    public void finishedItemClickOpensItsFile() throws Exception {
        showDownloads("one.apk");
        waitForDownloads();
        ((ItemView) rows().get(2)).getStateButton().performClick();
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data path is the finished item's own file.
        assertEquals(DownloadManager.getInstance().finished.get(0).filePath, intent.getData().getPath());
    }
}
