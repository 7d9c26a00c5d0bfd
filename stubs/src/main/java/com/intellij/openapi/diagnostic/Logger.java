// Stand-in for the IDE platform's Logger, backed by log4j.
package com.intellij.openapi.diagnostic;

import org.apache.log4j.Level;

public abstract class Logger {
  public interface Factory {
    Logger getLoggerInstance(String category);
  }

  private static Factory ourFactory = Log4jLogger::new;

  public static Factory getFactory() { return ourFactory; }

  public static void setFactory(Factory factory) { ourFactory = factory; }

  public static Logger getInstance(String category) { return ourFactory.getLoggerInstance(category); }

  public static Logger getInstance(Class<?> cl) { return getInstance("#" + cl.getName()); }

  public abstract boolean isDebugEnabled();
  public abstract void debug(String message);
  public abstract void debug(Throwable t);
  public abstract void debug(String message, Throwable t);
  public abstract void info(String message);
  public abstract void info(String message, Throwable t);
  public abstract void warn(String message, Throwable t);
  public abstract void error(String message, Throwable t, String... details);
  public abstract void setLevel(Level level);

  public boolean isTraceEnabled() { return isDebugEnabled(); }
  public void trace(String message) { debug(message); }
  /**
   * This stub passes a null throwable, so no stack trace is logged; the platform's Logger makes a
   * new Throwable here to record where the error came from.
   */
  public void error(String message) { error(message, null); }
  public void error(Throwable t) { error(t.getMessage(), t); }
  public void error(String message, Throwable t) { error(message, t, new String[0]); }

  private static class Log4jLogger extends Logger {
    private final org.apache.log4j.Logger myLogger;

    Log4jLogger(String category) { myLogger = org.apache.log4j.Logger.getLogger(category); }

    @Override public boolean isDebugEnabled() { return myLogger.isDebugEnabled(); }
    @Override public boolean isTraceEnabled() { return myLogger.isTraceEnabled(); }
    @Override public void trace(String message) { myLogger.trace(message); }
    @Override public void debug(String message) { myLogger.debug(message); }
    @Override public void debug(Throwable t) { myLogger.debug("", t); }
    @Override public void debug(String message, Throwable t) { myLogger.debug(message, t); }
    @Override public void info(String message) { myLogger.info(message); }
    @Override public void info(String message, Throwable t) { myLogger.info(message, t); }
    @Override public void warn(String message, Throwable t) { myLogger.warn(message, t); }
    @Override public void error(String message, Throwable t, String... details) {
      myLogger.error(details.length == 0 ? message : message + "\n" + String.join("\n", details), t);
    }
    @Override public void setLevel(Level level) { myLogger.setLevel(level); }
  }
}
