package com.huawei.hms.support.api.game.floatwindow;

import com.huawei.hms.support.api.game.gamebox.GameboxRequest;

public class RedInfoCallback
  implements GameboxRequest.ResultCallback
{
  public final FloatWindowManager manager;

  public RedInfoCallback(FloatWindowManager paramFloatWindowManager)
  {
    this.manager = paramFloatWindowManager;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    if (paramString == null)
    {
      com.huawei.hms.support.log.Logger.warn("FloatWindowManager", "getBuoyRedInfo resp is null");
      return;
    }
    com.huawei.hms.support.log.Logger.debug("FloatWindowManager", "getBuoyRedInfo onResult result:" + paramInt + ", data:" + paramString);
    FloatWindowManager.dispatchRedInfo(this.manager, paramString);
  }
}
