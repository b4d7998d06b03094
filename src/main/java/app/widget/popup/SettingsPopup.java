/*
 * A popup that lists settings menu items read from a string-array resource. Tapping an item passes
 * its numeric id and the item itself to an OnSettingSelectedListener, highlights it if the
 * listener returns true, and dismisses the popup. setSpeed and the height calculation both depend
 * on the adapter created in initViews.
 */
package app.widget.popup;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.BasePopupWindow;
import app.recordplay.MenuAdapter;
import app.screen.log.AppLog;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsPopup extends BasePopupWindow implements MenuAdapter.OnMenuItemClickListener, View.OnClickListener {

    public MenuAdapter adapter;
    public OnSettingSelectedListener listener;

    public SettingsPopup(Context context, View parent) {
        super(context, parent);
    }

    public void setListener(OnSettingSelectedListener listener) {
        this.listener = listener;
    }

    public final List<MenuItem> getSettingItem() {
        List<MenuItem> list = new ArrayList<>();
        String[] menuList = mContext.getResources().getStringArray(R.array.book_settings_menu_item);
        // An empty array returns the empty list at once; the loop would give the same result.
        if (menuList.length <= 0) {
            return list;
        }
        for (int i = 0; i < menuList.length; i++) {
            MenuItem item = new MenuItem();
            // Each entry has the form "id:text": "3:Speed" gives clickId 3 and text "Speed". An
            // entry without a colon is skipped, "3:a:b" keeps only "a", and a non-numeric id
            // throws NumberFormatException.
            String[] pair = menuList[i].split(":");
            if (pair.length >= 2) {
                item.clickId = Integer.valueOf(pair[0]);
                item.itemContent = pair[1];
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void initViews() {
        // The settings layout reuses the same list and back-button ids as the page popup.
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_book_page_numbers);
        contentView.findViewById(R.id.btn_book_page_back).setOnClickListener(this);
        adapter = new MenuAdapter(mContext, getSettingItem(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        setContentView(contentView);
    }

    public SettingsPopup setSpeed(float speed) {
        adapter.setSpeed(speed);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_book_settings;
    }

    @Override
    public int getContentHeight() {
        if (adapter == null) {
            return 0;
        }
        AppLog.debug("@@@@", "adapter.getItemCount()==" + adapter.getItemCount());
        // The height is the item count times the item height plus a top margin. Unlike
        // PageSelectPopup, it is not capped by the screen height.
        return adapter.getItemCount() * mContext.getResources().getDimensionPixelOffset(R.dimen.book_page_item_height) + mContext.getResources().getDimensionPixelOffset(R.dimen.book_page_root_top_margin_height1);
    }

    @Override
    public void onMenuItemClick(int position, MenuItem menuItem) {
        // The listener must be set before any item is tapped. The highlight moves only when the
        // listener accepts, but the popup always closes.
        if (listener.onSettingSelected(menuItem.clickId, menuItem, this)) {
            adapter.setSelectedIndex(position);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.btn_book_page_back) {
            dismiss();
        }
    }

    public interface OnSettingSelectedListener {
        boolean onSettingSelected(int clickId, MenuItem menuItem, SettingsPopup popup);
    }
}
