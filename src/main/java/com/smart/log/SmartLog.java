/*
 * Builds each log line from a timestamp, a level letter, a tag and a message separated by tabs,
 * queues it for the file writer and mirrors it to logcat. The integer-typed overloads look up a
 * tag from the type table and log only the types switched on through addLogSwitchTypes. ex and
 * printTrack spread an exception over several error lines, one per stack frame.
 */
package com.smart.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Static logging facade. Unless setEnable(false) turned logging off, each level call queues a
 * formatted line for LogFileWriter first, then sends the same tag and message to logcat.
 */
public class SmartLog implements ILogTypes {
  private static final String DEFAULT_TAG = "SmartLog";
  /**
   * SimpleDateFormat is not thread-safe; it is used only inside the synchronized write, so
   * concurrent callers never format at the same time.
   */
  private static SimpleDateFormat logDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  protected static HashMap<Integer, String> sLogTypes = new HashMap<>();
  protected static HashMap<Integer, Boolean> sLogSwitchTypes = new HashMap<>();

  private static boolean sSoLoadSuccess = false;
  private static boolean enable = true;
  private static boolean sSetLogTypes = false;

  public static void v(String tag, String msg) {
    if (!enable) return;
    write("V", tag, msg);
    Log.v(tag, msg);
  }

  public static void v(String msg) {
    v(DEFAULT_TAG, msg);
  }

  public static void d(String tag, String msg) {
    if (!enable) return;
    write("D", tag, msg);
    Log.d(tag, msg);
  }

  public static void d(String msg) {
    d(DEFAULT_TAG, msg);
  }

  public static void i(String tag, String msg) {
    if (!enable) return;
    write("I", tag, msg);
    Log.i(tag, msg);
  }

  public static void i(String msg) {
    i(DEFAULT_TAG, msg);
  }

  public static void w(String tag, String msg) {
    if (!enable) return;
    write("W", tag, msg);
    Log.w(tag, msg);
  }

  public static void w(String msg) {
    w(DEFAULT_TAG, msg);
  }

  public static void e(String tag, String msg) {
    if (!enable) return;
    write("E", tag, msg);
    Log.e(tag, msg);
  }

  public static void e(String msg) {
    e(DEFAULT_TAG, msg);
  }

  /**
   * For level "W", tag "Network" and message "lost", the queued line is the formatted time
   * followed by \tW\tNetwork\tlost; the lock also fixes the queue order among concurrent callers.
   */
  private static synchronized void write(String level, String tag, String msg) {
    StringBuilder sb = new StringBuilder();
    sb.append(logDataFormat.format(new Date()))
        .append("\t")
        .append(level)
        .append("\t")
        .append(tag)
        .append("\t")
        .append(msg);
    LogFileWriter.enqueue(sb.toString());
  }

  public static void printTrack(String tag) {
    // A fresh exception records the current call stack, so its first frame is printTrack itself.
    Exception trace = new Exception(tag);
    ex(tag, trace);
  }

  /**
   * Logs the tag, then the exception message when it is non-empty, then every non-null frame, each
   * as a separate error line under the default tag. A null trace yields only the tag line, and
   * nothing is logged while logging is disabled.
   */
  public static void ex(String tag, Exception trace) {
    StackTraceElement[] stackTraceElements;
    e(DEFAULT_TAG, tag);
    if (trace != null) {
      int i = 0;
      if (!TextUtils.isEmpty(trace.getMessage())) {
        e(DEFAULT_TAG, trace.getMessage());
      }
      if ((stackTraceElements = trace.getStackTrace()) != null && stackTraceElements.length > 0) {
        while (i < stackTraceElements.length) {
          if (stackTraceElements[i] != null) {
            e(DEFAULT_TAG, stackTraceElements[i].toString());
          }
          i++;
        }
      }
    }
  }

  public static void setEnable(boolean enable) {
    SmartLog.enable = enable;
  }

  public static void setSoLoadSuccess(boolean soLoadSuccess) {
    sSoLoadSuccess = soLoadSuccess;
  }

  public static void addLogSwitchTypes(String types) {
    // Clearing first makes each call replace the earlier set. A null or empty argument leaves
    // every type off but keeps sSetLogTypes as it was.
    sLogSwitchTypes.clear();
    if (TextUtils.isEmpty(types)) {
      return;
    }
    sSetLogTypes = true;
    // For "8,18", types 8 and 18 are switched on; a piece like " 9" fails Integer.valueOf because
    // of the space, so it is printed and skipped.
    String[] arr = types.split(",");
    for (String s : arr) {
      try {
        sLogSwitchTypes.put(Integer.valueOf(s), true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Logs only when a switch list has been set, the type is in it and the type has a non-empty tag
   * in sLogTypes. For example, type 18 with "18" switched on logs under tag "Network", while type
   * 5 is dropped because it has no tag.
   */
  public static void v(int type, String msg) {
    if (sSetLogTypes) {
      if (sLogSwitchTypes.get(type) != null) {
        String tag = sLogTypes.get(type);
        if (!TextUtils.isEmpty(tag)) {
          v(tag, msg);
        }
      }
    }
  }

  public static void d(int type, String msg) {
    if (sSetLogTypes) {
      if (sLogSwitchTypes.get(type) != null) {
        String tag = sLogTypes.get(type);
        if (!TextUtils.isEmpty(tag)) {
          d(tag, msg);
        }
      }
    }
  }

  public static void i(int type, String msg) {
    if (sSetLogTypes) {
      if (sLogSwitchTypes.get(type) != null) {
        String tag = sLogTypes.get(type);
        if (!TextUtils.isEmpty(tag)) {
          i(tag, msg);
        }
      }
    }
  }

  public static void w(int type, String msg) {
    if (sSetLogTypes) {
      if (sLogSwitchTypes.get(type) != null) {
        String tag = sLogTypes.get(type);
        if (!TextUtils.isEmpty(tag)) {
          w(tag, msg);
        }
      }
    }
  }

  public static void e(int type, String msg) {
    if (sSetLogTypes) {
      if (sLogSwitchTypes.get(type) != null) {
        String tag = sLogTypes.get(type);
        if (!TextUtils.isEmpty(tag)) {
          e(tag, msg);
        }
      }
    }
  }

  static {
    // The table is filled once at class load; the int-typed overloads read it without locking, and
    // no method here changes it afterwards.
    sLogTypes.put(7, "NewPhoneParams");
    sLogTypes.put(8, "JoyStickRaw");
    sLogTypes.put(9, "RemoteControl");
    sLogTypes.put(10, "ForcePortrait");
    sLogTypes.put(11, "SendSensor");
    sLogTypes.put(12, "SendAV");
    sLogTypes.put(13, "CutYuv");
    sLogTypes.put(14, "NoOpsTimeOut");
    sLogTypes.put(15, "LoadSo");
    sLogTypes.put(16, "MouseRoller");
    sLogTypes.put(17, "TouchHandler");
    sLogTypes.put(18, "Network");
    sLogTypes.put(19, "GLSurfaceDirection");
    sLogTypes.put(20, "ScreenDirection");
    sLogTypes.put(21, "SoftDecode");
    sLogTypes.put(22, "WebSocket");
  }
}
