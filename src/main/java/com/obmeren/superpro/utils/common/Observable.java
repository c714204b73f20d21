/*
 * Base class for a task whose run method executes on a shared background thread after start, and
 * whose result goes to registered Observer objects as a success, failure or cancel value. A
 * subclass implements run and calls a notify method. That method wraps the value in a WorkerHelper
 * tagged 1 for failure, 2 for success or 3 for cancel, and dispatch picks the thread that delivers
 * it according to mode.
 */
package com.obmeren.superpro.utils.common;

import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Observable<S, F, C> implements Runnable {

  /**
   * Static, so every instance of every subclass shares this one thread, and their run methods
   * execute one after another in start order.
   */
  private static ExecutorService executor = Executors.newSingleThreadExecutor();
  private final ArrayList<Observer<S, F, C>> observers = new ArrayList<Observer<S, F, C>>();
  // 1 - deliver on main thread, 2 - deliver on background thread
  private int mode = 1;

  public Observable(){

  }

  public Observable start() {
    executor.execute(this);
    return this;
  }

  public Observable addObserver(final Observer<S, F, C> observer) {
    if (observer == null) {
      throw new IllegalArgumentException("The observer is null.");
    }

    synchronized (observers) {
      if (!observers.contains(observer)) {
        observers.add(observer);
      }

      return this;
    }
  }

  public void notifyFailure(final F failureValue) {
    WorkerHelper<F> w = new WorkerHelper<F>(failureValue, 1);
    dispatch(w);
  }

  public void notifySuccess(final S successValue) {
    WorkerHelper<S> w = new WorkerHelper<S>(successValue, 2);
    dispatch(w);
  }

  public void notifyCancel(final C cancelValue) {
    WorkerHelper<C> w = new WorkerHelper<C>(cancelValue, 3);
    dispatch(w);
  }

  /**
   * With mode 1, a call on the main thread delivers inline and a call from any other thread posts
   * to the main Handler. Mode 2 is the reverse. Any other mode value delivers nothing.
   */
  private void dispatch(WorkerHelper w) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      switch (mode) {
        case 1:
          w.run();
          break;

        case 2:
          ApplicationHelper.postToBackground(w);
          break;
      }
    } else {
      switch (mode) {
        case 1:
          ApplicationHelper.postToMain(w);
          break;

        case 2:
          w.run();
          break;
      }
    }
  }


  /////////////////////////////////////////////////////////////////////////////////////////////
  private class WorkerHelper<T> implements Runnable {

    private T data;
    private int type;

    public WorkerHelper(T data, int type) {
      this.data = data;
      this.type = type;
    }

    @Override
    public void run() {
      // The list stays locked for the whole delivery, so addObserver on another thread waits until
      // every observer has been called.
      synchronized (observers) {
        for (Observer<S, F, C> o : observers) {
          switch (type) {
            case 1:
              o.onFailure((F) data);
              break;

            case 2:
              o.onSuccess((S) data);
              break;

            case 3:
              o.onCancel((C) data);
              break;
          }
        }
      }
    }
  }
}
