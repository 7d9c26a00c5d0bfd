// Stand-in for the IDE platform's StructureViewBuilder: makes a file's structure view; PROVIDER finds a file's builder.
package com.intellij.ide.structureView;

import com.intellij.lang.LanguageExtension;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public interface StructureViewBuilder {
  Provider PROVIDER = new Provider();

  StructureView createStructureView(FileEditor fileEditor, Project project);

  final class Provider {
    private final LanguageExtension<PsiStructureViewFactory> myFactories = new LanguageExtension<>("com.intellij.lang.psiStructureViewFactory");

    /** The builder from the structure-view factory of the file type's language, or null. */
    public StructureViewBuilder getStructureViewBuilder(FileType fileType, VirtualFile file, Project project) {
      if (!(fileType instanceof LanguageFileType)) return null;
      PsiStructureViewFactory factory = myFactories.forLanguage(((LanguageFileType)fileType).getLanguage());
      PsiFile psiFile = factory == null ? null : PsiManager.getInstance(project).findFile(file);
      return psiFile == null ? null : factory.getStructureViewBuilder(psiFile);
    }
  }
}
