package com.mellario.appstore.common;

import com.mellario.appstore.net.http.HttpThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The plug-in's background executors. Every pool runs its tasks on HttpThreads, because
 * HttpUtil casts the current thread to HttpThread for its connections. A pool is created on
 * first use and again after destroy().
 */
public class ThreadPool {

	/** Data loads and icon loads. */
	private static ExecutorService service;
	/** Longer jobs: init, list and account requests, log uploads. */
	private static ExecutorService taskService;
	/** Work the user does not wait for: download batches, file deletion, cache cleaning. */
	private static ExecutorService hideService;
	/** Preview and content-view images; its queue length throttles PreviewAdapter. */
	private static ExecutorService viewService;
	/** Big gallery pictures, kept apart from the icon loads. */
	private static ExecutorService galleryService;
	/** One thread, so the background tasks run one after another in order. */
	private static ExecutorService backgroundSingleService;

	private static final class HttpThreadFactory implements ThreadFactory {
		private final String name;
		private final int priority;
		private final AtomicInteger count = new AtomicInteger(0);

		HttpThreadFactory(String name, int priority) {
			this.name = name;
			this.priority = priority;
		}

		@Override
		public Thread newThread(Runnable r) {
			HttpThread t = new HttpThread(name + "-" + count.incrementAndGet(), priority, r);
			t.setDaemon(true);
			return t;
		}
	}

	private static ExecutorService create(int threads, String name, int priority) {
		return Executors.newFixedThreadPool(threads, new HttpThreadFactory(name, priority));
	}

	public static synchronized void submit(Runnable task) {
		if (service == null || service.isShutdown()) {
			service = create(5, "pool", Thread.NORM_PRIORITY);
		}
		service.submit(task);
	}

	public static synchronized void submitTask(Runnable task) {
		if (taskService == null || taskService.isShutdown()) {
			taskService = create(5, "task", Thread.NORM_PRIORITY);
		}
		taskService.submit(task);
	}

	public static synchronized void submitHideTask(Runnable task) {
		if (hideService == null || hideService.isShutdown()) {
			hideService = create(1, "hide", Thread.NORM_PRIORITY - 1);
		}
		hideService.submit(task);
	}

	public static synchronized void submitPreview(Runnable task) {
		if (viewService == null || viewService.isShutdown()) {
			viewService = create(2, "view", Thread.NORM_PRIORITY);
		}
		viewService.submit(task);
	}

	public static synchronized void submitGalleryTask(Runnable task) {
		if (galleryService == null || galleryService.isShutdown()) {
			galleryService = create(2, "gallery", Thread.NORM_PRIORITY);
		}
		galleryService.submit(task);
	}

	public static synchronized void submitToBackgroundSingleTask(Runnable task) {
		if (backgroundSingleService == null || backgroundSingleService.isShutdown()) {
			backgroundSingleService = create(1, "background", Thread.NORM_PRIORITY - 1);
		}
		backgroundSingleService.submit(task);
	}

	/**
	 * Number of preview tasks still waiting for a thread; 0 before the first preview.
	 */
	public static synchronized int getViewServiceQueueSize() {
		if (viewService == null) {
			return 0;
		}
		return ((ThreadPoolExecutor) viewService).getQueue().size();
	}

	/**
	 * Stops every pool and drops its waiting tasks; running tasks are interrupted.
	 */
	public static synchronized void destroy() {
		ExecutorService[] all = { service, taskService, hideService, viewService, galleryService,
				backgroundSingleService };
		for (ExecutorService s : all) {
			if (s != null) {
				s.shutdownNow();
			}
		}
		service = null;
		taskService = null;
		hideService = null;
		viewService = null;
		galleryService = null;
		backgroundSingleService = null;
	}
}
