/*
 * Stand-in for the download library the plug-in was built against (it cannot be had from a
 * registry). Written from the plug-in's use of it in download/DownloadManager: real HTTP downloads
 * to a file on background threads, resumed with a Range request, reported to one Handler.
 */
package com.mellario.android.download;

import java.util.List;

/**
 * A queue of downloads of which at most getDownloadAtMax() run at once; the rest wait in start
 * order.
 */
public interface IDownloadProvider {

    /**
     * Sets how many tasks may run at once and starts waiting tasks if the limit grew. When it drops,
     * the newest running tasks over it stop, unreported, and leave the queue: they are returned, in
     * start order, for the caller to start again (their files are kept, so they resume).
     */
    List<DownloadEntity<?>> adjustmentTasks(int max);

    /** Every task, running or waiting, in start order. */
    List<DownloadEntity<?>> getDownloadTasks();

    int getDownloadAtMax();

    /** Number of running tasks. */
    int getRunTasks();

    /** True while the task is running (not when it is waiting or unknown). */
    boolean isAlive(DownloadEntity<?> entity);

    /** Queues the task (once) and runs it when a slot is free. False when it has no file. */
    boolean startTask(DownloadEntity<?> entity);

    /** Same as cancelTask(entity, false). */
    boolean cancelTask(DownloadEntity<?> entity);

    /**
     * Stops a running task or drops a waiting one, then reports it as a failure with code
     * {@link DownloadException#STOPPED}; deleteFile also deletes the partial file. False when the
     * task is not in the queue.
     */
    boolean cancelTask(DownloadEntity<?> entity, boolean deleteFile);
}
