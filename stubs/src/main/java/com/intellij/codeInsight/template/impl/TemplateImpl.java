// Stand-in for the IDE platform's TemplateImpl: a template's text split into plain text and $NAME$ segments.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateImpl extends Template {
  /** The segment where the caret ends up. */
  public static final String END = "END";
  private static final Pattern SEGMENT = Pattern.compile("\\$(\\w+)\\$");
  private final String myKey;
  private final String myTemplateText;
  private final List<String> mySegmentNames = new ArrayList<>();
  private final List<Integer> mySegmentOffsets = new ArrayList<>();
  private final List<Variable> myVariables = new ArrayList<>();

  public TemplateImpl(String key, String string, String group) {
    myKey = key;
    StringBuilder text = new StringBuilder();
    Matcher matcher = SEGMENT.matcher(string);
    int last = 0;
    while (matcher.find()) {
      text.append(string, last, matcher.start());
      mySegmentNames.add(matcher.group(1));
      mySegmentOffsets.add(text.length());
      last = matcher.end();
    }
    myTemplateText = text.append(string.substring(last)).toString();
  }

  @Override
  public Variable addVariable(String name, Expression expression, String defaultValue, boolean isAlwaysStopAt) {
    Variable variable = new Variable(name, expression, "", defaultValue, isAlwaysStopAt);
    myVariables.add(variable);
    return variable;
  }

  public String getKey() { return myKey; }
  public List<Variable> getVariables() { return myVariables; }
  /** The text without its segments' $NAME$ marks. */
  public String getTemplateText() { return myTemplateText; }
  public int getSegmentsCount() { return mySegmentNames.size(); }
  public String getSegmentName(int i) { return mySegmentNames.get(i); }
  /** Where the segment starts in the template text. */
  public int getSegmentOffset(int i) { return mySegmentOffsets.get(i); }
}
