// Stand-in for Tencent LiteAV's TXVodDownloadManager: downloads VOD media over HTTP into app storage and reports to its listener.
package com.tencent.rtmp.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tasks run one at a time on a background thread. The media of a data source is fetched from
 * {@code <mediaBaseUrl>vod/download?appId=..&fileId=..&psign=..} (resuming with a Range request when a
 * partial file exists) into {@code <downloadPath>/<userName>_<fileId>.mp4}. The task list is kept in
 * {@code <downloadPath>/downloads.idx}, so it survives a restart; a task that was running then comes
 * back with state START and taskId -1.
 */
public class TXVodDownloadManager {
    private static final String INDEX_FILE = "downloads.idx";
    private static TXVodDownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    private final List<TXVodDownloadMediaInfo> tasks = new ArrayList<>();
    private ITXVodDownloadListener listener;
    private String downloadPath;
    private String mediaBaseUrl;

    public static synchronized TXVodDownloadManager getInstance() {
        if (instance == null) instance = new TXVodDownloadManager();
        return instance;
    }

    public void setListener(ITXVodDownloadListener listener) {
        this.listener = listener;
    }

    /** Folder the media files and the task list are kept in; the saved tasks are read from it. */
    public synchronized void setDownloadPath(String path) {
        if (path == null || path.equals(downloadPath)) return;
        downloadPath = path;
        new File(path).mkdirs();
        tasks.clear();
        loadIndex();
    }

    /** Stand-in only: the server base URL (ending in "/") the media files are fetched from. */
    public void setMediaBaseUrl(String baseUrl) {
        this.mediaBaseUrl = baseUrl;
    }

    public synchronized List<TXVodDownloadMediaInfo> getDownloadMediaInfoList() {
        return new ArrayList<>(tasks);
    }

    public TXVodDownloadMediaInfo startDownload(TXVodDownloadDataSource dataSource) {
        if (dataSource == null) return null;
        final TXVodDownloadMediaInfo info;
        final int taskId;
        synchronized (this) {
            TXVodDownloadMediaInfo found = find(dataSource);
            if (found == null) {
                found = new TXVodDownloadMediaInfo();
                found.dataSource = dataSource;
                if (downloadPath != null) {
                    found.playPath = new File(downloadPath,
                            safe(dataSource.getUserName()) + "_" + safe(dataSource.getFileId()) + ".mp4").getAbsolutePath();
                }
                tasks.add(found);
            }
            info = found;
            synchronized (info) {
                if (info.downloadState == TXVodDownloadMediaInfo.STATE_START && info.taskId != -1) return info;
                if (info.downloadState == TXVodDownloadMediaInfo.STATE_FINISH
                        && info.playPath != null && new File(info.playPath).exists()) return info;
                taskId = nextTaskId.getAndIncrement();
                info.taskId = taskId;
                info.downloadState = TXVodDownloadMediaInfo.STATE_START;
            }
            saveIndex();
        }
        post(() -> { if (listener != null) listener.onDownloadStart(info); });
        worker.execute(() -> download(info, taskId));
        return info;
    }

    public void stopDownload(TXVodDownloadMediaInfo info) {
        if (info == null) return;
        synchronized (info) {
            if (info.downloadState != TXVodDownloadMediaInfo.STATE_START) return;
            info.taskId = -1;
            info.downloadState = TXVodDownloadMediaInfo.STATE_STOP;
        }
        synchronized (this) { saveIndex(); }
        post(() -> { if (listener != null) listener.onDownloadStop(info); });
    }

    public boolean deleteDownloadMediaInfo(TXVodDownloadMediaInfo info) {
        if (info == null) return false;
        synchronized (info) {
            info.taskId = -1;
        }
        boolean removed;
        synchronized (this) {
            removed = tasks.remove(info);
            saveIndex();
        }
        if (info.playPath != null) new File(info.playPath).delete();
        return removed;
    }

    private void download(TXVodDownloadMediaInfo info, int taskId) {
        if (info.taskId != taskId) return;
        HttpURLConnection conn = null;
        try {
            if (info.playPath == null || mediaBaseUrl == null) {
                throw new IOException("download path or media url not set");
            }
            File file = new File(info.playPath);
            long have = file.exists() ? file.length() : 0;
            TXVodDownloadDataSource source = info.dataSource;
            // This stub sends no quality, so the same file is fetched for any quality asked. The
            // SDK downloads the definition that the data source names.
            URL url = new URL(mediaBaseUrl + "vod/download?appId=" + source.getAppId()
                    + "&fileId=" + enc(source.getFileId()) + "&psign=" + enc(source.getPSign()));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                // The partial file already holds the whole media.
                info.size = have;
                info.downloadSize = have;
            } else {
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) have = 0;
                long length = conn.getContentLength();
                info.size = length >= 0 ? have + length : 0;
                info.downloadSize = have;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[64 * 1024];
                    int lastPercent = -1;
                    long lastReported = have;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (info.taskId != taskId) return;
                        out.write(buffer, 0, n);
                        info.downloadSize += n;
                        int percent = (int) (info.getProgress() * 100);
                        if (info.size > 0 ? percent != lastPercent : info.downloadSize - lastReported >= 1024 * 1024) {
                            lastPercent = percent;
                            lastReported = info.downloadSize;
                            post(() -> { if (listener != null && info.taskId == taskId) listener.onDownloadProgress(info); });
                        }
                    }
                }
                if (info.size == 0) info.size = info.downloadSize;
            }
            synchronized (info) {
                if (info.taskId != taskId) return;
                info.taskId = -1;
                info.downloadState = TXVodDownloadMediaInfo.STATE_FINISH;
            }
            synchronized (this) { saveIndex(); }
            post(() -> { if (listener != null) listener.onDownloadFinish(info); });
        } catch (IOException e) {
            synchronized (info) {
                if (info.taskId != taskId) return;
                info.taskId = -1;
                info.downloadState = TXVodDownloadMediaInfo.STATE_ERROR;
            }
            synchronized (this) { saveIndex(); }
            final String reason = String.valueOf(e.getMessage());
            // This stub reports every failure as code -1 with the exception message, unlike the
            // SDK, which passes its own download error codes.
            post(() -> { if (listener != null) listener.onDownloadError(info, -1, reason); });
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * The match ignores quality, so in this stub two sources that differ only in quality share one
     * task and one file.
     */
    private TXVodDownloadMediaInfo find(TXVodDownloadDataSource source) {
        for (TXVodDownloadMediaInfo info : tasks) {
            TXVodDownloadDataSource s = info.dataSource;
            if (s.getAppId() == source.getAppId() && eq(s.getFileId(), source.getFileId())
                    && eq(s.getUserName(), source.getUserName())) {
                if (source.getPSign() != null) info.dataSource = source;
                return info;
            }
        }
        return null;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private void loadIndex() {
        File index = new File(downloadPath, INDEX_FILE);
        if (!index.exists()) return;
        try (BufferedReader reader = new BufferedReader(new FileReader(index))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if (f.length < 9) continue;
                TXVodDownloadMediaInfo info = new TXVodDownloadMediaInfo();
                info.dataSource = new TXVodDownloadDataSource(Integer.parseInt(f[0]), dec(f[1]),
                        Integer.parseInt(f[2]), dec(f[3]), dec(f[4]));
                info.downloadState = Integer.parseInt(f[5]);
                info.size = Long.parseLong(f[6]);
                info.downloadSize = Long.parseLong(f[7]);
                info.playPath = dec(f[8]);
                tasks.add(info);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void saveIndex() {
        if (downloadPath == null) return;
        try (FileWriter writer = new FileWriter(new File(downloadPath, INDEX_FILE))) {
            for (TXVodDownloadMediaInfo info : tasks) {
                TXVodDownloadDataSource s = info.dataSource;
                writer.write(s.getAppId() + "\t" + enc(s.getFileId()) + "\t" + s.getQuality() + "\t"
                        + enc(s.getPSign()) + "\t" + enc(s.getUserName()) + "\t" + info.downloadState + "\t"
                        + info.size + "\t" + info.downloadSize + "\t" + enc(info.playPath) + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String safe(String s) {
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
