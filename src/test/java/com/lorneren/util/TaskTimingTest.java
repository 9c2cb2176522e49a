package com.lorneren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorneren.util.task.TaskScheduler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The super SDK's repeating task (the age check polls with it), told by the order of its runs, not
 * by measured times: it runs on its own executor thread, not on the main looper.
 */
public class TaskTimingTest {

    @Test
    public void scheduledTaskRunsAtOnceThenEachIntervalOnceAKeyAndStopsWhenCancelled() throws Exception {
        // A minute's interval: its run comes at once, not after the interval.
        CountDownLatch first = new CountDownLatch(1);
        AtomicInteger duplicate = new AtomicInteger();
        TaskScheduler.getInstance().schedule("task_test", 60, v -> first.countDown());
        TaskScheduler.getInstance().schedule("task_test", 60, v -> duplicate.incrementAndGet());
        assertTrue(first.await(10, TimeUnit.SECONDS));
        TaskScheduler.getInstance().cancel("task_test");

        // A cancelled key may be scheduled again; it repeats until cancelled.
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch repeated = new CountDownLatch(2);
        TaskScheduler.getInstance().schedule("task_test", 1, v -> {
            runs.incrementAndGet();
            repeated.countDown();
        });
        assertTrue(repeated.await(10, TimeUnit.SECONDS));
        TaskScheduler.getInstance().cancel("task_test");
        int cancelledAt = runs.get();

        // Two intervals of another task pass: the cancelled one ran no more.
        CountDownLatch other = new CountDownLatch(3);
        TaskScheduler.getInstance().schedule("task_other", 1, v -> other.countDown());
        assertTrue(other.await(10, TimeUnit.SECONDS));
        TaskScheduler.getInstance().cancel("task_other");
        assertEquals(cancelledAt, runs.get());
        assertEquals(0, duplicate.get());
    }
}
