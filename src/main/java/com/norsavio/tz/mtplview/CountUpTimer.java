/*
 * Repeats a tick every interval milliseconds, counting upward from startTime and reporting the
 * running total to onTick. Each tick reschedules the next one, so start begins the loop, stop
 * cancels it and reset rewinds the count. The Handler binds to the looper of the thread that
 * constructs the timer.
 */
package com.norsavio.tz.mtplview;

import android.os.Handler;
import android.os.Message;

public abstract class CountUpTimer {
    private static final int MSG = 1;
    private final long interval;
    private long startTime;
    private long base;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountUpTimer.this) {
                // The increment comes before onTick, so the first tick reports startTime plus
                // interval. For example, with startTime 0 and interval 1000, onTick receives 1000
                // at once, then 2000 about one second later.
                base += interval;
                onTick(base);

                sendMessageDelayed(obtainMessage(MSG), interval);
            }
        }
    };

    public CountUpTimer(final long startTime, final long interval) {
        this.interval = interval;
        this.startTime = startTime;
    }

    public void start() {

        base = startTime;

        handler.sendMessage(handler.obtainMessage(MSG));
    }

    public void stop() {
        handler.removeMessages(MSG);
    }

    public void reset() {
        // This shares the lock with handleMessage, so a rewind never falls between the increment
        // and onTick; ticking continues from startTime.
        synchronized (this) {
            base = startTime;
        }
    }

    public abstract void onTick(long elapsed);
}
