/*
 * Builds balloon popups by handing an IProtocol, a content component, an optional title and a UI
 * automation interaction model to an RdBalloon. The constructor captures all four values, and
 * createBalloon reads them unchanged. setBorderColor and setSmallVariant return the same builder
 * without storing their argument, so these styling calls leave the resulting balloon unaffected.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonBuilder
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.framework.IProtocol
import java.awt.Color
import java.awt.Insets
import java.awt.event.ActionListener
import javax.swing.JComponent

/**
 * All four properties are read-only and fixed at construction, so every balloon created from one
 * builder receives the same protocol, content, title and interaction model.
 */
class RdBalloonBuilder(
  val protocol: IProtocol,
  val content: JComponent,
  val title: String?,
  val uiInteractionModel: UIAutomationInteractionModel,
) : BalloonBuilder {
  override fun setBorderInsets(insets: Insets?): BalloonBuilder {
    TODO("not implemented")
  }

  /**
   * The color is dropped and this builder is returned, so a chain such as
   * setBorderColor(c).createBalloon() still builds from the constructor values alone.
   */
  override fun setBorderColor(color: Color): BalloonBuilder {
    return this
  }

  override fun setFillColor(color: Color): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setHideOnClickOutside(hide: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setHideOnKeyOutside(hide: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setShowCallout(show: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setCloseButtonEnabled(enabled: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setFadeoutTime(fadeoutTime: Long): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setAnimationCycle(time: Int): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setHideOnFrameResize(hide: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setHideOnLinkClick(hide: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setClickHandler(listener: ActionListener?, closeOnClick: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setCalloutShift(length: Int): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setPositionChangeXShift(positionChangeXShift: Int): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setPositionChangeYShift(positionChangeYShift: Int): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setHideOnAction(hideOnAction: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setDialogMode(dialogMode: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setTitle(title: String?): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setContentInsets(insets: Insets?): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setShadow(shadow: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  /**
   * Like setBorderColor, the flag is ignored and this builder is returned, so true and false give
   * the same balloon from createBalloon.
   */
  override fun setSmallVariant(smallVariant: Boolean): BalloonBuilder {
    return this
  }

  override fun setLayer(layer: Balloon.Layer?): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setBlockClicksThroughBalloon(block: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setRequestFocus(requestFocus: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setHideOnCloseClick(hideOnCloseClick: Boolean): BalloonBuilder {
    TODO("not implemented")
  }

  override fun setDisposable(anchor: Disposable): BalloonBuilder {
    TODO("not implemented")
  }

  /**
   * Each call constructs a new RdBalloon from the four constructor values, so two calls give two
   * separate Balloon objects; a null title is passed on as null.
   */
  override fun createBalloon(): Balloon {
    return RdBalloon(protocol, content, title, uiInteractionModel)
  }
}
