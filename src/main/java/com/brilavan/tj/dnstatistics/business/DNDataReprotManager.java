/*
 * Runs a repeating upload on the main looper. startTimer schedules the task DNConstant.gap seconds
 * ahead. Each run calls DNSQLManager.queryAndSend and then schedules itself again at the same gap,
 * until stopTimer removes it.
 */
package com.brilavan.tj.dnstatistics.business;

import android.os.Handler;
import android.os.Looper;

import com.brilavan.tj.dnstatistics.constants.DNConstant;
import com.brilavan.tj.dnstatistics.db.DNSQLManager;

/**
 * Uploads every DNConstant.gap seconds, from the main looper.
 */
public class DNDataReprotManager {
    public static DNDataReprotManager instance;

    public static DNDataReprotManager getInstance() {
        if (instance == null) {
            instance = new DNDataReprotManager();
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task reposts itself after each run, so the gap counts from when run returns. With gap
     * 60, a run at 60 s is followed by one at about 120 s.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            DNSQLManager.getInstance().queryAndSend();
            handler.postDelayed(this, DNConstant.gap * 1000L);
        }
    };

    public void startTimer() {
        // Removing the task first keeps repeated startTimer calls from leaving two chains of it
        // running.
        handler.removeCallbacks(task);
        handler.postDelayed(task, DNConstant.gap * 1000L);
    }

    public void stopTimer() {
        handler.removeCallbacks(task);
    }
}
