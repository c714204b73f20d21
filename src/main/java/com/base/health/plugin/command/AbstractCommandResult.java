/*
 * Base type for the parsed results that commands produce; it adds no state.
 */
package com.base.health.plugin.command;

public abstract class AbstractCommandResult {

  public AbstractCommandResult(){

  }

}
