/*
 * Closes the held PopupWindow when an observed Lifecycle pauses; this only happens after the
 * instance is added to a Lifecycle as an observer.
 */
package com.galritia.uiutils;

import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import org.jetbrains.annotations.NotNull;

public final class GSUIToolTip implements LifecycleObserver {
  @NotNull
  private final PopupWindow popupWindow;

  public GSUIToolTip(@NotNull PopupWindow popupWindow) {
    this.popupWindow = popupWindow;
  }

  /**
   * Dismisses the popup given at construction.
   */
  public final void dismissPopup() {
    popupWindow.dismiss();
  }

  /**
   * Runs on every ON_PAUSE, so the popup closes before its host leaves the foreground.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public final void onPause() {
    dismissPopup();
  }
}
