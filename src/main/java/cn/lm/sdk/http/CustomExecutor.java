/*
 * Supplies one process-wide thread pool for the request tasks HttpRequestManager submits; it is
 * built when the class loads and returned by getAsyncTaskExecutor.
 */
package cn.lm.sdk.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomExecutor {

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(20);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GameCenter AsyncTask #" + mCount.getAndIncrement());
            return thread;
        }
    };

    /**
     * ThreadPoolExecutor fills the 5 core threads first, then queues up to 20 tasks, and grows
     * toward 16 threads only once the queue is full. Threads above the core count exit after 3
     * idle seconds. With 16 busy threads and 20 queued tasks, a 37th task runs on the submitting
     * thread through CallerRunsPolicy.
     */
    private static final ExecutorService THREAD_POOL_EXECUTOR =
            new ThreadPoolExecutor(5, 16, 3, TimeUnit.SECONDS,
                    sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy());

    public static final ExecutorService getAsyncTaskExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
