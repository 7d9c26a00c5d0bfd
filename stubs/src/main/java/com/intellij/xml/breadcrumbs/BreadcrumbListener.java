// Stand-in for the IDE platform's BreadcrumbListener.
package com.intellij.xml.breadcrumbs;

import com.intellij.ui.components.breadcrumbs.Crumb;

public interface BreadcrumbListener {
  void breadcrumbsChanged(Iterable<Crumb> crumbs);
}
