// Stand-in for the IDE platform's CompletionServiceImpl: completion offers the document's words that the typed prefix matches.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.*;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompletionServiceImpl extends CompletionService {
  private static final Pattern WORD = Pattern.compile("\\w+");

  public CompletionParameters createCompletionParameters(Project project, Editor editor, Caret caret, int invocationCount,
                                                         CompletionType type, Disposable parentDisposable) {
    return new CompletionParameters(editor, PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument()), caret.getOffset(), invocationCount);
  }

  public CompletionLookupArranger createLookupArranger(CompletionParameters parameters) { return new CompletionLookupArranger(); }

  /** One batch: each matching word of the document once, but not the word typed at the offset. */
  public void performCompletion(CompletionParameters parameters, BatchConsumer<CompletionResult> consumer) {
    CharSequence text = parameters.getEditor().getDocument().getCharsSequence();
    int start = parameters.getOffset();
    while (start > 0 && WORD.matcher(text.subSequence(start - 1, start)).matches()) start--;
    CamelHumpMatcher matcher = new CamelHumpMatcher(text.subSequence(start, parameters.getOffset()).toString());
    Set<String> words = new LinkedHashSet<>();
    for (Matcher m = WORD.matcher(text); m.find(); ) {
      if (m.start() != start && matcher.prefixMatches(m.group())) words.add(m.group());
    }
    for (String word : words) consumer.consume(new CompletionResult(LookupElementBuilder.create(word), matcher));
    consumer.endBatch();
  }

  /** The prefix and the text typed after it become the item, then the typed character unless it is a control one. */
  public void handleCompletionItemSelected(CompletionParameters parameters, LookupElement item, PrefixMatcher matcher, String insertedText, char typedChar) {
    Editor editor = parameters.getEditor();
    int start = parameters.getOffset() - matcher.getPrefix().length();
    String text = item.getLookupString() + (Character.isISOControl(typedChar) ? "" : String.valueOf(typedChar));
    editor.getDocument().replaceString(start, parameters.getOffset() + insertedText.length(), text);
    editor.getCaretModel().moveToOffset(start + text.length());
  }
}
