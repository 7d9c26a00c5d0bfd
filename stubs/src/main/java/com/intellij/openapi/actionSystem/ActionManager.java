// Stand-in for the IDE platform's ActionManager: actions by id, from plugin.xml (made on first request) or registered.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionManager {
  private final Map<String, AnAction> myActions = new ConcurrentHashMap<>();

  public static ActionManager getInstance() { return ApplicationManager.getApplication().getService(ActionManager.class); }

  public AnAction getAction(String id) {
    AnAction action = myActions.get(id);
    String className = PluginXmlLoader.ACTIONS.get(id);
    if (action != null || className == null) return action;
    try {
      action = (AnAction)PluginXmlLoader.instantiate(className, null);
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot create action " + id, e);
    }
    AnAction registered = myActions.putIfAbsent(id, action);
    return registered != null ? registered : action;
  }

  /**
   * Replaces any action already under this id, where the platform's manager reports a duplicate id
   * as an error.
   */
  public void registerAction(String actionId, AnAction action) { myActions.put(actionId, action); }
}
