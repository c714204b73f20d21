/*
 * Receives a command's response after Executor has run it on a pool thread.
 */
package com.base.health.plugin.command;

public interface Callback<T extends AbstractCommandResult>{

  void onResult(CommandResponse<T> response);

}
