// Stand-in for the IDE platform's DataProvider: data by id, null when absent.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
  Object getData(String dataId);
}
