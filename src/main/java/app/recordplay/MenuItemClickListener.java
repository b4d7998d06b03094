/*
 * Click handler for one menu row. It forwards the position and item captured at bind time to the
 * adapter's OnMenuItemClickListener, and does nothing when the adapter has no listener.
 */
package app.recordplay;

import android.view.View;

import com.zenvivo.velvenor.entity.MenuItem;

public class MenuItemClickListener implements View.OnClickListener {
    public final MenuAdapter adapter;
    public final int position;
    public final MenuItem item;

    public MenuItemClickListener(MenuAdapter adapter, int position, MenuItem menuItem) {
        this.adapter = adapter;
        this.position = position;
        this.item = menuItem;
    }

    @Override
    public void onClick(View v) {
        if (MenuAdapter.getListener(this.adapter) != null) {
            MenuAdapter.getListener(this.adapter).onMenuItemClick(this.position, this.item);
        }
    }
}
