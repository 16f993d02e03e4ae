/*
 * Hands out shared ThreadPoolExecutor wrappers, each built on first request and then reused. Three
 * fixed pools run 3, 5 and 2 threads, and each is guarded by its own lock. Named pools are
 * single-threaded and keyed by name, so tasks under one name run one at a time in submit order,
 * while different names can run at the same time. A ManagedThreadPool keeps only its sizes and
 * builds its executor on the first execute; after stop or shutdown, the next execute builds a
 * fresh one.
 */
package com.melrenia.fitlive.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
	/**
	 * Each pool field has its own lock object, so creating one pool never blocks callers of
	 * another.
	 */
	private static ManagedThreadPool triThreadPool;
	private static Object triPoolLock = new Object();

	private static ManagedThreadPool multiThreadPool;
	private static Object multiPoolLock = new Object();

	private static ManagedThreadPool dualThreadPool;
	private static Object dualPoolLock = new Object();

	/**
	 * Maps each name to its single-thread pool; entries are never removed here.
	 */
	private static Map<String, ManagedThreadPool> namedPools = new HashMap<>();
	private static Object namedPoolsLock = new Object();

	public static final String DEFAULT_POOL_KEY = "DEFAULT_SINGLE_POOL_NAME";

	/**
	 * Double calls return the same instance, because the null check and assignment happen under
	 * triPoolLock.
	 */
	public static ManagedThreadPool getTriThreadPool() {
		synchronized (triPoolLock) {
			if (triThreadPool == null) {
				triThreadPool = new ManagedThreadPool(3, 3, 5L);
			}
			return triThreadPool;
		}
	}

	public static ManagedThreadPool getMultiThreadPool() {
		synchronized (multiPoolLock) {
			if (multiThreadPool == null) {
				multiThreadPool = new ManagedThreadPool(5, 5, 5L);
			}
			return multiThreadPool;
		}
	}

	public static ManagedThreadPool getDualThreadPool() {
		synchronized (dualPoolLock) {
			if (dualThreadPool == null) {
				dualThreadPool = new ManagedThreadPool(2, 2, 5L);
			}
			return dualThreadPool;
		}
	}

	/**
	 * Same as getNamedPool(DEFAULT_POOL_KEY), so every caller shares one single-thread pool.
	 */
	public static ManagedThreadPool getDefaultPool() {
		return getNamedPool(DEFAULT_POOL_KEY);
	}

	// One single-threaded pool per name, created on first use
	public static ManagedThreadPool getNamedPool(String name) {
		// HashMap is not thread-safe, so the get and put must stay inside namedPoolsLock. For
		// example, getNamedPool("a") called twice returns the same pool.
		synchronized (namedPoolsLock) {
			ManagedThreadPool pool = namedPools.get(name);
			if (pool == null) {
				pool = new ManagedThreadPool(1, 1, 5L);
				namedPools.put(name, pool);
			}
			return pool;
		}
	}

	/**
	 * Wraps one executor that can be rebuilt. execute, remove, isQueued and stop synchronize on
	 * the wrapper.
	 */
	public static class ManagedThreadPool {
		private ThreadPoolExecutor executor;

		private int corePoolSize;
		private int maxPoolSize;
		private long keepAliveMillis;

		/**
		 * keepAliveMillis is read as milliseconds. Core equals max for every pool made here, so no
		 * thread goes beyond the core count, and this 5 ms keep-alive never times a thread out.
		 */
		private ManagedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
			this.corePoolSize = corePoolSize;
			this.maxPoolSize = maxPoolSize;
			this.keepAliveMillis = keepAliveMillis;
		}

		// The executor is created lazily and recreated after a shutdown
		public synchronized void execute(Runnable run) {
			// A null task is ignored instead of reaching executor.execute.
			if (run == null) {
				return;
			}
			if (executor == null || executor.isShutdown()) {
				// The queue is unbounded, so the pool never grows past corePoolSize threads. Extra
				// tasks wait in FIFO order.
				executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
			}
			executor.execute(run);
		}

		public synchronized void remove(Runnable runnable) {
			// Removes a task only while it is still waiting in the queue; a task that has started
			// keeps running.
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				executor.getQueue().remove(runnable);
			}
		}

		/**
		 * Returns true only while the task waits in the queue, not while it runs or after it ends.
		 */
		public synchronized boolean isQueued(Runnable runnable) {
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				return executor.getQueue().contains(runnable);
			} else {
				return false;
			}
		}

		/**
		 * Same effect as stop, but without taking the wrapper's lock. shutdownNow interrupts
		 * running tasks and drops queued ones.
		 */
		public void shutdown() {
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				executor.shutdownNow();
			}
		}

		/**
		 * After this, isShutdown is true, so the next execute creates a new executor with the same
		 * sizes.
		 */
		public synchronized void stop() {
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				executor.shutdownNow();
			}
		}
	}

}
