/*
 * Listens for a stop event from the game box service and asks the shared manager to remove the
 * floating small window from the manager's stored activity.
 */
package com.huawei.hms.support.api.game.floatwindow;

import com.huawei.hms.support.api.game.gamebox.GameboxEventListener;

public class ActivityStopListener
  implements GameboxEventListener
{
  public final FloatWindowManager manager;

  public ActivityStopListener(FloatWindowManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onEvent()
  {
    FloatWindowManager.getInstance().removeSmallWindow(FloatWindowManager.getActivity(this.manager));
  }
}
