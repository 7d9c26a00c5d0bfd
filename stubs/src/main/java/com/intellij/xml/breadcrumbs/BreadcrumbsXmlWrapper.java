// Stand-in for the IDE platform's BreadcrumbsXmlWrapper: an editor's breadcrumbs bar, found through the editor.
package com.intellij.xml.breadcrumbs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.ui.components.breadcrumbs.Crumb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BreadcrumbsXmlWrapper {
  private static final Key<BreadcrumbsXmlWrapper> BREADCRUMBS_COMPONENT_KEY = Key.create("BREADCRUMBS_KEY");
  private final Editor myEditor;
  private final List<BreadcrumbListener> myListeners = new CopyOnWriteArrayList<>();

  public BreadcrumbsXmlWrapper(Editor editor) {
    myEditor = editor;
    editor.putUserData(BREADCRUMBS_COMPONENT_KEY, this);
  }

  public static BreadcrumbsXmlWrapper getBreadcrumbsComponent(Editor editor) { return editor.getUserData(BREADCRUMBS_COMPONENT_KEY); }

  public void addBreadcrumbListener(BreadcrumbListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  /** Shows the crumbs a breadcrumbs provider gives for the caret, and tells the listeners. */
  public void updateCrumbs(List<? extends Crumb> crumbs) {
    // In this stub the crumbs are only passed on, each listener receiving its own copy; the
    // platform's bar also shows them above the editor.
    for (BreadcrumbListener listener : myListeners) listener.breadcrumbsChanged(new ArrayList<>(crumbs));
  }

  public void navigate(NavigatableCrumb crumb, boolean withSelection) { crumb.navigate(myEditor, withSelection); }
}
