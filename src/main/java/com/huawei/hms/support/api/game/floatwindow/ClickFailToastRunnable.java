/*
 * Shows a long toast with the click-failure string from resources on the manager's activity;
 * ShowBuoyCallback posts it to the UI thread when the result code is 10.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.widget.Toast;

public class ClickFailToastRunnable
  implements Runnable
{
  public final FloatWindowManager.ShowBuoyCallback owner;

  public ClickFailToastRunnable(FloatWindowManager.ShowBuoyCallback callback)
  {
    this.owner = callback;
  }

  @Override
  public void run()
  {
    Toast.makeText(FloatWindowManager.getActivity(this.owner.manager), com.huawei.hms.utils.ResourceLoader.getString("hms_game_floatwindow_click_fail_toast"), Toast.LENGTH_LONG).show();
  }
}
