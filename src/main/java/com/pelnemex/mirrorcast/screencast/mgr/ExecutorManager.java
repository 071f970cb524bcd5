package com.pelnemex.mirrorcast.screencast.mgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池管理：按名字取单线程池（任务依次执行，clear 丢弃排队的任务），getDefault 为共用的缓存线程池。
 */
public class ExecutorManager {
    private static final Map<String, ExecutorManager> executors = new ConcurrentHashMap<>();
    private static final ExecutorManager defaultExecutor = new ExecutorManager(Executors.newCachedThreadPool());

    private final ExecutorService executor;

    private ExecutorManager(ExecutorService executor) {
        this.executor = executor;
    }

    public static ExecutorManager getInstance(String name) {
        ExecutorManager manager = executors.get(name);
        if (manager == null) {
            synchronized (executors) {
                manager = executors.get(name);
                if (manager == null) {
                    manager = new ExecutorManager(Executors.newSingleThreadExecutor());
                    executors.put(name, manager);
                }
            }
        }
        return manager;
    }

    public static ExecutorManager getDefault() {
        return defaultExecutor;
    }

    public static ExecutorManager getInstance() {
        return getDefault();
    }

    public static ExecutorManager getExecutor(String name) {
        return getInstance(name);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void clear() {
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).getQueue().clear();
        }
    }
}
