// Stand-in for the IDE platform's SimpleColoredComponent: an icon and text fragments, each with its attributes.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleColoredComponent extends JComponent {
  /** Walks the fragments; {@link #getTextAttributes()} gives those of the fragment last returned. */
  public interface ColoredIterator extends Iterator<String> {
    SimpleTextAttributes getTextAttributes();
  }

  private final List<String> myFragments = new ArrayList<>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();
  private Icon myIcon;

  public void append(String fragment) { append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES); }

  public void append(String fragment, SimpleTextAttributes attributes) {
    myFragments.add(fragment);
    myAttributes.add(attributes);
  }

  public Icon getIcon() { return myIcon; }

  public void setIcon(Icon icon) { myIcon = icon; }

  public ColoredIterator iterator() {
    return new ColoredIterator() {
      private int myIndex = -1;

      @Override public boolean hasNext() { return myIndex + 1 < myFragments.size(); }
      @Override public String next() { return myFragments.get(++myIndex); }
      @Override public SimpleTextAttributes getTextAttributes() { return myAttributes.get(myIndex); }
    };
  }
}
