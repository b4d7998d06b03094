/*
 * Runs when the auto-hide manager reports the window should appear again: it reports an event,
 * creates the small window and detaches from the auto-hide manager.
 */
package com.huawei.hms.support.api.game.floatwindow;

public class AutoHideCallback
  implements AutoHideManager.ShowCallback
{
  public final FloatWindowManager manager;

  public AutoHideCallback(FloatWindowManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onShow()
  {
    // Auto-hide must be cleared before createSmallWindow, or that call would attach to the
    // auto-hide manager again instead of creating the view.
    FloatWindowManager.getInstance().setAutoHide(false);
    com.huawei.hms.support.api.game.data.EventReporter.getInstance().report(FloatWindowManager.getActivity(this.manager), "15150906", "");
    this.manager.createSmallWindow();
    AutoHideManager.getInstance().detach();
  }
}
