/*
 * Runs manager updates on the looper given at construction, which createSmallWindow takes from the
 * activity's main looper. Message 1 redraws the small window if one exists, message 2 reapplies
 * the red dot from the stored red-info state, and any other code is only logged.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FloatWindowHandler extends Handler
{
  public final FloatWindowManager manager;

  public FloatWindowHandler(FloatWindowManager floatWindowManager, Looper looper)
  {
    super(looper);
    this.manager = floatWindowManager;
  }

  @Override
  public void handleMessage(Message msg)
  {
    com.huawei.hms.support.log.Logger.info("FloatWindowManager", "handleMessage:" + msg.what);
    int what = msg.what;
    if (1 == what)
    {
      if (FloatWindowManager.getSmallWindow(this.manager) != null)
        FloatWindowManager.getSmallWindow(this.manager).updateView();
    }
    else if (2 == what)
      FloatWindowManager.refreshRedDot(this.manager);
  }
}
