/*
 * Stand-in for the download library the plug-in was built against (it cannot be had from a
 * registry). Written from the plug-in's use of it in download/DownloadManager: real HTTP downloads
 * to a file on background threads, resumed with a Range request, reported to one Handler.
 */
package com.mellario.android.download;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download: its URL, the file it is saved to (custom location and name), its progress and, after
 * a failure, the reason. userObject is free for the caller.
 */
public class DownloadEntity<T> {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final String id = String.valueOf(SEQUENCE.incrementAndGet());

    public final String url;

    public T userObject;

    /** Absolute path of the target file, set once location and name are given. */
    public String file;

    /** Bytes in the file so far; a restart resumes from here. */
    public volatile int downloadedBytes;

    /** Total size, known once the server answered; 0 before. */
    public volatile int filesize;

    private String customLocation;

    private String customName;

    volatile DownloadException exception;

    public DownloadEntity(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    /** Folder the file is saved in. */
    public void setCustomLocation(String location) {
        customLocation = location;
        updateFile();
    }

    /** File name; without one, the last segment of the URL is used. */
    public void setCustomName(String name) {
        customName = name;
        updateFile();
    }

    public DownloadException getException() {
        return exception;
    }

    private void updateFile() {
        String name = customName != null ? customName : url.substring(url.lastIndexOf('/') + 1);
        file = customLocation == null ? null : new File(customLocation, name).getAbsolutePath();
    }
}
