/*
 * Runs commands asynchronously on one shared fixed pool of threads and passes each response to its
 * callback, through a single eagerly created instance.
 */
package com.base.health.plugin.command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor {

  /**
   * At most five commands run at once; further ones wait in the pool's queue.
   */
  private static ExecutorService threadPool = Executors.newFixedThreadPool(5);

  private static Executor instance = new Executor();

  public static Executor getInstance() {
    return instance;
  }

  private Executor() {
  }

  /**
   * The callback runs on the pool thread, not the caller's; a null callback throws there only
   * after the command has run.
   */
  public void execute(final AbstractCommand command, final Callback callback) {
    threadPool.execute(new Runnable() {
      @Override public void run() {
        CommandResponse response = command.execute();
        callback.onResult(response);
      }
    });
  }

}
