/*
 * Builds a bounded pool of daemon worker threads and two empty k_2 holders keyed by Object, one
 * typed to hold HttpURLConnection values. The pool starts with no threads and creates them on
 * demand up to the given size.
 */
package app.net2;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import k1.k_2;

public class NetClient {

	final k_2<Object, HttpURLConnection> connections;
	final k_2<Object, Object> cache;
	private final ExecutorService executor;

	/**
	 * poolSize must be at least 1 or ThreadPoolExecutor throws. A SynchronousQueue holds nothing,
	 * so a task submitted while all poolSize threads are busy is rejected by the default policy.
	 */
	public NetClient(final int poolSize) {
		// Grows up to poolSize threads, idle ones are dropped after 60 seconds
		this.executor = new ThreadPoolExecutor(0, poolSize, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(),
				new ThreadFactory() {
					AtomicInteger counter = new AtomicInteger();

					@Override
					public Thread newThread(Runnable runnable) {
						// Threads are named NetThread0, NetThread1 and so on, and as daemons they
						// do not keep the JVM alive at exit.
						Thread thread = new Thread(runnable, "NetThread" + counter.getAndIncrement());
						thread.setDaemon(true);
						return thread;
					}
				});
		this.connections = new k_2<>();
		this.cache = new k_2<>();
	}
}
