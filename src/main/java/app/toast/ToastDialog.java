/*
 * A centred, wrap-content dialog used as a toast. Builder.create assembles it from a content view,
 * text, an optional icon and a rotation. show starts the animation, centres the window and, for a
 * non-zero duration, schedules ToastDismissTask on the current thread's looper. On a non-main
 * thread, create prepares a Looper and show then blocks in Looper.loop until the dismiss listener
 * quits it. If showing fails, a system Toast with the same text is shown instead.
 */
package app.toast;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.screen.log.AppLog;

import com.zenvivo.base.BaseApplication;
import com.zenvivo.base.R;

import java.util.concurrent.TimeUnit;

public class ToastDialog extends Dialog {
    public String content;

    public ImageView imageView;
    public RotateAnimation rotateAnimation;


    /**
     * 0 means no automatic dismissal; any other value is a delay in milliseconds.
     */
    public long duration = 0L;

    public boolean cancelable = true;

    public final void setContent(String text) {
        content = text;
    }

    public final void setImageAnimation(ImageView view,RotateAnimation animation) {
        imageView = view;
        rotateAnimation = animation;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setCancelableFlag(boolean cancel) {
        cancelable = cancel;
    }

    public ToastDialog(Context context) {
        super(context, R.style.toast_dialog);
    }

    @Override
    public void show() {
        try {
            super.show();

            // The Builder sets both values only when an icon is present and animation was
            // requested.
            if ((imageView != null) && (rotateAnimation != null)) {
                imageView.setAnimation(rotateAnimation);
                imageView.startAnimation(rotateAnimation);
            }

            // After showing, the window is shrunk to its content and centred.
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            //如果设置了定时消失，延时关闭弹窗
            if (duration != 0L) {
                // The scheduler is bound to the showing thread's looper, so the dismiss runs on
                // that thread. On a background thread this is the looper prepared in create.
                io.reactivex.android.schedulers.AndroidSchedulers
                        .from(Looper.myLooper())
                        .scheduleDirect(new ToastDismissTask(ToastDialog.this),duration,TimeUnit.MILLISECONDS);

            }

        }
        catch (Exception e) {
            e.printStackTrace();
            // The fallback shows the stored text through the application context. content may be
            // null.
            Toast.makeText(BaseApplication.appContext, content, Toast.LENGTH_SHORT).show();
        }
        finally {
            // The finally block also runs after a failed show. On a non-main thread, Looper.loop
            // blocks here until the dismiss listener quits it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                //弹窗关闭时退出子线程的 loop()
                setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                Looper.loop();
            }
        }

    }

    @Override
    public void dismiss() {
        if(imageView !=null) {
            // Clearing the animation stops the infinite rotation before the window goes away.
            imageView.clearAnimation();
        }
        super.dismiss();
    }

    /**
     * A fluent builder in which each setter returns this. create must be called on the thread that
     * will later call show, because of the Looper handling.
     */
    public static class Builder {
        public Context context;
        public int iconRes;
        public String content;
        public View contentView;
        public ToastDialog dialog;
        public boolean animated;
        /**
         * 0 leaves the dialog's duration at its default of 0, meaning no auto-dismiss.
         */
        public long duration;
        public boolean cancelable = true;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }
        public Builder setContentView(int layoutId) {
            // Inflating with a null root drops the layout root's layout_ parameters.
            setContentView(LayoutInflater.from(context).inflate(layoutId,null));
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public ToastDialog create(boolean isTextToast){


            if (Looper.myLooper() != Looper.getMainLooper()) {
                //子线程中先准备Looper，show()中会调用loop()
                AppLog.info("CustomToastDialog","在子线程展示的弹窗");
                // Looper.prepare throws a RuntimeException if this thread already has a Looper, so
                // create can run only once per background thread.
                Looper.prepare();

            }

            dialog = new ToastDialog(context);
            dialog.setContentView(contentView);

            // isTextToast is stored as the dialog's own cancelable flag, separate from the Dialog
            // cancelability set from the builder's cancelable value below.
            dialog.setCancelableFlag(isTextToast);

            // The content view must contain tvToastText, otherwise this throws
            // NullPointerException.
            TextView textView = contentView.findViewById(R.id.tvToastText);
            textView.setText(content);
            dialog.setContent(content);

            // An iconRes of 0 means no icon, and the image view is left as the layout defines it.
            if (iconRes != 0) {
                ImageView imageView = contentView.findViewById(R.id.imgToastImg);
                imageView.setImageResource(iconRes);
                imageView.setVisibility(View.VISIBLE);

                if (animated) {
                    // Rotates 0 to 360 degrees around the view's own centre (0.5 of its width and
                    // height). Each turn takes 2000 ms and repeats forever at constant speed.
                    // fillAfter keeps the last frame.
                    RotateAnimation rotateAnimation = new RotateAnimation(
                            0,360, Animation.RELATIVE_TO_SELF,0.5f,
                            Animation.RELATIVE_TO_SELF,0.5f);
                    rotateAnimation.setDuration(2000);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setFillAfter(true);
                 dialog.setImageAnimation(imageView, rotateAnimation);
                }
            }

            if (duration != 0L) {
                dialog.setDuration(duration);
            }

            dialog.setCancelable(cancelable);

            // The listener holds the builder and reads the dialog through getDialog, so detaching
            // the view dismisses this dialog.
            contentView.addOnAttachStateChangeListener(new ToastAttachListener(Builder.this));

            return dialog;
        }

        public static ToastDialog getDialog(Builder builder) {
            return builder.dialog;
        }
    }

}
