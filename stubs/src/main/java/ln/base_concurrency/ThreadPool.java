// Stand-in for the framework's thread pool: runs scheduled runnables on pool threads.
package ln.base_concurrency;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final AtomicInteger threadCount = new AtomicInteger();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(16, 16, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> new Thread(runnable, "ThreadPool-" + threadCount.incrementAndGet()));

    private ThreadPool() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public synchronized void setMaxThreads(int maxThreads) {
        if (maxThreads > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(maxThreads);
            executor.setCorePoolSize(maxThreads);
        } else {
            executor.setCorePoolSize(maxThreads);
            executor.setMaximumPoolSize(maxThreads);
        }
    }

    public void schedule(Runnable runnable) {
        executor.execute(runnable);
    }
}
