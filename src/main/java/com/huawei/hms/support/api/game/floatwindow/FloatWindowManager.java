package com.huawei.hms.support.api.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManager
{
  public static com.huawei.hms.support.api.game.gamebox.GameboxEventListener showListener = new BuoyShowListener();

  public static FloatWindowManager instance = new FloatWindowManager();

  public int minGameboxVersion;

  public boolean requestShow = false;

  public Activity activity;

  public SmallWindowView smallWindow;

  public Handler handler;

  public boolean buoyShown = false;

  public int redInfoState = -1;

  public boolean redVisible = false;

  public WindowManager.LayoutParams layoutParams;

  public String clientId;

  public String clientSecret;

  public String appId;

  public boolean autoHide = false;

  public Object lock = new Object();

  public com.huawei.hms.support.api.game.gamebox.GameboxEventListener stateListener = new ActivityStopListener(this);

  public com.huawei.hms.support.api.game.gamebox.GameboxRequest.ResultCallback buoyCallback = new RedInfoCallback(this);

  public static FloatWindowManager getInstance()
  {
    return instance;
  }

  public void setGameInfo(Activity activity, String clientId, String clientSecret, String appId)
  {
    this.activity = activity;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.appId = appId;
  }

  public void setAutoHide(boolean paramBoolean)
  {
    this.autoHide = paramBoolean;
  }

  public void setRequestShow(boolean paramBoolean)
  {
    com.huawei.hms.support.log.Logger.info("FloatWindowManager", "setRequestShow:" + this.requestShow);
    this.requestShow = paramBoolean;
  }

  public int getMinGameboxVersion()
  {
    return this.minGameboxVersion;
  }

  public void setMinGameboxVersion(int paramInt)
  {
    this.minGameboxVersion = paramInt;
  }

  public boolean isBuoyShown()
  {
    return this.buoyShown;
  }

  public boolean isRedVisible()
  {
    return this.redVisible;
  }

  public void setRedVisible(boolean paramBoolean)
  {
    this.redVisible = paramBoolean;
  }

  public void setRedInfoState(int paramInt)
  {
    this.redInfoState = paramInt;
    updateRedDot();
  }

  private void updateRedDot()
  {
    if (this.smallWindow != null)
      this.smallWindow.setRedDotVisible(this.redInfoState == 0);
  }

  public boolean isAutoHide()
  {
    return this.autoHide;
  }

  public void createSmallWindow()
  {
    if ((this.activity == null) || (this.activity.isFinishing()))
    {
      com.huawei.hms.support.log.Logger.warn("FloatWindowManager", "context is null");
      return;
    }
    if (getInstance().isAutoHide())
    {
      com.huawei.hms.support.log.Logger.info("FloatWindowManager", "smallWindow is auto hide");
      if (AutoHideManager.getInstance().attach(this.activity))
        AutoHideManager.getInstance().setShowCallback(new AutoHideCallback(this));
      return;
    }
    com.huawei.hms.support.log.Logger.info("FloatWindowManager", "createSmallWindow");
    ScreenUtils.init(this.activity);
    createHandler(this.activity);
    if (this.layoutParams == null)
    {
      this.layoutParams = createLayoutParams();
      this.layoutParams.gravity = 51;
      this.layoutParams.x = getSmallWindowX();
      this.layoutParams.y = getSmallWindowY();
      this.layoutParams.setTitle("com.huawei.hms.game.circle");
    }
    final WindowManager localWindowManager = getWindowManager(passThroughContext(this.activity));
    synchronized (this.lock)
    {
      if (this.smallWindow != null)
      {
        com.huawei.hms.support.log.Logger.info("FloatWindowManager", "smallWindow has exits");
        return;
      }
      this.smallWindow = new SmallWindowView(this.activity);
      this.smallWindow.setWindowParams(this.layoutParams);
      this.smallWindow.updateView();
      com.huawei.hms.support.log.Logger.info("FloatWindowManager", "add small window:" + this.layoutParams.x + "," + this.layoutParams.y);
      this.activity.runOnUiThread(new AddWindowRunnable(this, localWindowManager));
      com.huawei.hms.support.api.game.gamebox.BuoyDialogRegistry.getInstance().register("finishBuoyDialog", new FinishBuoyDialogCallback(this));
      com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().registerShowListener(showListener);
      com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().registerStopListener(this.stateListener);
      return;
    }
  }

  private WindowManager.LayoutParams createLayoutParams()
  {
    return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
  }

  private WindowManager getWindowManager(Context paramContext)
  {
    return (WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE);
  }

  private Context passThroughContext(Context paramContext)
  {
    return paramContext;
  }

  private void createHandler(Context paramContext)
  {
    this.handler = new FloatWindowHandler(this, paramContext.getMainLooper());
  }

  public int getSmallWindowX()
  {
    float f = WindowPositionStore.getInstance(this.activity).getXRatio();
    if (f > 0.0F)
      return (int)(ScreenUtils.getScreenWidth(this.activity) * f);
    return ScreenUtils.getDefaultX(this.activity);
  }

  public int getSmallWindowY()
  {
    float f = WindowPositionStore.getInstance(this.activity).getYRatio();
    if (f >= 0.0F)
      return (int)(f * ScreenUtils.getScreenHeight(this.activity)) - ScreenUtils.getStatusBarHeight(this.activity);
    return ScreenUtils.getDefaultY(this.activity);
  }

  public void removeSmallWindow(Activity paramActivity)
  {
    setRequestShow(false);
    if (this.autoHide)
      AutoHideManager.getInstance().detach();
    synchronized (this.lock)
    {
      if (this.smallWindow != null)
        paramActivity.runOnUiThread(new RemoveWindowRunnable(this, paramActivity));
      return;
    }
  }

  public void showBuoy(Activity activity, String clientId, String clientSecret, String appId)
  {
    setGameInfo(activity, clientId, clientSecret, appId);
    createSmallWindow();
  }

  public void hideSmallWindow()
  {
    removeSmallWindow(this.activity);
  }

  public void bindGameboxBuoy(Context paramContext, int paramInt)
  {
    com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().showGameboxBuoyWindow(paramContext, new ShowBuoyCallback(), paramInt, this.clientId, this.clientSecret, this.appId);
    com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().setSwitchSubAccountCallback(new SwitchSubAccountCallback());
  }

  public void finishGameboxBuoy(Context paramContext)
  {
    if (new com.huawei.hms.utils.PackageHelper(paramContext).getVersionCode("com.huawei.gamebox") >= this.minGameboxVersion)
      com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().finishGameboxBuoy(paramContext, new FinishWindowCallback(), this.clientId, this.clientSecret, this.appId);
  }

  private void onFinishGameboxResult(int paramInt, String paramString)
  {
    com.huawei.hms.support.log.Logger.debug("FloatWindowManager", "finishGameboxBuoy onResult result:" + paramInt + ", data:" + paramString);
    if ((paramInt == 0) && (!TextUtils.isEmpty(paramString)))
    {
      try
      {
        int i = new JSONObject(paramString).getInt("retCode");
        if (i != 0)
        {
          if (i == 2)
          {
            Message localMessage = new Message();
            localMessage.what = 1;
            this.handler.sendMessage(localMessage);
            this.buoyShown = false;
          }
        }
        else
          com.huawei.hms.support.api.game.gamebox.BuoyDialogRegistry.getInstance().finishDialog();
      }
      catch (JSONException localJSONException)
      {
        com.huawei.hms.support.log.Logger.error("FloatWindowManager", "finishGameboxBuoy onResult JSONException:", localJSONException);
      }
    }
  }

  public void queryBuoyRedInfo(Context paramContext)
  {
    if (new com.huawei.hms.utils.PackageHelper(paramContext).getVersionCode("com.huawei.gamebox") >= this.minGameboxVersion)
      com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().getBuoyRedInfo(paramContext, this.buoyCallback, this.clientId, this.clientSecret, this.appId);
    else
      getInstance().setRedInfoState(0);
  }

  public void requestShowBuoy()
  {
    resetState();
    Message localMessage = new Message();
    localMessage.what = 1;
    this.handler.sendMessage(localMessage);
  }

  public void resetState()
  {
    this.buoyShown = false;
    this.redInfoState = -1;
  }

  private void handleRedInfo(String paramString)
  {
    try
    {
      int i = new JSONObject(paramString).getInt("isNeedRed");
      com.huawei.hms.support.log.Logger.info("FloatWindowManager", "getBuoyRedInfo isNeedRed:" + i);
      getInstance().redInfoState = i;
      Message localMessage = new Message();
      localMessage.what = 2;
      this.handler.sendMessage(localMessage);
    }
    catch (JSONException localJSONException)
    {
      com.huawei.hms.support.log.Logger.error("FloatWindowManager", "getBuoyRedInfo resp exception", localJSONException);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      com.huawei.hms.support.log.Logger.error("FloatWindowManager", "getBuoyRedInfo resp exception", localIllegalArgumentException);
    }
  }

  public static Activity getActivity(FloatWindowManager paramFloatWindowManager)
  {
    return paramFloatWindowManager.activity;
  }

  public static Handler getHandler(FloatWindowManager paramFloatWindowManager)
  {
    return paramFloatWindowManager.handler;
  }

  public static SmallWindowView getSmallWindow(FloatWindowManager paramFloatWindowManager)
  {
    return paramFloatWindowManager.smallWindow;
  }

  public static WindowManager.LayoutParams getLayoutParams(FloatWindowManager paramFloatWindowManager)
  {
    return paramFloatWindowManager.layoutParams;
  }

  public static void refreshRedDot(FloatWindowManager paramFloatWindowManager)
  {
    paramFloatWindowManager.updateRedDot();
  }

  public static Context attachContext(FloatWindowManager paramFloatWindowManager, Context paramContext)
  {
    paramFloatWindowManager.passThroughContext(paramContext);
    return paramContext;
  }

  public static WindowManager obtainWindowManager(FloatWindowManager paramFloatWindowManager, Context paramContext)
  {
    return paramFloatWindowManager.getWindowManager(paramContext);
  }

  public static WindowManager.LayoutParams setLayoutParams(FloatWindowManager paramFloatWindowManager, WindowManager.LayoutParams paramLayoutParams)
  {
    paramFloatWindowManager.layoutParams = paramLayoutParams;
    return paramLayoutParams;
  }

  public static SmallWindowView setSmallWindow(FloatWindowManager paramFloatWindowManager, SmallWindowView paramSmallWindowView)
  {
    paramFloatWindowManager.smallWindow = paramSmallWindowView;
    return paramSmallWindowView;
  }

  public static void dispatchFinishResult(FloatWindowManager paramFloatWindowManager, int paramInt, String paramString)
  {
    paramFloatWindowManager.onFinishGameboxResult(paramInt, paramString);
  }

  public static void dispatchRedInfo(FloatWindowManager paramFloatWindowManager, String paramString)
  {
    paramFloatWindowManager.handleRedInfo(paramString);
  }

  public static boolean setBuoyShown(FloatWindowManager paramFloatWindowManager, boolean paramBoolean)
  {
    paramFloatWindowManager.buoyShown = paramBoolean;
    return paramBoolean;
  }

  private class SwitchSubAccountCallback
    implements com.huawei.hms.support.api.game.gamebox.BuoyDialogRegistry.DialogCallback
  {
    @Override
    public void onResult(int paramInt, String paramString)
    {
      if (!TextUtils.isEmpty(paramString))
      {
        com.huawei.hms.support.log.Logger.info("FloatWindowManager", "[switchGameSubAccount] result:" + paramString);
        com.huawei.hms.support.api.game.data.GamePreferences.getInstance().putString(FloatWindowManager.getActivity(FloatWindowManager.this), "hms.game.sp.playerId", paramString);
        com.huawei.hms.support.api.game.ui.panel.PanelManager.getInstance().refresh(null);
      }
    }
  }

  private class FinishWindowCallback
    implements com.huawei.hms.support.api.game.gamebox.GameboxRequest.ResultCallback
  {
    @Override
    public void onResult(int paramInt, String paramString)
    {
      FloatWindowManager.dispatchFinishResult(FloatWindowManager.this, paramInt, paramString);
    }
  }

  class ShowBuoyCallback
    implements com.huawei.hms.support.api.game.gamebox.GameboxRequest.ResultCallback
  {
    final FloatWindowManager manager = FloatWindowManager.this;

    @Override
    public void onResult(int paramInt, String paramString)
    {
      com.huawei.hms.support.log.Logger.debug("FloatWindowManager", "showGameboxBuoyWindow onResult:" + paramInt + ", data:" + paramString);
      if ((paramInt == 0) && (!TextUtils.isEmpty(paramString)))
      {
        try
        {
          int i = new JSONObject(paramString).getInt("retCode");
          com.huawei.hms.support.api.game.data.EventReporter.getInstance().report(FloatWindowManager.getActivity(FloatWindowManager.this), "15150107", com.huawei.hms.support.api.game.data.ReportInfo.getSource() + "|" + com.huawei.hms.support.api.game.data.ReportInfo.getVersion() + "|" + i);
          if (i != 0)
          {
            if (i == 2)
            {
              FloatWindowManager.setBuoyShown(FloatWindowManager.this, false);
              Message localMessage = new Message();
              localMessage.what = 1;
              FloatWindowManager.getHandler(FloatWindowManager.this).sendMessage(localMessage);
            }
          }
          else
          {
            FloatWindowManager.setBuoyShown(FloatWindowManager.this, true);
            Message localMessage = new Message();
            localMessage.what = 1;
            FloatWindowManager.getHandler(FloatWindowManager.this).sendMessage(localMessage);
          }
        }
        catch (JSONException localJSONException)
        {
          com.huawei.hms.support.log.Logger.error("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException:", localJSONException);
        }
      }
      if (paramInt == 10)
      {
        com.huawei.hms.support.log.Logger.warn("FloatWindowManager", "Bind higame failed.");
        if (FloatWindowManager.getActivity(FloatWindowManager.this) != null)
          FloatWindowManager.getActivity(FloatWindowManager.this).runOnUiThread(new ClickFailToastRunnable(this));
      }
    }
  }
}
