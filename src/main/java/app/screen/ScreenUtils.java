/*
 * Converts dp to pixels and reads screen and window sizes in pixels, from the context's display
 * metrics or its window manager.
 */
package app.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * FileName: ScreenUtils
 */
public class ScreenUtils {
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getWindowWidth(Context context) {
        // Reads the default display through WindowManager rather than the resource metrics that
        // getScreenWidth uses.
        return ((WindowManager) context.getSystemService((Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth();
    }
}
