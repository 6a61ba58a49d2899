/*
 * Gives the SDK one shared cached thread pool. getInstance lazily creates the single ThreadManager
 * under the class lock, and execute hands each runnable to that pool, which starts threads as
 * needed and reuses idle ones.
 */
package cn.lm.sdk.download;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private ExecutorService mThreadPool;
    private static ThreadManager instance;

    /**
     * 私有的构造器
     */
    private ThreadManager() {
        // A cached pool has no upper bound on threads, so concurrent tasks each get a thread; idle
        // threads are reclaimed after a timeout.
        mThreadPool = Executors.newCachedThreadPool();
        new Timer();
        new WorkTaskQueue();
    }

    /**
     * 返回一个单例
     */
    public synchronized static ThreadManager getInstance() {
        // Because the method is synchronized, this check and creation happen atomically, so
        // concurrent first callers still share one instance.
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable r) {
        // A null task is dropped silently instead of being passed to the pool, whose execute
        // throws NullPointerException for null.
        if (r == null) {
            return;
        }
        mThreadPool.execute(r);
    }

    // 网络请求任务队列
    private class WorkTaskQueue extends ConcurrentLinkedQueue<Runnable> {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(final Runnable e) {
            super.add(e);
            LmGameLogger.d("网络任务队列的个数--> " + this.size());
            if (this.size() >= 1) {
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        e.run();
                        WorkTaskQueue.this.poll();
                        LmGameLogger.d("网络任务队列的个数--> " + WorkTaskQueue.this.size());

                        while (true) {
                            Runnable r = WorkTaskQueue.this.peek();
                            if (r == null)
                                break;
                            r.run();
                            WorkTaskQueue.this.poll();
                            LmGameLogger.d("网络任务队列的个数--> " + WorkTaskQueue.this.size());
                        }
                    }
                });
            }
            return true;
        }
    }
}
