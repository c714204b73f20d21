/*
 * Base for background jobs that report back to a listener through ScannerApp.post. Subclasses
 * implement run. start queues the job on one executor shared by every model, so jobs run one at a
 * time in the order they were started. The notify methods wrap the call in a posted Runnable and
 * do nothing when no listener is set.
 */
package com.obmeren.superpro.model;

import com.obmeren.superpro.ui.ScannerApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseModel implements Runnable{

    public interface OnModelHandleListener{
        void onResult(Object...data);

        void onMessage(String message);
    }

    /**
     * Static, so all models share this single worker thread; a long job delays every job queued
     * after it.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private OnModelHandleListener listener;

    public void setListener(OnModelHandleListener listener) {
        this.listener = listener;
    }

    public void start(){
        executor.execute(this);
    }

    /**
     * The listener is checked when notify is called, not when the posted Runnable runs.
     */
    public void notifyResult(final Object...data){
        if(listener != null) {
            ScannerApp.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(data);
                }
            });
        }
    }

    public void notifyMessage(final String message) {
        if(listener != null) {
            ScannerApp.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(message);
                }
            });
        }
    }
}
