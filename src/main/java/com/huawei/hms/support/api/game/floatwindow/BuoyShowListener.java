/*
 * On a show event from the game box service, if the buoy is marked shown, clears buoy and red-info
 * state and posts a redraw.
 */
package com.huawei.hms.support.api.game.floatwindow;

import com.huawei.hms.support.api.game.gamebox.GameboxEventListener;

public final class BuoyShowListener
  implements GameboxEventListener
{
  @Override
  public void onEvent()
  {
    if (FloatWindowManager.getInstance().isBuoyShown())
      FloatWindowManager.getInstance().requestShowBuoy();
  }
}
