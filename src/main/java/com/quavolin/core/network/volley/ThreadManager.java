/*
 * Runs background tasks on one worker thread that takes GlobalRunnable objects from a priority
 * queue, while a tracked set of pending tasks lets callers cancel by tag. For each task the worker
 * calls run, then hands the result to onResponse, either on the worker itself or through a
 * main-looper Handler when deliveryOnMainThread is set, and finally removes the task from the set.
 * The singleton starts its thread on first use; quit stops it and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package com.quavolin.core.network.volley;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class ThreadManager {

    private GlobalThread mThread;

    private final Set<GlobalRunnable> mCurrentRequests = new HashSet<>();
    private final PriorityBlockingQueue<GlobalRunnable> mRunnableQueue = new PriorityBlockingQueue<>();

    public final Handler mHandler = new Handler(Looper.getMainLooper());

    private static ThreadManager instance;

    private volatile boolean mQuit = false;

    private ThreadManager() {
        start();
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    /**
     * The task joins the tracked set before the queue, so a cancel issued before the worker takes
     * it can still mark it.
     */
    public void add(GlobalRunnable runnable) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(runnable);
        }
        mRunnableQueue.add(runnable);
    }

    /**
     * Cancellation only sets a flag; a task already inside run keeps running and is dropped at the
     * next check in doRunnable.
     */
    public void cancel(final String tag) {
        synchronized (mCurrentRequests) {
            for (GlobalRunnable runnable : mCurrentRequests) {
                if (runnable != null && TextUtils.equals(runnable.tag, tag)) {
                    runnable.cancel();
                }
            }
        }
    }

    public void finish(GlobalRunnable runnable) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(runnable);
        }
    }

    @SuppressWarnings("unchecked")
    private class GlobalThread extends Thread {

        @Override
        public void run() {
            while (true) {
                try {
                    // take blocks until a task arrives; an interrupt ends the loop only after quit
                    // has set mQuit, otherwise the worker goes back to waiting.
                    GlobalRunnable runnable = mRunnableQueue.take();
                    try {
                        doRunnable(runnable);
                    } catch (RuntimeException e) {
                        finish(runnable);
                    }
                } catch (InterruptedException e) {
                    //如果已经 quit 了，就跳出循环；这是中断结束该线程的唯一方法；
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
            }
        }
    }

    private void start() {
        mThread = new GlobalThread();
        mThread.start();
    }

    /**
     * 这是停止线程的唯一方法
     */
    public void quit() {
        mQuit = true;
        if (mThread != null) {
            mThread.interrupt();
        }
        synchronized (mCurrentRequests) {
            mCurrentRequests.clear();
            mRunnableQueue.clear();
        }
        // Clearing the instance makes a later getInstance create a new ThreadManager with a new
        // worker thread.
        instance = null;
    }

    private <T> void doRunnable(final GlobalRunnable<T> runnable) {
        // The flag is checked before run, after run, and on the main thread just before delivery;
        // a cancel skips onResponse at any of these points, but finish still runs.
        if (runnable.cancel) {
            finish(runnable);
            return;
        }
        final T t = runnable.run();
        if (runnable.cancel) {
            finish(runnable);
            return;
        }
        if (runnable.deliveryOnMainThread) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!runnable.cancel) {
                        runnable.onResponse(t);
                    }
                    finish(runnable);
                }
            });
        } else {
            runnable.onResponse(t);
            finish(runnable);
        }
    }

    public static class GlobalRunnable<T> implements GlobalRunnableInter<T>, Comparable<GlobalRunnable<T>> {
        public boolean deliveryOnMainThread = false;
        public String tag;
        public boolean cancel;

        public GlobalRunnable<T> deliveryOnMainThread() {
            deliveryOnMainThread = true;
            return this;
        }

        public GlobalRunnable<T> setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void cancel() {
            this.cancel = true;
        }

        @Override
        public T run() {
            return null;
        }

        @Override
        public void onResponse(T response) {
        }

        /**
         * Every task compares equal, so the priority queue imposes no order among them and FIFO
         * order is not guaranteed.
         */
        @Override
        public int compareTo(GlobalRunnable<T> another) {
            return 0;
        }
    }

    private interface GlobalRunnableInter<T> {
        T run();

        void onResponse(T response);
    }

    /**
     * 在子线程中运行没有返回值的任务，Runnable就够了。
     */
    public static void startRun(final Runnable runnable) {
        ThreadManager.getInstance().add(new GlobalRunnable() {
            @Override
            public Object run() {
                if (runnable != null) {
                    runnable.run();
                }
                return null;
            }
        });
    }

    /**
     * Starts a separate thread outside the queue, so the task is not tracked and cannot be
     * canceled by tag.
     */
    public static void startThread(final Runnable runnable) {
        new Thread() {
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }.start();
    }

    public static void startHighPriorityRun(final Runnable runnable) {
        new Thread() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }.start();
    }

}
