/*
 * Counts down by reposting one Runnable on a main-looper Handler every second. The running flag
 * gates each tick, so cancel stops the countdown by removing the pending post, and any tick
 * already queued returns at once.
 */
package com.lorneren.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 按秒倒计时, 回调都在主线程
 * <p>
 * 开始时回调一次剩余秒数, 之后每秒一次, 到0时回调onFinish
 */
public class CountdownTask {

    public interface CountdownListener {
        void onTick(int secondsRemain);

        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CountdownListener listener;
    private int secondsRemain;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Starting from 3, the ticks report 3, 2 and 1 one second apart, and the next run sees
            // 0 and finishes. A start value of 0 or less finishes on the first run without any
            // tick.
            if (secondsRemain <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(secondsRemain);
            }
            secondsRemain--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownTask(int seconds, CountdownListener listener) {
        this.secondsRemain = seconds;
        this.listener = listener;
    }

    public void start() {
        // After a task finishes, secondsRemain stays at 0, so calling start again only reports
        // onFinish again.
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    /**
     * 停止还在进行的倒计时并回调onCancel
     */
    public void cancel() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
