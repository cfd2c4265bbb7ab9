package com.mellario.appstore.relqueue;

import android.content.Context;

import com.mellario.appstore.common.VLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A queue of JSON records with one consumer thread. The consumer hands the records to handler in
 * batches: as soon as getBatchSize() records are waiting, or when getIntervalTime() ms have passed
 * with fewer. Records that cannot be sent now are kept in a file (one JSON text a line) named by
 * the constructor's String, in getExceptionPersistencePath() or else the app's files directory;
 * they stay there until restore() puts them back into the queue to be sent. destroy() keeps
 * whatever is still queued in that file.
 */
public abstract class BaseQueueWorker {

	private static final String TAG = "QueueConsumer";

	protected final Context context;

	private final String fileName;

	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

	/** Runs the consumer; null before start(), shut down after destroy(). */
	protected ExecutorService executor;

	private final Object fileLock = new Object();

	public BaseQueueWorker(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	/** Most records in one batch. */
	public abstract int getBatchSize();

	/** Longest wait in ms before a batch smaller than getBatchSize() is handed over. */
	public abstract int getIntervalTime();

	/** Sends one batch; runs on the consumer thread. */
	public abstract void handler(List<Object> list) throws Exception;

	/** Called with the batch whose handler threw. */
	public abstract void handlerError(Throwable ex, List<Object> list);

	/** Folder of the persistence file; null for the app's files directory. */
	protected abstract String getExceptionPersistencePath();

	/**
	 * Starts the consumer unless it is running. The records kept by an earlier run stay in the file.
	 */
	public synchronized void start() {
		if (executor != null && !executor.isShutdown()) {
			return;
		}
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, fileName);
				t.setDaemon(true);
				return t;
			}
		});
		executor.execute(new Consumer());
	}

	/**
	 * Stops the consumer and writes the records still queued, and the batch it was collecting, to
	 * the persistence file.
	 */
	public synchronized void destroy() {
		if (executor != null) {
			executor.shutdownNow();
			// The consumer writes the batch it was collecting as it stops: wait for that.
			try {
				executor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		List<Object> rest = new ArrayList<Object>();
		queue.drainTo(rest);
		persistenceWrite(rest);
	}

	public void append(Object obj) {
		if (obj != null) {
			queue.offer(obj);
		}
	}

	/**
	 * Appends the records to the persistence file, one line each.
	 */
	public void persistenceWrite(List<Object> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		synchronized (fileLock) {
			Writer out = null;
			try {
				out = new OutputStreamWriter(new FileOutputStream(getFile(), true), "UTF-8");
				for (Object obj : list) {
					out.write(obj.toString());
					out.write('\n');
				}
			} catch (IOException e) {
				VLog.e(TAG, "persistenceWrite failed", e);
			} finally {
				close(out);
			}
		}
	}

	/**
	 * Moves the records of the persistence file back into the queue and deletes the file. A line
	 * that is not a JSON object is dropped.
	 */
	public void restore() {
		List<Object> records = new ArrayList<Object>();
		synchronized (fileLock) {
			File file = getFile();
			if (!file.exists()) {
				return;
			}
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					try {
						records.add(new JSONObject(line));
					} catch (JSONException e) {
						VLog.w(TAG, "restore: bad record dropped");
					}
				}
			} catch (IOException e) {
				VLog.e(TAG, "restore failed", e);
			} finally {
				close(in);
			}
			file.delete();
		}
		VLog.d(TAG, "restore " + records.size() + " records from " + fileName);
		queue.addAll(records);
	}

	private File getFile() {
		String path = getExceptionPersistencePath();
		File dir = path != null ? new File(path) : context.getFilesDir();
		return new File(dir, fileName);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private void dispatch(List<Object> batch) {
		try {
			handler(batch);
		} catch (Throwable ex) {
			handlerError(ex, batch);
		}
	}

	/**
	 * Collects batches until interrupted by destroy(); the batch being collected then goes to
	 * the persistence file.
	 */
	private class Consumer implements Runnable {
		@Override
		public void run() {
			List<Object> batch = new ArrayList<Object>();
			long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(getIntervalTime());
			try {
				while (!Thread.currentThread().isInterrupted()) {
					long wait = deadline - System.nanoTime();
					Object obj = wait > 0 ? queue.poll(wait, TimeUnit.NANOSECONDS) : null;
					if (obj != null) {
						batch.add(obj);
					}
					if (batch.size() >= getBatchSize() || obj == null) {
						if (!batch.isEmpty()) {
							dispatch(batch);
							batch = new ArrayList<Object>();
						}
						deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(getIntervalTime());
					}
				}
			} catch (InterruptedException e) {
				// destroy()
			}
			persistenceWrite(batch);
		}
	}
}
