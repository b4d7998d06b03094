/*
 * Receives the red-info answer for queryBuoyRedInfo and passes any non-null data to the manager's
 * red-info parsing, whatever the result code is.
 */
package com.huawei.hms.support.api.game.floatwindow;

import com.huawei.hms.support.api.game.gamebox.GameboxRequest;

public class RedInfoCallback
  implements GameboxRequest.ResultCallback
{
  public final FloatWindowManager manager;

  public RedInfoCallback(FloatWindowManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onResult(int result, String data)
  {
    // A null response is logged and dropped, so the red-info state and the dot stay as they were.
    if (data == null)
    {
      com.huawei.hms.support.log.Logger.warn("FloatWindowManager", "getBuoyRedInfo resp is null");
      return;
    }
    com.huawei.hms.support.log.Logger.debug("FloatWindowManager", "getBuoyRedInfo onResult result:" + result + ", data:" + data);
    FloatWindowManager.dispatchRedInfo(this.manager, data);
  }
}
