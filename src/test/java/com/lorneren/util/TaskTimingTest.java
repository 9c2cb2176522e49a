package com.lorneren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorneren.util.task.TaskScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Timing rules of the super SDK's repeating task (the age check polls with it) and its delayed task. */
public class TaskTimingTest {

    @Test
    public void scheduledTaskRunsAtOnceThenEachIntervalOnceAKeyAndStopsWhenCancelled() throws Exception {
        long start = System.nanoTime();
        List<Long> runs = new CopyOnWriteArrayList<>();
        AtomicInteger duplicate = new AtomicInteger();
        TaskScheduler.getInstance().schedule("task_test", 1, v -> runs.add(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)));
        TaskScheduler.getInstance().schedule("task_test", 1, v -> duplicate.incrementAndGet());
        Thread.sleep(1600);
        TaskScheduler.getInstance().cancel("task_test");
        assertEquals(runs.toString(), 2, runs.size());
        assertTrue(runs.toString(), runs.get(0) < 500 && runs.get(1) >= 950);
        Thread.sleep(1200);
        assertEquals(2, runs.size());
        assertEquals(0, duplicate.get());

        // A cancelled key may be scheduled again.
        CountDownLatch again = new CountDownLatch(1);
        TaskScheduler.getInstance().schedule("task_test", 1, v -> again.countDown());
        assertTrue(again.await(500, TimeUnit.MILLISECONDS));
        TaskScheduler.getInstance().cancel("task_test");
    }

    @Test
    public void conditionalDelayedTaskRunsAfterItsDelay() {
        long[] ranAfter = new long[1];
        long start = System.nanoTime();
        new ConditionalDelayedTask(300, () -> ranAfter[0] = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)).run();
        assertTrue(String.valueOf(ranAfter[0]), ranAfter[0] >= 300);
    }
}
