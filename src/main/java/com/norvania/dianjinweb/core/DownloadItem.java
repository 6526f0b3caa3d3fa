/*
 * Mutable state of one download; progress is a whole percentage written by the download thread.
 */
package com.norvania.dianjinweb.core;

public class DownloadItem {
    public String name;
    public String downloadUrl;
    public String filePath;
    public int progress;
}
