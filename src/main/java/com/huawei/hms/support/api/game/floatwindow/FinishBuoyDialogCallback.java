package com.huawei.hms.support.api.game.floatwindow;

import com.huawei.hms.support.api.game.gamebox.BuoyDialogRegistry;

public class FinishBuoyDialogCallback
  implements BuoyDialogRegistry.DialogCallback
{
  public final FloatWindowManager manager;

  public FinishBuoyDialogCallback(FloatWindowManager paramFloatWindowManager)
  {
    this.manager = paramFloatWindowManager;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    FloatWindowManager.dispatchFinishResult(this.manager, paramInt, paramString);
  }
}
