// Stand-in for the IDE platform's DataManagerImpl: the data context of a component.
package com.intellij.ide.impl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;
import java.awt.Component;

public class DataManagerImpl {
  /** Asks the component, then its parents, for data; user data is kept on the component. */
  public static class MyDataContext implements DataContext, UserDataHolder {
    private final Component myComponent;

    public MyDataContext(Component component) { myComponent = component; }

    @Override
    public Object getData(String dataId) {
      for (Component c = myComponent; c != null; c = c.getParent()) {
        Object data = c instanceof DataProvider ? ((DataProvider)c).getData(dataId) : null;
        if (data != null) return data;
      }
      return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getUserData(Key<T> key) {
      return myComponent instanceof JComponent ? (T)((JComponent)myComponent).getClientProperty(key) : null;
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
      if (myComponent instanceof JComponent) ((JComponent)myComponent).putClientProperty(key, value);
    }
  }
}
