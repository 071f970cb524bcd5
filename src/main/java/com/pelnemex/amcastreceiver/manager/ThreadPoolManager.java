/*
 * Hands out thread pools: one shared two-thread pool and any number of single-thread pools, looked
 * up by name and created on first request. Each pool builds its executor on the first execute and
 * builds a new one if the old one was shut down, so a pool object stays usable after shutdown.
 * Queues are unbounded, and the single-thread pools run tasks in submission order.
 */
package com.pelnemex.amcastreceiver.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    public static class ThreadPool {

        private int corePoolSize;

        private int maxPoolSize;

        /**
         * Milliseconds; both pools made here have equal core and max sizes, so no idle thread is
         * ever ended by it.
         */
        private long keepAliveTime;

        private ThreadPoolExecutor executor;

        private String name;

        public synchronized void execute(final Runnable runnable) {
            if (runnable == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                // With an unbounded queue, the abort policy can only reject tasks once this
                // executor is shut down.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable r) {
                        // The name joins the pool name with the runnable's hash, for example
                        // ReceiverThreadPool_Short followed by digits.
                        return new Thread(r, "ReceiverThreadPool_" + name + r.hashCode());
                    }
                }, new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(runnable);
        }

        /**
         * Discards the queued tasks; the running one goes on.
         */
        public synchronized void clear() {
            if (executor != null) {
                executor.getQueue().clear();
            }
        }

        /**
         * shutdownNow interrupts running tasks and drops queued ones; the next execute call
         * creates a new executor.
         */
        public void shutdown() {
            if (executor != null) {
                if (!executor.isShutdown() || executor.isTerminating()) {
                    executor.shutdownNow();
                }
            }
        }

        private ThreadPool(int coreSize, int maxSize, long aliveTime, String name) {
            this.corePoolSize = coreSize;
            this.maxPoolSize = maxSize;
            this.keepAliveTime = aliveTime;
            this.name = name;
        }
    }

    public static ThreadPool getShortPool() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * The shared short pool runs up to two tasks at once.
         */
        public static final ThreadPool instance = new ThreadPool(2, 2, 5, "Short");
    }

    private static final String DEFAULT_SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";//默认单线程池名
    private static Map<String, ThreadPool> poolMap = new HashMap<String, ThreadPool>();
    private static Object lock = new Object();

    public static ThreadPool getDefaultPool() {
        return getPool(DEFAULT_SINGLE_POOL_NAME);
    }

    public static ThreadPool getPool(String name) {
        ThreadPool threadPool = null;
        // Lookup and creation happen under one lock, so two callers asking for the same name get
        // the same pool.
        synchronized (lock) {
            threadPool = poolMap.get(name);
            if (null == threadPool) {
                threadPool = new ThreadPool(1, 1, 5, name);
                poolMap.put(name, threadPool);
            }
        }
        return threadPool;
    }
}
