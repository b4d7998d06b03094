/*
 * Binds share options into the item_share row layout given to the base adapter, showing each
 * item's icon and label.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.base.BaseListAdapter;
import app.list.base.BaseViewHolder;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.ShareItem;

public final class ShareAdapter extends BaseListAdapter<ShareItem, RecyclerView.ViewHolder> {
    public ShareAdapter(Context context) {
        super(context, R.layout.item_share);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder baseViewHolder, int position) {
        // position indexes the base adapter's data source directly; shareIcon is set as a drawable
        // resource id and shareText as the label text.
        ShareItem item = getDataSource().get(position);
        ShareItem.ShareType shareType = item.shareType;
        if (null != shareType) {
            shareType.ordinal();
        }
        ((ImageView) baseViewHolder.getContentView().findViewById(R.id.iv_activity_icon)).setImageResource(item.shareIcon);
        ((TextView) baseViewHolder.getContentView().findViewById(R.id.iv_activity_label)).setText(item.shareText);
    }
}
