/*
 * Keeps one shared instance that runs a repeating task on its own single-thread scheduler;
 * startCheck tears down any earlier schedule before creating a new one, and stopCheck cancels and
 * shuts it down.
 */
package com.zalrerex.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CheckListItemTime {
    private static CheckListItemTime checkListItemTime;
    private ScheduledExecutorService scheduledPool;

    private CheckListItemTime(){

    };

    Object locked = new Object();

    public static class InstanceHolder{
        public static CheckListItemTime getInstance(){
            if(checkListItemTime == null){
                checkListItemTime = new CheckListItemTime();
            }
            return checkListItemTime;
        }
    }

    private ScheduledFuture<?> loadingHandle;


    public void startCheck(){
        // Stopping first keeps repeated startCheck calls from leaving earlier executors running.
        stopCheck();

        Runnable loadingRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };

        scheduledPool = Executors.newSingleThreadScheduledExecutor();
        // First run after 1000 ms, then every 1000 ms measured from each run's start.
        loadingHandle = scheduledPool.scheduleAtFixedRate(loadingRunnable, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    public void stopCheck(){
        if(null != loadingHandle){
            loadingHandle.cancel(true);
        }
        loadingHandle = null;
        if (null != scheduledPool) {
            // shutdownNow interrupts a run in progress; the fields are cleared so a second
            // stopCheck does nothing.
            scheduledPool.shutdownNow();
        }
        scheduledPool = null;
    }

}
