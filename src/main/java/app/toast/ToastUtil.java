/*
 * Factory shortcuts over ToastDialog.Builder. Each one picks a layout, icon, duration, animation
 * and cancelability, then calls create. The dialogs are returned unshown, so the caller must call
 * show. Icon variants use layout_toast_dialog and text variants use layout_toast_dialog_text. A
 * duration of 0 keeps the dialog up until something dismisses it.
 */
package app.toast;

import android.content.Context;

import com.zenvivo.base.R;

public class ToastUtil {

    //1.5秒
    public static final long TIME_1500 = 1500L;


    /**
     * 自定义Toast弹窗（可取消）
     *
     * @param context   上下文
     * @param content   提示文字
     * @param imgRes    图片资源，如果imgRes = 0，则不显示图片
     * @param duration  显示时间（毫秒）
     * @param animated  图片动画
     */
    public static ToastDialog makeToast(Context context, String content, int imgRes, long duration, boolean animated) {

        // Always cancelable by the user.
        return makeToastDialog(context, content, imgRes, duration, animated, true);
    }

    public static ToastDialog makeToastDialog(Context context, String content, int imgRes, long duration, boolean animated,boolean cancelAble) {
        ToastDialog.Builder builder = new ToastDialog.Builder(context);
        builder.setContentView(R.layout.layout_toast_dialog)
                .setContent(content)
                .setIconRes(imgRes)
                .setDuration(duration)
                .setAnimated(animated)
                .setCancelable(cancelAble);
        // false is passed as the isTextToast flag.
        return builder.create(false);
    }

    public static ToastDialog makeTextToastDialog(Context context, String content, long duration, boolean cancelAble) {
        ToastDialog.Builder builder = new ToastDialog.Builder(context);
        builder.setContentView(R.layout.layout_toast_dialog_text)
                .setContent(content)
                .setIconRes(0)
                .setDuration(duration)
                .setAnimated(false)
                .setCancelable(cancelAble);

        // true is passed as the isTextToast flag, so the dialog's stored cancelable flag is true.
        return builder.create(true);
    }

    public static ToastDialog makeLoadingToast(Context context, String content) {
        // A spinning icon with no timeout that the user cannot cancel, so code must dismiss it.
        return makeIconToast(context, content, R.drawable.icon_toast_loading);
    }

    public static ToastDialog makeErrorToast(Context context,String text) {
        // Shown for 1500 ms with a static icon and can be cancelled.
        return makeIconToastTimed(context,text,R.drawable.ic_record_error_dialog);
    }


    public static ToastDialog makeIconToast(Context context,String text, int iconRes) {
        return makeToastDialog(context,text,iconRes,0L,true,false);
    }

    public static ToastDialog makeIconToastTimed(Context context,String text,int iconRes) {
        return makeToast(context,text,iconRes,TIME_1500,false);
    }

    public static ToastDialog makeTextToast(Context context, String text){
        // 1500 ms of text that the user cannot cancel.
        return makeTextToastDialog(context,text,TIME_1500,false);
    }

    public static ToastDialog makeTextToast(Context context,String text,int duration) {
        // The int duration is widened to long milliseconds.
        return makeTextToastDialog(context,text,duration,false);
    }


}
