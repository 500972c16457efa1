// Stand-in for Tencent LiteAV's TXVodDownloadMediaInfo: one download task's source, state, progress and file.
package com.tencent.rtmp.downloader;

public class TXVodDownloadMediaInfo {
    public static final int STATE_INIT = 0;
    public static final int STATE_START = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_FINISH = 4;

    TXVodDownloadDataSource dataSource;
    volatile int downloadState = STATE_INIT;
    volatile int taskId = -1;
    volatile long size;
    volatile long downloadSize;
    String playPath;
    transient volatile boolean stopRequested;

    public TXVodDownloadDataSource getDataSource() { return dataSource; }

    public int getDownloadState() { return downloadState; }

    public int getTaskId() { return taskId; }

    /** Downloaded fraction, 0..1. */
    public float getProgress() {
        return size > 0 ? Math.min(1f, (float) downloadSize / size) : 0f;
    }

    /** Total size of the media in bytes (0 until the server has told it). */
    public long getSize() { return size; }

    public long getDownloadSize() { return downloadSize; }

    public String getPlayPath() { return playPath; }

    public boolean isDownloadFinished() { return downloadState == STATE_FINISH; }
}
