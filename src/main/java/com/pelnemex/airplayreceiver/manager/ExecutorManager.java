/*
 * Provides thread pools on demand. PoolExecutor builds its ThreadPoolExecutor on the first execute
 * and rebuilds it after a shutdown, so one PoolExecutor object can be stopped and used again.
 * getDefaultExecutor shares one pool (5 core, 8 max) that is created on first access.
 * getNamedExecutor keeps one single-thread executor per name in a static map guarded by mapLock.
 * createExecutor returns an unshared executor.
 */
package com.pelnemex.airplayreceiver.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理线程池类
 */
public class ExecutorManager {

    private static Map<String, PoolExecutor> executorMap = new HashMap<>();
    private static Object mapLock = new Object();
    private static class ExecutorHolder {
        /**
         * Class holder idiom: the JVM creates this once, on the first getDefaultExecutor call.
         */
        public static final PoolExecutor instance = ExecutorManager.createExecutor(5,8,5);
    }

    public static class PoolExecutor {
        private ThreadPoolExecutor pool;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMillis;

        private PoolExecutor(int core, int max, long keepAlive) {
            this.corePoolSize = core;
            this.maxPoolSize = max;
            this.keepAliveMillis = keepAlive;
        }

        public synchronized void execute(Runnable runnable) {
            // Null tasks are ignored instead of being passed to the pool.
            if (runnable == null) return;
            if (pool == null || pool.isShutdown()) {
                // The queue is unbounded, so extra tasks wait in it rather than starting threads
                // beyond corePoolSize.
                pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }
            pool.execute(runnable);
        }

        public void shutdown() {
            // Also calls shutdownNow while an earlier shutdown is still terminating. shutdownNow
            // interrupts running tasks and discards queued ones.
            if (pool != null && (!pool.isShutdown() || pool.isTerminating())) {
                pool.shutdownNow();
            }
        }
    }

    public static PoolExecutor getDefaultExecutor() {
        return ExecutorHolder.instance;
    }

    public static PoolExecutor createExecutor(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
        return new PoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis);
    }

    public static PoolExecutor getNamedExecutor(String name) {
        synchronized (mapLock) {
            PoolExecutor executor = executorMap.get(name);
            if (executor == null) {
                // One thread per name, so tasks submitted under the same name run one at a time in
                // submission order.
                executor = new PoolExecutor(1, 1, 5);
                executorMap.put(name, executor);
            }
            return executor;
        }
    }
}
