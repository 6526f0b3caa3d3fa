/*
 * Downloads files, one thread each, while keeping running and finished lists that only the main
 * thread changes. Every list change or progress step is posted to the main looper and followed by
 * the listener. A download writes to a .part file and renames it when complete. Only items that
 * are still in the running list and were renamed successfully move to finished.
 */
package com.norvania.dianjinweb.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Read by the adapter on the main thread and changed only there, either through onMain or by
     * main-thread callers such as click handlers.
     */
    public final List<DownloadItem> running = new ArrayList<>();
    public final List<DownloadItem> finished = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable listener;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    // called on the main thread after every change of the lists or of a progress
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void enqueue(String dir, String url, String fileName) {
        DownloadItem item = new DownloadItem();
        item.name = fileName;
        item.downloadUrl = url;
        item.filePath = FileUtils.resolveDir(dir) + fileName;
        // Posted, so the item appears only after enqueue returns; the removal, posted later from
        // the thread, always runs after this add.
        onMain(() -> this.running.add(item));
        new Thread(() -> {
            boolean done = download(item);
            onMain(() -> {
                // remove returns false if the item was deleted in edit mode meanwhile, so a
                // deleted download is not listed again.
                if (this.running.remove(item) && done) {
                    this.finished.add(item);
                }
            });
        }).start();
    }

    /**
     * Searches running items before finished ones and returns the first URL match, or null.
     */
    DownloadItem find(String url) {
        List<DownloadItem> all = new ArrayList<>(this.running);
        all.addAll(this.finished);
        for (DownloadItem item : all) {
            if (TextUtils.equals(item.downloadUrl, url)) {
                return item;
            }
        }
        return null;
    }

    void remove(DownloadItem item) {
        this.running.remove(item);
        this.finished.remove(item);
        new File(item.filePath).delete();
    }

    private boolean download(DownloadItem item) {
        File part = new File(item.filePath + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(item.downloadUrl).openConnection();
            // -1 when the length is unknown, which keeps progress at 0 below.
            long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] temp = new byte[4096];
                long count = 0;
                int len;
                while ((len = in.read(temp)) >= 0) {
                    out.write(temp, 0, len);
                    count += len;
                    // For example, 5000 of 20000 bytes gives 25. Only a changed value posts an
                    // empty task, which just triggers the listener.
                    int progress = total > 0 ? (int) (count * 100 / total) : 0;
                    if (progress != item.progress) {
                        item.progress = progress;
                        onMain(() -> { });
                    }
                }
            }
            conn.disconnect();
            return part.renameTo(new File(item.filePath));
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    private void onMain(Runnable change) {
        this.mainHandler.post(() -> {
            change.run();
            if (this.listener != null) {
                this.listener.run();
            }
        });
    }
}
