/*
 * Builds and updates the ongoing media notification for RecordPlayService. It uses a collapsed and
 * an expanded custom RemoteViews layout that are always changed together. Every button change made
 * through setActionButton rebuilds the notification and posts it with startForeground under id 11,
 * which keeps the service in the foreground while it shows. initNotification sets up the channel,
 * the views and the builder, and the setters call it again when those are missing. The service is
 * held through a WeakReference and read with get() on each use.
 */
package app.recordplay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.screen.log.AppLog;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.play.RecordPlayService;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class PlayNotificationHelper {
    public final WeakReference<RecordPlayService> service;
    public NotificationManager notificationManager;
    public RemoteViews collapsedView;
    public RemoteViews expandedView;
    public NotificationCompat.Builder builder;
    public boolean isPlaying;
    public Notification notification;
    /**
     * This id is used for cancel and startForeground, and is appended to the package name to form
     * the channel id.
     */
    public final int notificationId = 11;
    public PlayNotificationHelper(RecordPlayService service) {
        this.service = new WeakReference<>(service);
        this.initNotification();
    }

    /**
     * 广度优先遍历，取最后一个非白色TextView的color作为默认标题颜色
     */
    public static int findTextColor(ViewGroup view) {
        // The color stays 0, fully transparent, when no non-white TextView is found.
        int color = 0;
        // Used as a FIFO queue: groups are read from the front and children are added at the back.
        // Levels are therefore visited breadth-first, and a later, deeper TextView overwrites the
        // color.
        LinkedList<ViewGroup> stack = new LinkedList();
        stack.add(view);

        while(stack.size() > 0) {
            ViewGroup currentView = stack.getFirst();

            for(int i = 0; i < currentView.getChildCount(); ++i) {
                if (currentView.getChildAt(i) instanceof ViewGroup) {
                    stack.add((ViewGroup)currentView.getChildAt(i));
                } else if (currentView.getChildAt(i) instanceof TextView && ((TextView)currentView.getChildAt(i)).getCurrentTextColor() != -1) {
                    color = ((TextView)currentView.getChildAt(i)).getCurrentTextColor();
                }
            }

            stack.remove(currentView);
        }

        return color;
    }

    public final int resolveTitleColor(Context context) {
        // Inflates the built notification's contentView layout locally so the text color of its
        // title can be read.
        int standardLayoutId = this.notification.contentView.getLayoutId();
        ViewGroup standardLayout = (ViewGroup)LayoutInflater.from(context).inflate(standardLayoutId, null, false);
        if (standardLayout.findViewById(android.R.id.title) != null) {
            return ((TextView)standardLayout.findViewById(android.R.id.title)).getCurrentTextColor();
        } else {
            //只有使用RemoteVies或者相关风格的Notification，才有可能没有这个Id
            return findTextColor(standardLayout);
        }
    }

    public final boolean isLightTitle(Context context) {
        int STANDARD_COLOR = Color.BLACK;
        int titleColor = this.resolveTitleColor(context);
        // For example, a white title is about 441.7 away from black, which is not similar, so this
        // returns true. A 0x606060 title is about 166.3 away, which is similar, so it returns
        // false.
        return !this.isSimilarColor(STANDARD_COLOR, titleColor);
    }

    public void updatePlayState(int playState) {
        int actionButtonIcon;
        String actionButtonAction;
        // Only state 1 shows the pause button; every other state, including 0 and 2, shows play.
        this.isPlaying = playState == 1;
        if (this.isPlaying) {
            actionButtonIcon = R.drawable.remote_control_pause;
            actionButtonAction = "com.zenvivo.velvenor.remote.control.pause";
        } else {
            actionButtonIcon = R.drawable.remote_control_play;
            actionButtonAction = "com.zenvivo.velvenor.remote.control.play";
        }
        AppLog.info("PlayNoticeComponent", "当前播放 = " + (1 == playState));
        // setActionButton also reposts the notification, which is what makes the icon change just
        // before it visible.
        this.setButtonIcon(R.id.playPause, actionButtonIcon);
        this.setActionButton(R.id.playPause, actionButtonAction);
    }

    public void setContentIntent(Context con, Intent intent) {
        if (this.collapsedView == null || this.expandedView == null) {
            this.initNotification();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier pending
        // intent made for a matching Intent.
        PendingIntent contentIntent = PendingIntent.getActivity(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.collapsedView.setOnClickPendingIntent(R.id.play_notice, contentIntent);
        this.expandedView.setOnClickPendingIntent(R.id.play_notice, contentIntent);
    }

    public final void initNotification() {
        RecordPlayService context = this.service.get();
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID = context.getPackageName() + this.notificationId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26. IMPORTANCE_LOW keeps the ongoing
            // notification silent.
            NotificationChannel mChannel = new NotificationChannel(channelID, "播放音频", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            if (this.notificationManager != null) {
                this.notificationManager.createNotificationChannel(mChannel);
            }
        }

        this.collapsedView = new RemoteViews(context.getPackageName(), R.layout.play_notice_comp_collapsed);
        this.expandedView = new RemoteViews(context.getPackageName(), R.layout.play_notice_comp_expanded);
        this.builder = new NotificationCompat.Builder(context, channelID);
        this.builder.setSmallIcon(R.mipmap.raw_9_store);
        this.builder.setOngoing(true);
        this.builder.setCustomContentView(this.collapsedView);
        this.builder.setCustomBigContentView(this.expandedView);
        // setOnlyAlertOnce stops the repeated reposts from setActionButton from alerting again.
        this.builder.setOnlyAlertOnce(true);
    }

    public void dismiss() {
        // From API 24 the notification is removed through stopForeground with
        // STOP_FOREGROUND_REMOVE, which also takes the service out of the foreground. Older
        // versions only cancel id 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.service.get().stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            if (this.notificationManager != null) {
                this.notificationManager.cancel(this.notificationId);
            }
        }
    }

    public final void showNotification() {
        if (this.notificationManager == null || this.builder == null) {
            this.initNotification();
        }

        this.notification = this.builder.build();
        this.isLightTitle(this.service.get().getContext());

        // Calling startForeground with the same id replaces the shown notification, so each call
        // reposts the current state of the views.
        this.service.get().startForeground(this.notificationId, this.notification);
    }

    public final void setButtonIcon(int viewID, int iconRes) {
        this.collapsedView.setImageViewResource(viewID, iconRes);
        this.expandedView.setImageViewResource(viewID, iconRes);
    }

    public final boolean isSimilarColor(int color1, int color2) {
        // Setting the top byte forces full alpha, so only red, green and blue affect the distance.
        color1 |= -16777216;
        color2 |= -16777216;
        int diffRed = Color.red(color1) - Color.red(color2);
        int diffGreen = Color.green(color1) - Color.green(color2);
        int diffBlue = Color.blue(color1) - Color.blue(color2);
        // A Euclidean RGB distance below 180 counts as similar. The largest possible distance is
        // about 441.7, between black and white.
        double distance = Math.sqrt((double)(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue));
        return distance < 180.0D;
    }

    public void setTitleText(String title, String content) {
        if (this.collapsedView == null || this.expandedView == null) {
            this.initNotification();
        }

        this.collapsedView.setTextViewText(R.id.title, title);
        this.collapsedView.setTextViewText(R.id.content, content);
        this.expandedView.setTextViewText(R.id.title, title);
        this.expandedView.setTextViewText(R.id.content, content);
        // The previous and next buttons are rewired each time the text is set. Each
        // setActionButton call reposts, so this method posts the notification twice.
        this.setActionButton(R.id.playPrevious, "com.zenvivo.velvenor.remote.control.previous");
        this.setActionButton(R.id.playNext, "com.zenvivo.velvenor.remote.control.next");
    }

    public final void setActionButton(int viewID, String action) {
        Intent intent = new Intent(action);
        // All buttons use request code 0 but have different actions, so each one gets its own
        // broadcast pending intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.service.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.collapsedView.setOnClickPendingIntent(viewID, pendingIntent);
        this.expandedView.setOnClickPendingIntent(viewID, pendingIntent);
        this.showNotification();
    }


}
