/*
 * ProgressBar subclass that adds only the two-argument constructor used for layout inflation.
 * Drawing and progress handling come from ProgressBar.
 */
package com.zenvivo.velvenor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度（语音包下载进度），圆环由布局里的 progressDrawable 画出
 */
public class RoundProgressBar extends ProgressBar {

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
