/*
 * Routes SNMP4J log calls to android.util.Log under one fixed tag. The level lives in a static
 * field, so setLevel, setLogLevel and every instance share one setting. That setting starts at
 * OFF, which silences all output until it is changed. Each write method passes only when the level
 * is not OFF and is numerically at or below the message's level. The isXEnabled checks also
 * require Android's own isLoggable for the tag.
 */
package com.taldatec.android.util;

import android.util.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogLevel;

public class AndroidLogAdapter
    implements LogAdapter {
  private static String tag = "mxp";
  private static LogLevel level = LogLevel.OFF;

  public AndroidLogAdapter() {
  }
  public static LogLevel getLevel() {
    return level;
  }

  public static void setLevel(LogLevel level) {
    AndroidLogAdapter.level = level;
  }

  public void debug(Serializable str) {
    // A message passes when the level is not OFF and its numeric value is at or below the
    // message's level value (ALL is the lowest after OFF).
    if ((level.getLevel() != LogLevel.OFF.getLevel()) &&
        (level.getLevel() <= LogLevel.DEBUG.getLevel())) {
        Log.d(tag, str.toString());
    }
  }

  public void error(Serializable str) {
    if ((level.getLevel() != LogLevel.OFF.getLevel()) &&
        (level.getLevel() <= LogLevel.ERROR.getLevel())) {
      Log.e(tag, str.toString());
    }
  }

  public void error(CharSequence str, Throwable throwable) {
    if ((level.getLevel() != LogLevel.OFF.getLevel()) &&
        (level.getLevel() <= LogLevel.ERROR.getLevel())) {
          Log.e(tag, str.toString(), throwable);
    }
  }

  public void fatal(CharSequence str, Throwable throwable) {
    if ((level.getLevel() != LogLevel.OFF.getLevel()) &&
        (level.getLevel() <= LogLevel.FATAL.getLevel())) {
          // Fatal messages go through Log.wtf rather than an ordinary priority.
          Log.wtf(tag, str.toString(), throwable);
    }
  }

  public void fatal(Object str) {
    if ((level.getLevel() != LogLevel.OFF.getLevel()) &&
        (level.getLevel() <= LogLevel.FATAL.getLevel())) {
          Log.wtf(tag, str.toString());
    }
  }

  public LogLevel getEffectiveLogLevel() {
    return level;
  }

  public Iterator getLogHandler() {
    // No handlers are kept, so the iterator is always empty.
    return Collections.EMPTY_LIST.iterator();
  }

  public LogLevel getLogLevel() {
    return level;
  }

public String getName() {
  return tag;
}

public void info(CharSequence str) {
  if ((level.getLevel() != LogLevel.OFF.getLevel()) &&
      (level.getLevel() <= LogLevel.INFO.getLevel())) {
        Log.i(tag, str.toString());
  }
}

public boolean isDebugEnabled() {
  // Unlike debug itself, this also asks Android whether DEBUG is loggable for the tag, so it can
  // return false while debug still writes.
  return ((level.getLevel() != LogLevel.OFF.getLevel()) &&
      (level.getLevel() <= LogLevel.DEBUG.getLevel())) &&
          (Log.isLoggable(tag, Log.DEBUG));
}

public boolean isInfoEnabled() {
  return ((level.getLevel() != LogLevel.OFF.getLevel()) &&
      (level.getLevel() <= LogLevel.INFO.getLevel())) &&
          (Log.isLoggable(tag, Log.INFO));
}

public boolean isWarnEnabled() {
  return ((level.getLevel() != LogLevel.OFF.getLevel()) &&
      (level.getLevel() <= LogLevel.WARN.getLevel())) &&
          (Log.isLoggable(tag, Log.WARN));
}

public void setLogLevel(LogLevel level) {
  AndroidLogAdapter.level = level;
}

/**
 * With the level set to WARN, warn, error and fatal messages pass while info and debug are
 * dropped.
 */
public void warn(Serializable str) {
  if ((level.getLevel() != LogLevel.OFF.getLevel()) &&
      (level.getLevel() <= LogLevel.WARN.getLevel())) {
        Log.w(tag, str.toString());
  }
}

}
