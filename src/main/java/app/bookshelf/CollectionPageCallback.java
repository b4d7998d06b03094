/*
 * Merges one page of collections into the VelveNor fragment's collection model, creating the model
 * on the first page and appending later pages. A page whose last talk_set_id is already present is
 * treated as loaded and ignored. When reload is set, the pager jumps to the first item of the new
 * page, and a load error schedules a failure toast 300 ms later.
 */
package app.bookshelf;

import app.net.http.ErrorMsg;
import app.network.ErrorObserver;
import app.thread.MainThreadPoster;
import app.util.CollectionUtil;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.collection.CollectionInfo;
import com.zenvivo.velvenor.entity.collection.CollectionModel;

/**
 * Callback of collection loading by page
 */
public class CollectionPageCallback extends ErrorObserver<NetData<CollectionModel>> {

    public final VelveNorFragment velveNor;
    public final boolean reload;

    public CollectionPageCallback(VelveNorFragment velveNor, boolean reload) {
        this.velveNor = velveNor;
        this.reload = reload;
    }

    @Override
    public void onNext(NetData<CollectionModel> netData) {
        super.onNext(netData);

        CollectionModel collectionModel = netData.data;
        if (collectionModel != null && CollectionUtil.isNotEmpty(collectionModel.list)) {
            velveNor.invokeParseVoiceFlags(collectionModel.list);
            // The first time, a new model is built from the page's count and list; on later pages
            // the count is updated and the list appended.
            if (velveNor.getCollectionModel() == null) {
                velveNor.setCollectionModel(new CollectionModel(collectionModel.count, collectionModel.list));
            } else {
                velveNor.getCollectionModel().count = collectionModel.count;
                if (CollectionUtil.isNotEmpty(velveNor.getCollectionModel().list)) {
                    // 最后一项已存在时说明该页已加载过
                    for (CollectionInfo item : velveNor.getCollectionModel().list) {
                        // Only the page's last id is compared, against every stored item; a match
                        // returns before the adapter is refreshed.
                        if (item != null && item.talk_set_id.equals(
                                collectionModel.list.get(collectionModel.list.size() - 1).talk_set_id)) {
                            return;
                        }
                    }
                }
                velveNor.getCollectionModel().list.addAll(collectionModel.list);
            }

            velveNor.getAdapter().refresh();
            velveNor.getBinding().viewPager.setOffscreenPageLimit(velveNor.getCollectionModel().list.size());
            if (reload) {
                // With an adapter count of 15 after a 5-item page, this selects index 10, the
                // first new item.
                velveNor.getBinding().viewPager.setCurrentItem(velveNor.getAdapter().getCount() - collectionModel.list.size());
            }

        }
    }

    @Override
    public void logError(ErrorMsg error) {
        super.logError(error);
        if(reload) {
            MainThreadPoster.postDelayed(new RetryLoadRunnable(this), 300);
        }
        
    }
}
