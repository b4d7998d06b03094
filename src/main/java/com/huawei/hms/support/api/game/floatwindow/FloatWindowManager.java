/*
 * Shows, hides and updates a floating small window over a game activity, using a single shared
 * instance. showBuoy stores the activity and credentials, then createSmallWindow builds the layout
 * params, view and handler, posts AddWindowRunnable to the UI thread and registers dialog and
 * event listeners; removeSmallWindow posts RemoveWindowRunnable, which detaches the view and
 * clears the view and params. Game box requests return results through callbacks that parse a JSON
 * retCode or isNeedRed field, update buoyShown or redInfoState, and post message 1 or 2 to
 * FloatWindowHandler. Any path that posts a message uses the handler that createSmallWindow
 * creates, so these paths expect a window to have been created first.
 */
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
  /**
   * Static, so the same listener is registered on every window creation; it acts on the singleton,
   * not on a particular instance.
   */
  public static com.huawei.hms.support.api.game.gamebox.GameboxEventListener showListener = new BuoyShowListener();

  /**
   * Created eagerly; getInstance always returns this object.
   */
  public static FloatWindowManager instance = new FloatWindowManager();

  /**
   * Minimum installed version code of the game box package; finish and red-info requests are sent
   * only when the installed version is at least this. It stays 0 until set.
   */
  public int minGameboxVersion;

  public boolean requestShow = false;

  public Activity activity;

  /**
   * Non-null from createSmallWindow until RemoveWindowRunnable clears it; while it is non-null,
   * createSmallWindow returns without building a second view.
   */
  public SmallWindowView smallWindow;

  /**
   * Created in createSmallWindow and not before, so requestShowBuoy and the result handlers that
   * post to it expect createSmallWindow to have run.
   */
  public Handler handler;

  public boolean buoyShown = false;

  /**
   * -1 before any answer or after resetState; the red dot is shown only when this is 0.
   */
  public int redInfoState = -1;

  public boolean redVisible = false;

  /**
   * Built once, then reused by later creations until RemoveWindowRunnable sets it to null, after
   * which the next creation reads the stored position again.
   */
  public WindowManager.LayoutParams layoutParams;

  public String clientId;

  public String clientSecret;

  public String appId;

  public boolean autoHide = false;

  /**
   * Guards the check and assignment of smallWindow in createSmallWindow and the check in
   * removeSmallWindow.
   */
  public Object lock = new Object();

  public com.huawei.hms.support.api.game.gamebox.GameboxEventListener stateListener = new ActivityStopListener(this);

  public com.huawei.hms.support.api.game.gamebox.GameboxRequest.ResultCallback buoyCallback = new RedInfoCallback(this);

  public static FloatWindowManager getInstance()
  {
    return instance;
  }

  /**
   * Must run before createSmallWindow, which returns early without an activity; the credentials
   * are sent with every later game box request.
   */
  public void setGameInfo(Activity activity, String clientId, String clientSecret, String appId)
  {
    this.activity = activity;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.appId = appId;
  }

  public void setAutoHide(boolean autoHide)
  {
    this.autoHide = autoHide;
  }

  public void setRequestShow(boolean requestShow)
  {
    com.huawei.hms.support.log.Logger.info("FloatWindowManager", "setRequestShow:" + this.requestShow);
    this.requestShow = requestShow;
  }

  public int getMinGameboxVersion()
  {
    return this.minGameboxVersion;
  }

  public void setMinGameboxVersion(int minGameboxVersion)
  {
    this.minGameboxVersion = minGameboxVersion;
  }

  public boolean isBuoyShown()
  {
    return this.buoyShown;
  }

  public boolean isRedVisible()
  {
    return this.redVisible;
  }

  public void setRedVisible(boolean redVisible)
  {
    this.redVisible = redVisible;
  }

  /**
   * Applies the new state to the view at once on the calling thread, unlike handleRedInfo, which
   * defers the view update through the handler.
   */
  public void setRedInfoState(int redInfoState)
  {
    this.redInfoState = redInfoState;
    updateRedDot();
  }

  /**
   * Does nothing without a view; a state stored earlier is applied when message 2 or another call
   * arrives after a view exists.
   */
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
    // A missing or finishing activity stops creation before any handler or params exist.
    if ((this.activity == null) || (this.activity.isFinishing()))
    {
      com.huawei.hms.support.log.Logger.warn("FloatWindowManager", "context is null");
      return;
    }
    // In auto-hide mode no view is built here; the manager attaches to the activity and, if the
    // attach succeeds, AutoHideCallback later clears auto-hide and calls this method again.
    if (getInstance().isAutoHide())
    {
      com.huawei.hms.support.log.Logger.info("FloatWindowManager", "smallWindow is auto hide");
      if (AutoHideManager.getInstance().attach(this.activity))
        AutoHideManager.getInstance().setShowCallback(new AutoHideCallback(this));
      return;
    }
    com.huawei.hms.support.log.Logger.info("FloatWindowManager", "createSmallWindow");
    ScreenUtils.init(this.activity);
    // A new handler is made on every call that gets this far, even when a window already exists.
    createHandler(this.activity);
    // Existing params are kept, so after a re-creation without removal the window keeps its last
    // position.
    if (this.layoutParams == null)
    {
      this.layoutParams = createLayoutParams();
      this.layoutParams.gravity = 51;
      this.layoutParams.x = getSmallWindowX();
      this.layoutParams.y = getSmallWindowY();
      this.layoutParams.setTitle("com.huawei.hms.game.circle");
    }
    final WindowManager windowManager = getWindowManager(passThroughContext(this.activity));
    // The existence check and the assignment are done under one lock, so two concurrent calls
    // cannot both create a view.
    synchronized (this.lock)
    {
      if (this.smallWindow != null)
      {
        com.huawei.hms.support.log.Logger.info("FloatWindowManager", "smallWindow has exits");
        return;
      }
      // The view is created, given its params and drawn here, but added to the window only later
      // on the UI thread, so smallWindow is non-null before the view is attached.
      this.smallWindow = new SmallWindowView(this.activity);
      this.smallWindow.setWindowParams(this.layoutParams);
      this.smallWindow.updateView();
      com.huawei.hms.support.log.Logger.info("FloatWindowManager", "add small window:" + this.layoutParams.x + "," + this.layoutParams.y);
      this.activity.runOnUiThread(new AddWindowRunnable(this, windowManager));
      // Listeners are registered once for each created view; the early returns above skip
      // registration.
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

  private WindowManager getWindowManager(Context context)
  {
    return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
  }

  private Context passThroughContext(Context context)
  {
    return context;
  }

  private void createHandler(Context context)
  {
    this.handler = new FloatWindowHandler(this, context.getMainLooper());
  }

  /**
   * A stored ratio above 0 scales the screen width, e.g. 0.25 × 1080 gives x = 270; a ratio of 0
   * or less uses the default x.
   */
  public int getSmallWindowX()
  {
    float xRatio = WindowPositionStore.getInstance(this.activity).getXRatio();
    if (xRatio > 0.0F)
      return (int)(ScreenUtils.getScreenWidth(this.activity) * xRatio);
    return ScreenUtils.getDefaultX(this.activity);
  }

  /**
   * The stored ratio scales the screen height minus the status bar, e.g. 0.5 × 2000 − 80 = 920;
   * here a ratio of exactly 0 still takes this branch, and only negative ratios use the default y.
   */
  public int getSmallWindowY()
  {
    float yRatio = WindowPositionStore.getInstance(this.activity).getYRatio();
    if (yRatio >= 0.0F)
      return (int)(yRatio * ScreenUtils.getScreenHeight(this.activity)) - ScreenUtils.getStatusBarHeight(this.activity);
    return ScreenUtils.getDefaultY(this.activity);
  }

  /**
   * The request flag is cleared and auto-hide is detached even when no view exists. The view is
   * removed later on the given activity's UI thread, and the field stays set until that task runs,
   * so a createSmallWindow in between still returns early.
   */
  public void removeSmallWindow(Activity activity)
  {
    setRequestShow(false);
    if (this.autoHide)
      AutoHideManager.getInstance().detach();
    synchronized (this.lock)
    {
      if (this.smallWindow != null)
        activity.runOnUiThread(new RemoveWindowRunnable(this, activity));
      return;
    }
  }

  public void showBuoy(Activity activity, String clientId, String clientSecret, String appId)
  {
    setGameInfo(activity, clientId, clientSecret, appId);
    createSmallWindow();
  }

  /**
   * Uses the activity stored by setGameInfo as the thread and context for removal.
   */
  public void hideSmallWindow()
  {
    removeSmallWindow(this.activity);
  }

  /**
   * Each call passes new show and account-switch callbacks to the game box service, together with
   * the stored credentials.
   */
  public void bindGameboxBuoy(Context paramContext, int paramInt)
  {
    com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().showGameboxBuoyWindow(paramContext, new ShowBuoyCallback(), paramInt, this.clientId, this.clientSecret, this.appId);
    com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().setSwitchSubAccountCallback(new SwitchSubAccountCallback());
  }

  /**
   * Below the minimum version nothing is sent and no callback ever runs.
   */
  public void finishGameboxBuoy(Context context)
  {
    if (new com.huawei.hms.utils.PackageHelper(context).getVersionCode("com.huawei.gamebox") >= this.minGameboxVersion)
      com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().finishGameboxBuoy(context, new FinishWindowCallback(), this.clientId, this.clientSecret, this.appId);
  }

  /**
   * Only a result of 0 with non-empty data is parsed. A retCode of 0 finishes the registered
   * dialog, 2 posts a redraw and marks the buoy not shown, and any other retCode is ignored; JSON
   * that lacks retCode is logged.
   */
  private void onFinishGameboxResult(int result, String data)
  {
    com.huawei.hms.support.log.Logger.debug("FloatWindowManager", "finishGameboxBuoy onResult result:" + result + ", data:" + data);
    if ((result == 0) && (!TextUtils.isEmpty(data)))
    {
      try
      {
        int retCode = new JSONObject(data).getInt("retCode");
        if (retCode != 0)
        {
          if (retCode == 2)
          {
            Message message = new Message();
            message.what = 1;
            this.handler.sendMessage(message);
            this.buoyShown = false;
          }
        }
        else
          com.huawei.hms.support.api.game.gamebox.BuoyDialogRegistry.getInstance().finishDialog();
      }
      catch (JSONException e)
      {
        com.huawei.hms.support.log.Logger.error("FloatWindowManager", "finishGameboxBuoy onResult JSONException:", e);
      }
    }
  }

  /**
   * When the installed version is below the minimum, the state is set to 0 without a request,
   * which shows the red dot straight away.
   */
  public void queryBuoyRedInfo(Context context)
  {
    if (new com.huawei.hms.utils.PackageHelper(context).getVersionCode("com.huawei.gamebox") >= this.minGameboxVersion)
      com.huawei.hms.support.api.game.gamebox.GameboxService.getInstance().getBuoyRedInfo(context, this.buoyCallback, this.clientId, this.clientSecret, this.appId);
    else
      getInstance().setRedInfoState(0);
  }

  /**
   * Posts message 1, so the redraw runs on the handler's looper after the state has been reset.
   */
  public void requestShowBuoy()
  {
    resetState();
    Message message = new Message();
    message.what = 1;
    this.handler.sendMessage(message);
  }

  public void resetState()
  {
    this.buoyShown = false;
    this.redInfoState = -1;
  }

  /**
   * The state is written straight to the field and the dot is updated later through message 2; if
   * isNeedRed is missing or not an int, the JSONException is logged and the state is unchanged.
   */
  private void handleRedInfo(String data)
  {
    try
    {
      int isNeedRed = new JSONObject(data).getInt("isNeedRed");
      com.huawei.hms.support.log.Logger.info("FloatWindowManager", "getBuoyRedInfo isNeedRed:" + isNeedRed);
      getInstance().redInfoState = isNeedRed;
      Message message = new Message();
      message.what = 2;
      this.handler.sendMessage(message);
    }
    catch (JSONException e)
    {
      com.huawei.hms.support.log.Logger.error("FloatWindowManager", "getBuoyRedInfo resp exception", e);
    }
    catch (IllegalArgumentException e)
    {
      com.huawei.hms.support.log.Logger.error("FloatWindowManager", "getBuoyRedInfo resp exception", e);
    }
  }

  public static Activity getActivity(FloatWindowManager manager)
  {
    return manager.activity;
  }

  public static Handler getHandler(FloatWindowManager manager)
  {
    return manager.handler;
  }

  public static SmallWindowView getSmallWindow(FloatWindowManager manager)
  {
    return manager.smallWindow;
  }

  public static WindowManager.LayoutParams getLayoutParams(FloatWindowManager manager)
  {
    return manager.layoutParams;
  }

  /**
   * Lets the top-level callback and runnable classes reach the private updateRedDot.
   */
  public static void refreshRedDot(FloatWindowManager manager)
  {
    manager.updateRedDot();
  }

  /**
   * Returns the given context unchanged, because passThroughContext has no effect.
   */
  public static Context attachContext(FloatWindowManager manager, Context context)
  {
    manager.passThroughContext(context);
    return context;
  }

  public static WindowManager obtainWindowManager(FloatWindowManager manager, Context context)
  {
    return manager.getWindowManager(context);
  }

  /**
   * Returns the value just assigned so a caller can chain it; RemoveWindowRunnable passes null
   * here.
   */
  public static WindowManager.LayoutParams setLayoutParams(FloatWindowManager manager, WindowManager.LayoutParams layoutParams)
  {
    manager.layoutParams = layoutParams;
    return layoutParams;
  }

  public static SmallWindowView setSmallWindow(FloatWindowManager manager, SmallWindowView smallWindow)
  {
    manager.smallWindow = smallWindow;
    return smallWindow;
  }

  /**
   * Forwards to the private finish-result handler; FinishBuoyDialogCallback and
   * FinishWindowCallback both use it.
   */
  public static void dispatchFinishResult(FloatWindowManager manager, int result, String data)
  {
    manager.onFinishGameboxResult(result, data);
  }

  public static void dispatchRedInfo(FloatWindowManager manager, String data)
  {
    manager.handleRedInfo(data);
  }

  public static boolean setBuoyShown(FloatWindowManager manager, boolean buoyShown)
  {
    manager.buoyShown = buoyShown;
    return buoyShown;
  }

  /**
   * On non-empty data, stores it as the player id in game preferences for the manager's activity
   * and refreshes the panel; empty or null data is ignored, and the result code is not read.
   */
  private class SwitchSubAccountCallback
    implements com.huawei.hms.support.api.game.gamebox.BuoyDialogRegistry.DialogCallback
  {
    @Override
    public void onResult(int result, String data)
    {
      if (!TextUtils.isEmpty(data))
      {
        com.huawei.hms.support.log.Logger.info("FloatWindowManager", "[switchGameSubAccount] result:" + data);
        com.huawei.hms.support.api.game.data.GamePreferences.getInstance().putString(FloatWindowManager.getActivity(FloatWindowManager.this), "hms.game.sp.playerId", data);
        com.huawei.hms.support.api.game.ui.panel.PanelManager.getInstance().refresh(null);
      }
    }
  }

  /**
   * Sends the outcome of finishGameboxBuoy into the same handling as the dialog callback.
   */
  private class FinishWindowCallback
    implements com.huawei.hms.support.api.game.gamebox.GameboxRequest.ResultCallback
  {
    @Override
    public void onResult(int result, String data)
    {
      FloatWindowManager.dispatchFinishResult(FloatWindowManager.this, result, data);
    }
  }

  /**
   * Reports each parsed retCode together with the source and version. retCode 0 marks the buoy
   * shown and 2 marks it not shown, and both post a redraw; other codes only get reported. The
   * result-10 check below runs independently of the parsing branch.
   */
  class ShowBuoyCallback
    implements com.huawei.hms.support.api.game.gamebox.GameboxRequest.ResultCallback
  {
    /**
     * Lets ClickFailToastRunnable reach the outer manager and its activity.
     */
    final FloatWindowManager manager = FloatWindowManager.this;

    @Override
    public void onResult(int result, String data)
    {
      com.huawei.hms.support.log.Logger.debug("FloatWindowManager", "showGameboxBuoyWindow onResult:" + result + ", data:" + data);
      if ((result == 0) && (!TextUtils.isEmpty(data)))
      {
        try
        {
          int retCode = new JSONObject(data).getInt("retCode");
          com.huawei.hms.support.api.game.data.EventReporter.getInstance().report(FloatWindowManager.getActivity(FloatWindowManager.this), "15150107", com.huawei.hms.support.api.game.data.ReportInfo.getSource() + "|" + com.huawei.hms.support.api.game.data.ReportInfo.getVersion() + "|" + retCode);
          if (retCode != 0)
          {
            if (retCode == 2)
            {
              FloatWindowManager.setBuoyShown(FloatWindowManager.this, false);
              Message message = new Message();
              message.what = 1;
              FloatWindowManager.getHandler(FloatWindowManager.this).sendMessage(message);
            }
          }
          else
          {
            FloatWindowManager.setBuoyShown(FloatWindowManager.this, true);
            Message message = new Message();
            message.what = 1;
            FloatWindowManager.getHandler(FloatWindowManager.this).sendMessage(message);
          }
        }
        catch (JSONException e)
        {
          com.huawei.hms.support.log.Logger.error("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException:", e);
        }
      }
      if (result == 10)
      {
        com.huawei.hms.support.log.Logger.warn("FloatWindowManager", "Bind higame failed.");
        // The toast is skipped when no activity is stored, since there is no UI thread to post to.
        if (FloatWindowManager.getActivity(FloatWindowManager.this) != null)
          FloatWindowManager.getActivity(FloatWindowManager.this).runOnUiThread(new ClickFailToastRunnable(this));
      }
    }
  }
}
