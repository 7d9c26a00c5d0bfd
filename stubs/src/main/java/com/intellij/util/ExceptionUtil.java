// Stand-in for the IDE platform's ExceptionUtil.
package com.intellij.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
  /** The throwable's stack trace as printed. */
  public static String getThrowableText(Throwable t) {
    StringWriter writer = new StringWriter();
    t.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
