// Stand-in for the IDE platform's SimpleDataContext: data from a map, with a parent context for the rest.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;

import java.util.Map;

public class SimpleDataContext implements DataContext {
  public static final DataContext EMPTY_CONTEXT = dataId -> null;

  private final Map<String, Object> myData;
  private final DataContext myParent;
  private final boolean myMapFirst;

  private SimpleDataContext(Map<String, Object> data, DataContext parent, boolean mapFirst) {
    myData = data;
    myParent = parent;
    myMapFirst = mapFirst;
  }

  /** With {@code mapFirst}, the map's data wins over the parent's; otherwise the parent is asked first. */
  public static DataContext getSimpleContext(Map<String, Object> data, DataContext parent, boolean mapFirst) {
    return new SimpleDataContext(data, parent, mapFirst);
  }

  @Override
  public Object getData(String dataId) {
    if (myMapFirst && myData.containsKey(dataId)) return myData.get(dataId);
    Object data = myParent == null ? null : myParent.getData(dataId);
    return data != null ? data : myData.get(dataId);
  }
}
