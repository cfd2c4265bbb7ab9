/*
 * Stand-in for the download library the plug-in was built against (it cannot be had from a
 * registry). Written from the plug-in's use of it in download/DownloadManager: real HTTP downloads
 * to a file on background threads, resumed with a Range request, reported to one Handler.
 */
package com.mellario.android.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs each download on its own thread. Messages go to the registered Handler with the entity as
 * obj: what 0 started, 1 progress (at most every 250 ms, and once at the end), 2 succeeded, 3 failed
 * (getException(); code 3 when stopped by cancelTask).
 * <p>
 * A download continues an existing file: it asks for {@code Range: bytes=<file length>-} and
 * appends a 206 reply, starts over on a 200 reply, and takes 416 as "already complete".
 */
public class DownloadImpl implements IDownloadProvider {

    private static final String TAG = "DownloadImpl";

    private static final int TIMEOUT = 20000;

    private static final long PROGRESS_INTERVAL = 250;

    private static volatile Handler handler;

    /** Running and waiting tasks, in start order. */
    private final List<DownloadEntity<?>> tasks = new ArrayList<DownloadEntity<?>>();

    private final Map<DownloadEntity<?>, Worker> running = new HashMap<DownloadEntity<?>, Worker>();

    private int max = 2;

    public DownloadImpl(Context context) {
    }

    public static void regeditDownloadHandler(Handler downloadHandler) {
        handler = downloadHandler;
    }

    @Override
    public synchronized List<DownloadEntity<?>> adjustmentTasks(int max) {
        this.max = max;
        List<DownloadEntity<?>> stopped = new ArrayList<DownloadEntity<?>>();
        for (int i = tasks.size() - 1; i >= 0 && running.size() > max; i--) {
            Worker worker = running.remove(tasks.get(i));
            if (worker != null) {
                worker.stop(false);
                stopped.add(0, tasks.remove(i));
            }
        }
        schedule();
        return stopped;
    }

    @Override
    public synchronized List<DownloadEntity<?>> getDownloadTasks() {
        return new ArrayList<DownloadEntity<?>>(tasks);
    }

    @Override
    public synchronized int getDownloadAtMax() {
        return max;
    }

    @Override
    public synchronized int getRunTasks() {
        return running.size();
    }

    @Override
    public synchronized boolean isAlive(DownloadEntity<?> entity) {
        return running.containsKey(entity);
    }

    @Override
    public synchronized boolean startTask(DownloadEntity<?> entity) {
        if (entity.file == null) {
            return false;
        }
        if (!tasks.contains(entity)) {
            tasks.add(entity);
        }
        schedule();
        return true;
    }

    @Override
    public boolean cancelTask(DownloadEntity<?> entity) {
        return cancelTask(entity, false);
    }

    @Override
    public boolean cancelTask(DownloadEntity<?> entity, boolean deleteFile) {
        Worker worker;
        synchronized (this) {
            if (!tasks.remove(entity)) {
                return false;
            }
            worker = running.remove(entity);
            schedule();
        }
        if (worker != null) {
            worker.stop(deleteFile);
        } else if (deleteFile) {
            new File(entity.file).delete();
        }
        entity.exception = new DownloadException(DownloadException.STOPPED, "stopped");
        post(3, entity);
        return true;
    }

    /** Starts waiting tasks while slots are free. Called with the lock held. */
    private void schedule() {
        for (DownloadEntity<?> entity : tasks) {
            if (running.size() >= max) {
                return;
            }
            if (!running.containsKey(entity)) {
                Worker worker = new Worker(entity);
                running.put(entity, worker);
                worker.start();
            }
        }
    }

    private static void post(int what, DownloadEntity<?> entity) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, entity).sendToTarget();
        }
    }

    private class Worker extends Thread {

        private final DownloadEntity<?> entity;

        private volatile boolean stopped;

        private volatile boolean deleteFile;

        private volatile HttpURLConnection connection;

        Worker(DownloadEntity<?> entity) {
            super("download-" + entity.getId());
            this.entity = entity;
        }

        /** Ends the transfer; the thread then exits without reporting. */
        void stop(boolean delete) {
            deleteFile = delete;
            stopped = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            post(0, entity);
            File file = new File(entity.file);
            DownloadException error = null;
            try {
                download(file);
            } catch (DownloadException e) {
                error = e;
            } catch (IOException e) {
                error = new DownloadException(DownloadException.FAILED, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (stopped) {
                if (deleteFile) {
                    file.delete();
                }
                return;
            }
            synchronized (DownloadImpl.this) {
                if (running.get(entity) != this) {
                    return;
                }
                running.remove(entity);
                tasks.remove(entity);
                schedule();
            }
            if (error != null) {
                Log.w(TAG, "download " + entity.url + " failed: " + error.getMessage());
                entity.exception = error;
                post(3, entity);
            } else {
                post(2, entity);
            }
        }

        private void download(File file) throws IOException, DownloadException {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            int start = file.exists() ? (int) file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(entity.url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int status = conn.getResponseCode();
            if (status == 416 && start > 0) {
                entity.filesize = start;
                entity.downloadedBytes = start;
                post(1, entity);
                return;
            }
            if (status == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException(DownloadException.FAILED, "HTTP " + status + " for " + entity.url);
            }
            int length = conn.getContentLength();
            entity.downloadedBytes = start;
            entity.filesize = length < 0 ? 0 : start + length;
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            InputStream in = null;
            try {
                out.setLength(start);
                out.seek(start);
                in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                long last = 0;
                int n;
                while ((n = in.read(buffer)) != -1 && !stopped) {
                    out.write(buffer, 0, n);
                    entity.downloadedBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= PROGRESS_INTERVAL) {
                        last = now;
                        post(1, entity);
                    }
                }
            } finally {
                out.close();
                if (in != null) {
                    in.close();
                }
            }
            if (stopped) {
                return;
            }
            if (entity.filesize > 0 && entity.downloadedBytes < entity.filesize) {
                throw new DownloadException(DownloadException.FAILED, "connection closed after "
                        + entity.downloadedBytes + " of " + entity.filesize + " bytes");
            }
            entity.filesize = entity.downloadedBytes;
            post(1, entity);
        }
    }
}
