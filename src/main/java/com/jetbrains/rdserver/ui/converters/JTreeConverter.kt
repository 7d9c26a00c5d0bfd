/*
 * Hands JTree conversion wholly to BeJTree, built from the tree, lifetime and track options, and
 * returns its beControl.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import javax.swing.JTree

internal class JTreeConverter : RdConverter<JTree> {
  override fun convert(component: JTree, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    return BeJTree(component, lifetime, trackOptions).beControl
  }
}
