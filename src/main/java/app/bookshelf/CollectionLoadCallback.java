/*
 * Applies the merged listen-page response to the VelveNor fragment. It reveals the pager, stores
 * the voice model list in the fragment and in ModelCacheStore, picks the selected model and fills
 * the pager adapter with the collection list. View changes are posted through MainThreadPoster,
 * while model state is set directly in onNext. On a load error it shows the error view, or loads
 * default voice models, only for parts that are still empty.
 */
package app.bookshelf;

import android.view.View;

import app.net.http.ErrorMsg;
import app.state.ErrorState;
import app.network.ErrorObserver;
import app.velvenor.ModelCacheStore;
import app.thread.MainThreadPoster;
import app.util.CollectionUtil;

import com.zenvivo.velvenor.entity.collection.CollectionModel;
import com.zenvivo.velvenor.entity.collection.ListenPageMergeData;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback of collection loading
 */
public class CollectionLoadCallback extends ErrorObserver<ListenPageMergeData> {

    public final VelveNorFragment velveNor;
    

    public CollectionLoadCallback(VelveNorFragment velveNor) {
        this.velveNor = velveNor;
    }

    /**
     * The pager is made visible and the error layout hidden before the null check, so this happens
     * even when the response is null.
     */
    @Override
    public void onNext(ListenPageMergeData listenPageMergeData) {
        // 显示内容，隐藏加载视图
        MainThreadPoster.post(() -> {
            velveNor.getBinding().viewPager.setVisibility(View.VISIBLE);
            velveNor.getBinding().errorLayout.setVisibility(View.GONE);
        });

        if (listenPageMergeData != null) {
            // 加载播音员信息
            List<VoiceModelInfo> list = listenPageMergeData.voiceModelInfos;
            // 更新播音员信息
            velveNor.setVoiceModelList(list);
            ModelCacheStore.getInstance().saveVoiceModels(list);
            // 设置选中播音员信息
            if (CollectionUtil.isNotEmpty(list)) {
                String selectedCode = ModelCacheStore.getInstance().getSelectedModelCode();
                // Falls back to the first model when no item's model_code matches the cached
                // selected code.
                VoiceModelInfo model = list.get(0);
                for (VoiceModelInfo item : list) {
                    if (selectedCode.equals(item.model_code)) {
                        model = item;
                        break;
                    }
                }
                velveNor.setSelectedVoiceModel(model);
                // Flags the chosen model as selected before the list is passed to
                // invokeUpdateSelectedState.
                velveNor.getSelectedVoiceModel().isSelect = true;
                velveNor.invokeUpdateSelectedState(list);
                MainThreadPoster.post(() -> velveNor.getVoiceModelView().setModels(list, selected -> velveNor.onModelSelected(selected), false));
            }

            // 合集数据
            CollectionModel collectionModel = listenPageMergeData.collectionModel;
            if (collectionModel != null && CollectionUtil.isNotEmpty(collectionModel.list)) {
                velveNor.invokeParseVoiceFlags(collectionModel.list);
                ModelCacheStore.getInstance().saveCollections(collectionModel.list);
                velveNor.invokeUpdateCollectionModel(collectionModel);
                // Inserts a second reference to the first collection at index 0. For a list [A, B,
                // C] this gives [A, A, B, C], and the pager is later set to index 1, the original
                // A.
                velveNor.getCollectionModel().list.add(0, velveNor.getCollectionModel().list.get(0));

                MainThreadPoster.post(() -> {
                    // The offscreen limit equals the full list size, 4 in that example, so pages
                    // are kept beyond the visible one.
                    velveNor.getBinding().viewPager.setOffscreenPageLimit(velveNor.getCollectionModel().list.size());
                    velveNor.getAdapter().updateData(velveNor.getCollectionModel().list, velveNor.getSelectedVoiceModel());
                    velveNor.getBinding().viewPager.setCurrentItem(1);
                    velveNor.showSlideGuide(velveNor.getContext());
                });
                // 下载音色的早晚安结束语
                EventBus.getDefault().post(new ErrorState());
            }
        }
    }

    @Override
    public void logError(ErrorMsg error) {
        super.logError(error);
        // The error view is shown only when no collections are loaded, so an earlier successful
        // load stays on screen.
        if (velveNor.getCollectionModel() == null || CollectionUtil.isEmpty(velveNor.getCollectionModel().list)) {
            MainThreadPoster.post(() -> velveNor.invokeShowErrorView());
        }
        if (CollectionUtil.isEmpty(velveNor.getVoiceModelList())) {
            MainThreadPoster.post(() -> velveNor.invokeLoadDefaultVoiceModels());
        }
    }
}
