/*
 * Shows a list of MenuItem entries in a RecyclerView and marks one row as selected with a check
 * icon and the c4 color. The selection lives in selectedIndex. It is set directly, or by matching
 * a playback speed against each item's clickId, and every accepted change redraws the whole list.
 * Row clicks go through MenuItemClickListener, which reads the listener via getListener and
 * reports the position and the item.
 */
package app.recordplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterAdapter;
import app.util.FontUtil;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.MenuItem;

import java.util.Iterator;
import java.util.List;

public class MenuAdapter extends HeaderFooterAdapter<MenuAdapter.MenuViewHolder> {
    public Context mContext;

    public List<MenuItem> menuItems;
    public MenuAdapter.OnMenuItemClickListener listener;
    /**
     * Row 2 stays highlighted until setSelectedIndex or setSpeed changes it. A negative value
     * matches no position in bindItem.
     */
    public int selectedIndex = 2;

    public MenuAdapter(Context context, List<MenuItem> menuItems, MenuAdapter.OnMenuItemClickListener listener) {
        this.mContext = context;
        this.menuItems = menuItems;
        this.listener = listener;
    }

    public static MenuAdapter.OnMenuItemClickListener getListener(MenuAdapter adapter) {
        return adapter.listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A negative index is stored but does not trigger a redraw, so a row that already shows
        // the check keeps it until it is bound again.
        if (this.selectedIndex > -1) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        return this.menuItems.size();
    }

    public void setSpeed(float speed) {
        Iterator iterator = this.menuItems.iterator();

        while(iterator.hasNext()) {
            MenuItem item = (MenuItem)iterator.next();
            // clickId is compared as hundredths of the speed: 150 / 100.0F gives 1.5F, which
            // matches setSpeed(1.5F). Matching uses exact float equality. If nothing matches, the
            // selection stays as it was; if several items match, the last one wins.
            float clickFloat = item.clickId / 100.0F;
            if (clickFloat == speed) {
                this.setSelectedIndex(this.menuItems.indexOf(item));
            }
        }

    }

    @Override
    public void bindItem(MenuViewHolder holder, int position) {
        MenuItem item = this.menuItems.get(position);
        holder.titleView.setText(item.itemContent);
        holder.titleView.setTypeface(FontUtil.loadRegularFont(this.mContext));
        // A new click listener is attached on every bind and captures this position and item.
        holder.container.setOnClickListener(new MenuItemClickListener(this, position, item));
        if (this.selectedIndex == position) {
            holder.titleView.setTextColor(this.mContext.getColor(R.color.c4));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.titleView.setTextColor(this.mContext.getColor(R.color.c1));
        }
    }

    @Override
    public MenuViewHolder createItem(ViewGroup parent, int viewType) {
        return new MenuAdapter.MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_menu, parent, false));
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, MenuItem item);
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView titleView;
        public ImageView checkView;

        public MenuViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.container);
            this.titleView = view.findViewById(R.id.menu_title);
            this.checkView = view.findViewById(R.id.check);
        }
    }
}
