/*
 * Receives the result of the finish-buoy dialog registered by createSmallWindow and passes it to
 * the manager's finish-result handling, the same path FinishWindowCallback uses.
 */
package com.huawei.hms.support.api.game.floatwindow;

import com.huawei.hms.support.api.game.gamebox.BuoyDialogRegistry;

public class FinishBuoyDialogCallback
  implements BuoyDialogRegistry.DialogCallback
{
  public final FloatWindowManager manager;

  public FinishBuoyDialogCallback(FloatWindowManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onResult(int result, String data)
  {
    FloatWindowManager.dispatchFinishResult(this.manager, result, data);
  }
}
