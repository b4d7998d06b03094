/*
 * Shows the current playback speed as a text label. On inflation it parses the play_speed string
 * array into MenuItems, each with clickId holding the speed times 100 and itemContent holding the
 * label. It then reads the saved speed from KvStore under "audioPlaySpeed" (default 1.0) and shows
 * the matching label. setText(float) maps a speed to its label through that list, and
 * setText(String) writes the label in the regular font.
 */
package com.zenvivo.velvenor.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.storage.KvStore;
import app.util.FontUtil;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SpeedShowView extends FrameLayout {

    public Context          mContext;
    public TextView         speedText;
    public List<MenuItem> menuItems = new ArrayList<>();

    public SpeedShowView(Context context) {
        this(context, null);
    }

    public SpeedShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private List<MenuItem> getSettingItem() {
        List<MenuItem> result = new ArrayList<>();
        String[]     items  = getContext().getResources().getStringArray(R.array.play_speed);
        // An empty array yields an empty list, so later setText(float) calls change nothing.
        if (items.length <= 0) {
            return result;
        }
        for (int i = 0; i < items.length; i++) {
            MenuItem item = new MenuItem();
            // 每项格式为 "速度x100:显示文案"
            String[]  parts    = items[i].split(":");
            // Entries without a colon are skipped; a non-numeric prefix makes Integer.valueOf
            // throw NumberFormatException.
            if (parts.length >= 2) {
                item.clickId = Integer.valueOf(parts[0]);
                item.itemContent = parts[1];
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        speedText = findViewById(R.id.tv_speed);
        // The list must be filled before setText(float) runs, because that method only searches
        // it.
        menuItems = getSettingItem();
        float restoreSpeedValue = KvStore.getStore().getFloat("audioPlaySpeed", 1.0f);
        setText(restoreSpeedValue);
    }

    public void setText(final String speed) {
        // A null or empty label is ignored, so the previous text stays.
        if (TextUtils.isEmpty(speed)) {
            return;
        }
        speedText.setText(speed);
        speedText.setTypeface(FontUtil.loadRegularFont(mContext));
    }

    public void setText(float speed) {
        for (MenuItem menuItem : menuItems) {
            // Exact float match: clickId 150 gives 150/100f = 1.5f, which equals a stored 1.5f. A
            // speed with no entry leaves the text unchanged, and if several entries match, the
            // last one shown wins.
            if (menuItem.clickId / 100f == speed) {
                setText(menuItem.itemContent);
            }
        }
    }
}
