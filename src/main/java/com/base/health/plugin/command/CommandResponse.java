/*
 * Carries the stdout lines, stderr lines and parsed result of one command run. Both lists start
 * empty, so toString works even on a response that execute never filled.
 */
package com.base.health.plugin.command;

import java.util.ArrayList;
import java.util.List;

/*******************************************************
 * description : CommandResponse
*******************************************************/
public class CommandResponse<T extends AbstractCommandResult> {
  private List<String> errorLines = new ArrayList<String>();
  private List<String> successLines = new ArrayList<String>();
  private T result;

  public void setErrorLines(List<String> errorLines) {
    // Keeps the list passed in rather than a copy.
    this.errorLines = errorLines;
  }

  public void setSuccessLines(List<String> successLines) {
    this.successLines = successLines;
  }

  public T getResult() {
    return result;
  }

  public void setResult(T result) {
    this.result = result;
  }

  @Override public String toString() {
    // The lines from readStream already end in newlines, so the printed lists span several lines.
    String text = "[mErrorStringList]" + errorLines.toString() + "\n";
    text += "[mSuccessStringList]" + successLines.toString();
    return text;
  }

}
