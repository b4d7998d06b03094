/*
 * Detaches the manager's small window view on the UI thread, notifies the window tracker, then
 * clears the view and layout params so the next createSmallWindow builds both again.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.app.Activity;

public class RemoveWindowRunnable
  implements Runnable
{
  public final FloatWindowManager manager;
  public final Activity activity;

  public RemoveWindowRunnable(FloatWindowManager manager, Activity act)
  {
    this.manager = manager;
    this.activity = act;
  }

  @Override
  public void run()
  {
    try
    {
      com.huawei.hms.support.log.Logger.info("FloatWindowManager", "removeSmallWindow");
      // The window manager comes from the stored activity context; an exception from removeView,
      // for example when the view was never added, is logged and does not stop the steps below.
      FloatWindowManager.obtainWindowManager(this.manager, FloatWindowManager.attachContext(this.manager, this.activity)).removeView(FloatWindowManager.getSmallWindow(this.manager));
    }
    catch (Exception e)
    {
      com.huawei.hms.support.log.Logger.error("FloatWindowManager", "removeSmallWindow exception:", e);
    }
    // These steps run even when removal failed, so the manager never keeps a view it has tried to
    // remove.
    WindowTracker.getInstance().onWindowRemoved(FloatWindowManager.getActivity(this.manager));
    FloatWindowManager.setSmallWindow(this.manager, null);
    FloatWindowManager.setLayoutParams(this.manager, null);
  }
}
