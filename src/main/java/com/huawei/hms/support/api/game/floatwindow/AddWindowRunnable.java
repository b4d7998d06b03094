/*
 * Attaches the manager's small window view to a WindowManager using the manager's layout params,
 * then tells the window tracker the view was added for the manager's activity. createSmallWindow
 * posts it to the UI thread after it has built the view.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.view.WindowManager;

public class AddWindowRunnable
  implements Runnable
{
  public final WindowManager windowManager;
  public final FloatWindowManager manager;

  public AddWindowRunnable(FloatWindowManager manager, WindowManager windowManager)
  {
    this.manager = manager;
    this.windowManager = windowManager;
  }

  @Override
  public void run()
  {
    try
    {
      // The view is read again when the task runs, because RemoveWindowRunnable may have set it to
      // null after this task was posted; any exception from addView is logged and not rethrown.
      if (FloatWindowManager.getSmallWindow(manager) != null)
      {
        this.windowManager.addView(FloatWindowManager.getSmallWindow(this.manager), FloatWindowManager.getLayoutParams(this.manager));
        WindowTracker.getInstance().onWindowAdded(FloatWindowManager.getActivity(this.manager));
      }
      else
      {
        com.huawei.hms.support.log.Logger.warn("FloatWindowManager", "smallWindow is null when add view!");
      }
    }
    catch (Exception e)
    {
      com.huawei.hms.support.log.Logger.error("FloatWindowManager", "add small window exception", e);
    }
  }
}
