/*
 * Lazily creates one NamedExecutor per name and shares it by name, guarded by a static lock. Each
 * NamedExecutor builds its thread pool on the first execute and rebuilds it after shutdown, so one
 * name can be stopped and reused.
 */
package com.pelnemex.amcast.advanced.receiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorRegistry {
    private static Map<String, NamedExecutor> executors = new HashMap<>();
    private static Object lock = new Object();

    /**
     * The first call for a name creates a pool with one core thread, at most one thread and a
     * keep-alive of 5; later calls return the same object.
     */
    public static NamedExecutor getExecutor(String name) {
        synchronized (lock) {
            NamedExecutor executor = executors.get(name);
            if (executor == null) {
                executor = new NamedExecutor(1, 1, 5L, name);
                executors.put(name, executor);
            }
            return executor;
        }

    }

    public static class NamedExecutor {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private ThreadPoolExecutor executor;

        private String name;

        private NamedExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, String name) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.name = name;
        }

        /**
         * A null task is ignored. Because the queue is an unbounded LinkedBlockingQueue, the pool
         * never grows past its core size, so with 1 and 1 the tasks run one at a time in
         * submission order. Threads are named from the executor name and the task's hash code.
         */
        public synchronized void execute(Runnable runnable) {

            if (runnable == null) {
                return;
            }
            if (executor == null||executor.isShutdown()) {
                // Keep-alive is read in milliseconds, so the registry's 5 means 5 ms.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                return new Thread(r, "ReceiverThreadPool_" + name + r.hashCode());
                            }
                        }, new ThreadPoolExecutor.AbortPolicy());


            }
            executor.execute(runnable);

        }

        /**
         * shutdownNow interrupts the running task and drops any queued tasks instead of letting
         * them finish.
         */
        public void shutdown() {
            if (executor != null) {
                if (!executor.isShutdown() || executor.isTerminating()) {
                    executor.shutdownNow();
                }
            }
        }
    }
}
