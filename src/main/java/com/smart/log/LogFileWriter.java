/*
 * Writes text lines to a file on one background thread. Callers push lines into a shared static
 * queue through enqueue, and a single writer thread polls that queue and writes each line plus a
 * newline to the stream it opened. start creates the file if needed and launches the writer only
 * when none is running. stop raises a flag, after which the writer writes whatever is still queued
 * and closes the stream.
 */
package com.smart.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogFileWriter {
  /**
   * Unbounded and shared by all producers and the writer; lines queued while no writer runs stay
   * here until the next writer starts. Offering null throws NullPointerException.
   */
  private static final Queue<String> pending = new ConcurrentLinkedQueue<>();
  private static WriterThread writerThread = null;

  /**
   * A non-null header is written as the first line, before any queued entries. The stream is
   * opened without append, so existing file contents are replaced. If opening fails, queued lines
   * are still polled but discarded.
   */
  public static void start(File file, String header) {
    Log.i("SmartLogHandler", "SmartLogHandler start");
    if (file != null) {
      if (!file.exists()) {
        try {
          file.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // A second start while a writer exists is ignored, so the new file and header are not used.
      if (writerThread == null) {
        writerThread = new WriterThread(file, header);
        writerThread.start();
      }
    }
  }

  public static void enqueue(String line) {
    pending.offer(line);
  }

  public static void stop() {
    Log.i("SmartLogHandler", "SmartLogHandler stop");
    if (writerThread != null) {
      // Only sets the flag and does not wait; the thread finishes draining and closing on its own.
      writerThread.requestStop();
      writerThread = null;
    }
  }

  private static class WriterThread extends Thread {
    private volatile boolean running = true;
    private FileOutputStream output = null;
    private String header = null;

    public WriterThread(File file, String header) {
      this.header = header;
      try {
        output = new FileOutputStream(file);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    public void requestStop() {
      this.running = false;
    }

    @Override
    public void run() {
      try {
        if (header != null && output != null) {
          output.write(header.getBytes());
          output.write("\n".getBytes());
          header = null;
        }
        while (running) {
          if (!running) {
            break;
          }
          // Sleeping 10 ms when idle keeps the loop from spinning; poll can still return null,
          // which the check below skips, as it skips empty lines.
          if (pending.isEmpty()) {
            sleep(10);
          }
          String line = pending.poll();
          if (line != null && !line.isEmpty() && output != null) {
            output.write(line.getBytes());
            output.write("\n".getBytes());
          }
        }
        // drain what is still queued after a stop request
        while (!pending.isEmpty()) {
          String line = pending.poll();
          if (line == null) {
            break;
          }
          if (!line.isEmpty() && output != null) {
            output.write(line.getBytes());
            output.write("\n".getBytes());
          }
        }
        Log.i("SmartLogHandler", "SmartLogHandler thread stop");
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } finally {
        if (output != null) {
          try {
            output.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          output = null;
        }
      }
    }
  }
}
