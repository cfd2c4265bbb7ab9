/*
 * Stand-in for the download library the plug-in was built against (it cannot be had from a
 * registry). Written from the plug-in's use of it in download/DownloadManager: real HTTP downloads
 * to a file on background threads, resumed with a Range request, reported to one Handler.
 */
package com.mellario.android.download;

/**
 * Why a download failed, as DownloadEntity.getException() gives it.
 */
public class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Connection, HTTP status or file write failure. */
    public static final int FAILED = 1;

    /** Stopped by cancelTask. */
    public static final int STOPPED = 3;

    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
