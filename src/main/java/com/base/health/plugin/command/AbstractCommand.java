/*
 * Runs a shell command in a child process and turns its output into a typed result. A subclass's
 * prepare sets the command field; execute then starts the process, reads stdout and stderr line by
 * line, passes both lists to the subclass's parseResult and packs the lines and result into a
 * CommandResponse. execute blocks until the process closes its output, so Executor runs it on a
 * pool thread.
 */
package com.base.health.plugin.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCommand<T extends AbstractCommandResult> {

  /**
   * Must be set by prepare; if it stays null, execute returns an empty response without starting a
   * process.
   */
  protected String command;

  public abstract void prepare();

  public abstract T parseResult(List<String> successStringList, List<String> errorStringList);

  /**
   * Any exception, such as a failed exec, an interrupted join or an error in parseResult, is
   * printed and an empty response is returned instead of being thrown.
   */
  public CommandResponse execute() {
    CommandResponse response = new CommandResponse<T>();
    prepare();
    if (command != null) {
      try {
        final Process process = Runtime.getRuntime().exec(command);
        T result = null;
        if (process != null) {
          // Stderr is read on its own thread while stdout is read here, so neither pipe fills up.
          final List<String> errorList = new ArrayList<String>();
          Thread errorReader = new Thread(new Runnable() {
            @Override
            public void run() {
              errorList.addAll(readStream(process.getErrorStream()));
            }
          });
          errorReader.start();
          final List<String> successList = readStream(process.getInputStream());
          // Joining before parsing means errorList is complete and the reader thread's writes are
          // visible here.
          errorReader.join();
          result = parseResult(successList, errorList);
          // Runs after both streams have reached end of file.
          destroyProcess(process);

          response.setErrorLines(errorList);
          response.setSuccessLines(successList);
          response.setResult(result);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return response;
  }

  /**
   * Kills the process only if it hasn't exited yet; a finished process is left alone.
   */
  private void destroyProcess(Process process) {
    if (process != null) {
      try {
        // throws while the process is still running
        process.exitValue();
      } catch (IllegalThreadStateException e) {
        process.destroy();
      }
    }
  }

  /**
   * Returns an empty list for a null stream, or whatever was read before an IOException.
   */
  private List<String> readStream(InputStream stream) {
    List<String> list = new ArrayList<String>();
    if (stream != null) {
      try {
        InputStreamReader inputStreamReader = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        try {
          while ((line = reader.readLine()) != null) {
            // readLine strips the line ending, so one is added back to each stored line.
            list.add(line + "\n");
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            reader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        try {
          inputStreamReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } else {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return list;
  }
}
