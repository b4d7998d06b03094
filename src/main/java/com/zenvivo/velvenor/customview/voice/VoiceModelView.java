/*
 * Shows voice models in a horizontal RecyclerView inside a LinearLayout. After inflation it finds
 * the list and builds the adapter. setModels then sizes the list to the screen and passes the
 * models to the adapter. A tap comes back through onItemClick, which marks that model as selected,
 * redraws the list and notifies the listener. Model objects are changed in place, both for
 * selection and for download progress. setModels and updateDownloadInfo use recyclerView and
 * adapter without null checks, so onFinishInflate must have run first.
 */
package com.zenvivo.velvenor.customview.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screen.ScreenUtils;
import app.util.CollectionUtil;
import app.voicemodel.VoiceModelAdapter;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.ArrayList;
import java.util.List;

public class VoiceModelView extends LinearLayout implements VoiceModelAdapter.ItemClickCallback {

    public Context mContext;

    public RecyclerView recyclerView;

    /**
     * Starts as an empty list so that the adapter built during inflation gets a non-null list.
     * setModels replaces this reference.
     */
    public List<? extends VoiceModelInfo> modelList = new ArrayList<>();

    public VoiceModelAdapter adapter;

    public SpaceItemDecoration itemDecoration;

    /**
     * When true, taps are ignored: the selection does not change and the listener is not called.
     */
    public boolean selectDisabled;

    public OnModelSelectListener listener;

    public VoiceModelView(Context context) {
        super(context);
        this.mContext = context;
    }

    public VoiceModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public VoiceModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * A null list is ignored, and the previous models, listener and flag stay in place. The layout
     * is adjusted before the adapter gets the list, so the spacing matches the new count.
     */
    public void setModels(List<? extends VoiceModelInfo> modelList, OnModelSelectListener listener, boolean selectDisabled) {
        if(modelList == null) {
            return;
        }
        this.selectDisabled = selectDisabled;
        this.listener = listener;
        this.modelList = modelList;
        adjustItemLayout(this.modelList.size());
        adapter.setVoiceModels((List) this.modelList);
    }

    /**
     * Only OffLinePlayModelInfo updates are applied. Every entry in modelList is cast to that
     * type, so the list must hold nothing else. Each entry whose model_code matches, duplicates
     * included, gets the progress, downloaded flag and path copied onto it.
     */
    public void updateDownloadInfo(VoiceModelInfo modelInfo) {
        if(modelInfo instanceof OffLinePlayModelInfo) {
            if(CollectionUtil.isEmpty(modelList)) {
                return;
            }

            for (int i = 0; i < modelList.size(); i++) {
                OffLinePlayModelInfo offLinePlayModelInfo = (OffLinePlayModelInfo) modelList.get(i);
                if(offLinePlayModelInfo.model_code.equals(modelInfo.model_code)) {
                    offLinePlayModelInfo.downloadProcess = ((OffLinePlayModelInfo) modelInfo).downloadProcess;
                    offLinePlayModelInfo.isDownloadModelFile = ((OffLinePlayModelInfo) modelInfo).isDownloadModelFile;
                    offLinePlayModelInfo.offlineModePath = ((OffLinePlayModelInfo) modelInfo).offlineModePath;
                }
            }

            adapter.updateModel(modelInfo);
        }
    }

    /**
     * Does nothing if called before inflation, because adapter is still null at that point.
     */
    public void setItemStyle(int unselectedColor, int selectedColor,int selectedIcon) {
        if(this.adapter != null) {
            this.adapter.setUnselectedColor(unselectedColor);
            this.adapter.setSelectedColor(selectedColor);
            this.adapter.setSelectedIcon(selectedIcon);
        }
    }

    // 根据屏幕宽度计算列表的宽度、对齐方式以及条目间距
    public final void adjustItemLayout(int itemCount) {
        LayoutParams params = (LayoutParams) recyclerView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int sideMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.x52);
        int itemTotalWidth = itemCount * mContext.getResources().getDimensionPixelOffset(R.dimen.x160);
        int minItemSpace = mContext.getResources().getDimensionPixelOffset(R.dimen.x18);
        // Taken when there is at least one item and the items plus both side margins fit on the
        // screen. Example: screen 1000, margins 50, item width 150, minimum space 20, four items.
        // The free room is 1000 - 100 - 600 = 300, so itemSpace = 75.
        if(itemCount > 0 && screenWidth >= sideMargin + sideMargin + itemTotalWidth) {
            int itemSpace = (screenWidth - sideMargin - sideMargin - itemTotalWidth) / itemCount;
            if(itemSpace < minItemSpace) {
                itemSpace = minItemSpace;
            }
            params.setMargins(sideMargin, 0, sideMargin, 0);
            // itemSpace is the free room divided by itemCount, rounded down, so this test fails
            // only when itemSpace was raised to minItemSpace. Example: six items leave 0 free, the
            // space becomes 20, and 100 + 900 + 120 > 1000. The list then fills the width and
            // starts at the left.
            if(screenWidth >= sideMargin + sideMargin + itemTotalWidth + (itemCount * itemSpace)) {
                params.width = LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                params.width = LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.LEFT;
            }
            // RecyclerView adds up the offsets of every attached decoration. Removing the old
            // decoration first stops repeated calls from widening the gaps.
            if(itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            List<SpaceItemDecoration.DecorationType> decorationTypes = new ArrayList<>();
            decorationTypes.add(SpaceItemDecoration.DecorationType.RIGHT);
            decorationTypes.add(SpaceItemDecoration.DecorationType.LEFT);
            // Half the spacing goes on each side. Integer division applies: 75 / 2 = 37, so
            // neighbours end up 74 apart.
            itemDecoration = new SpaceItemDecoration(itemSpace/2, decorationTypes);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            params.setMargins(sideMargin, 0, sideMargin, 0);
            params.width = LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.LEFT;
            if(itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            List<SpaceItemDecoration.DecorationType> decorationTypes = new ArrayList<>();
            decorationTypes.add(SpaceItemDecoration.DecorationType.RIGHT);
            decorationTypes.add(SpaceItemDecoration.DecorationType.LEFT);
            itemDecoration = new SpaceItemDecoration(minItemSpace/2, decorationTypes);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutParams(params);
    }

    /**
     * Marks every entry with the same model_code as selected and clears all the others.
     * modelInfo.model_code must not be null.
     */
    private void setVoiceModelSelectStatus(VoiceModelInfo modelInfo) {
        if (CollectionUtil.isEmpty(modelList))
            return;
        for (VoiceModelInfo voiceModel : modelList) {
            if (modelInfo.model_code.equals(voiceModel.model_code)) {
                voiceModel.isSelect = true;
            } else {
                voiceModel.isSelect = false;
            }
        }
    }

    /**
     * Requires a child with id rv_model_list in the inflated layout.
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_model_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapter = new VoiceModelAdapter(mContext, (List) modelList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, VoiceModelInfo modelInfo, int pos) {
        if(selectDisabled) {
            return;
        }
        // The whole list is redrawn because both the old and the new selection may change.
        setVoiceModelSelectStatus(modelInfo);
        adapter.notifyDataSetChanged();

        if(listener != null) {
            listener.onModelSelected(modelInfo);
        }
    }

    @Override
    public void onFinishInflate() {
        // Child views exist only once inflation has finished, so the list is set up here.
        super.onFinishInflate();
        initRecyclerView();
    }

    public interface OnModelSelectListener{
        void onModelSelected(VoiceModelInfo model);
    }
}
