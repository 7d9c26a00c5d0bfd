// Stand-in for the IDE platform's BalloonBuilder: the settings of a balloon, then the balloon.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionListener;

public interface BalloonBuilder {
  BalloonBuilder setBorderColor(Color color);
  BalloonBuilder setBorderInsets(Insets insets);
  BalloonBuilder setFillColor(Color color);
  BalloonBuilder setHideOnClickOutside(boolean hide);
  BalloonBuilder setHideOnKeyOutside(boolean hide);
  BalloonBuilder setShowCallout(boolean show);
  BalloonBuilder setCloseButtonEnabled(boolean enabled);
  BalloonBuilder setFadeoutTime(long fadeoutTime);
  BalloonBuilder setAnimationCycle(int time);
  BalloonBuilder setHideOnFrameResize(boolean hide);
  BalloonBuilder setHideOnLinkClick(boolean hide);
  BalloonBuilder setClickHandler(ActionListener listener, boolean closeOnClick);
  BalloonBuilder setCalloutShift(int length);
  BalloonBuilder setPositionChangeXShift(int positionChangeXShift);
  BalloonBuilder setPositionChangeYShift(int positionChangeYShift);
  BalloonBuilder setHideOnAction(boolean hideOnAction);
  BalloonBuilder setDialogMode(boolean dialogMode);
  BalloonBuilder setTitle(String title);
  BalloonBuilder setContentInsets(Insets insets);
  BalloonBuilder setShadow(boolean shadow);
  BalloonBuilder setSmallVariant(boolean smallVariant);
  BalloonBuilder setLayer(Balloon.Layer layer);
  BalloonBuilder setBlockClicksThroughBalloon(boolean block);
  BalloonBuilder setRequestFocus(boolean requestFocus);
  BalloonBuilder setHideOnCloseClick(boolean hideOnCloseClick);
  BalloonBuilder setDisposable(Disposable anchor);
  Balloon createBalloon();
}
