// Stand-in for the IDE platform's DocumentMarkupModel: the markup every editor of a document shows.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

public class DocumentMarkupModel {
  private static final Key<MarkupModel> MARKUP_MODEL = Key.create("DocumentMarkupModel");

  /** The document's markup model for the project, made when {@code create} is set; else null until made. */
  public static synchronized MarkupModel forDocument(Document document, Project project, boolean create) {
    MarkupModel model = document.getUserData(MARKUP_MODEL);
    if (model == null && create) document.putUserData(MARKUP_MODEL, model = new MarkupModelImpl(document));
    return model;
  }
}
