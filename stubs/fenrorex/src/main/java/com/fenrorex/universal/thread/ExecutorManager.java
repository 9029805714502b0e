// Stand-in for the app's thread library (not served by any registry): the shared executors.
package com.fenrorex.universal.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorManager {
	private static ExecutorManager instance;

	private final ThreadPoolExecutor recognitionThread = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread thread = new Thread(r, "recognition");
				thread.setDaemon(true);
				return thread;
			});

	private ExecutorManager() {
	}

	public static synchronized ExecutorManager build() {
		if (instance == null) {
			instance = new ExecutorManager();
		}
		return instance;
	}

	/** One thread, so recognitions run one after another in the order they were asked for. */
	public ThreadPoolExecutor getRecognitionThread() {
		return recognitionThread;
	}
}
