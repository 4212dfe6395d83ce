/*
 * A ThreadPoolExecutor that counts unfinished tasks with a Phaser, so the owner can wait for every
 * task, including tasks queued by other tasks, and then shut the pool down. Each execute registers
 * a party and each finished task arrives. awaitAutoShutdownAndTermination drops the owner's party
 * and blocks until the phase advances. It also records whether the last finished task failed with
 * IOUtils.NoNewContentException.
 */
package com.vallenor.library.repository.church;

import com.vallenor.library.repository.IOUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Phaser;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AutoShutdownThreadPoolExecutor extends ThreadPoolExecutor {

    private final String TAG = AutoShutdownThreadPoolExecutor.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final Phaser phaser;
    private final int phase;

    private boolean noNewContent;

    public AutoShutdownThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // The initial party stands for the owner; while it is registered the phase cannot advance,
        // even if every task so far has arrived.
        phaser = new Phaser(1);
        phase = phaser.getPhase();
    }

    public static AutoShutdownThreadPoolExecutor newFixedThreadPool(int nThreads) {
        return new AutoShutdownThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }


    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        phaser.arrive();

        Throwable exception = t;
        // Tasks sent through submit run as Futures that hold their exception instead of throwing
        // it, so get() unwraps it without blocking, since the task has completed.
        if (exception == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                future.get();
            } catch (CancellationException ce) {
                exception = ce;
            } catch (ExecutionException ee) {
                exception = ee.getCause();
            } catch (InterruptedException ie) {
                // ignore/reset
                Thread.currentThread().interrupt();
            }
        }
        // Overwritten after every task, so the flag reflects only the most recently finished one.
        noNewContent = exception instanceof IOUtils.NoNewContentException;
    }


    public boolean awaitAutoShutdownAndTermination(long timeout, TimeUnit unit) throws InterruptedException {
        phaser.arriveAndDeregister();
        // A running task that queues another registers it before arriving itself, so the count
        // cannot reach zero early; with no tasks, the owner's deregistration alone lets this
        // return at once.
        phaser.awaitAdvance(phase);
        shutdown();
        return super.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable runnable) {
        phaser.register();
        super.execute(runnable);
    }

    public boolean isNoNewContent() {
        return noNewContent;
    }
}
