/*
 * Supplies the pages of a fragment pager from a list of collections, one page per entry. Page 0
 * always shows an empty-collection fragment built from the first entry. Every later page shows a
 * collection fragment that also receives the current voice model. updateData and refresh both
 * notify the pager, and since getItemPosition reports every existing page as gone, the pager
 * discards and rebuilds all pages on each change.
 */
package app.collection.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bookshelf.CollectionFragment;
import app.bookshelf.EmptyCollectionFragment;

import com.zenvivo.velvenor.entity.collection.CollectionInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionPagerAdapter extends FragmentStatePagerAdapter {

    public List<CollectionInfo> collectionList = new ArrayList<>();
    public VoiceModelInfo voiceModelInfo;

    public CollectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void updateData(List<CollectionInfo> info, VoiceModelInfo voiceModelInfo) {
        this.collectionList = info;
        this.voiceModelInfo = voiceModelInfo;
        notifyDataSetChanged();
    }

    /**
     * Stores the model without notifying the pager, so only pages that getItem creates afterwards
     * receive the new value.
     */
    public void setVoiceModelInfo(VoiceModelInfo voiceModelInfo) {
        this.voiceModelInfo = voiceModelInfo;
    }

    // 始终返回 -2，刷新时重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return collectionList.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return EmptyCollectionFragment.Companion.newInstance(collectionList.get(0));
        }
        return CollectionFragment.Companion.newInstance(collectionList.get(position), voiceModelInfo);
    }
}
