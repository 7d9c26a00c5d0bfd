// Stand-in for the IDE platform's AnActionEvent: where an action is invoked, its presentation and data context.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final String myPlace;
  private final Presentation myPresentation;
  private final DataContext myDataContext;

  public AnActionEvent(String place, Presentation presentation, DataContext dataContext) {
    myPlace = place;
    myPresentation = presentation;
    myDataContext = dataContext;
  }

  /** A null presentation gets a fresh one. */
  public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(place, presentation != null ? presentation : new Presentation(), dataContext);
  }

  public String getPlace() { return myPlace; }
  public Presentation getPresentation() { return myPresentation; }
  public DataContext getDataContext() { return myDataContext; }
  public <T> T getData(DataKey<T> key) { return myDataContext.getData(key); }
  public Project getProject() { return getData(CommonDataKeys.PROJECT); }
}
