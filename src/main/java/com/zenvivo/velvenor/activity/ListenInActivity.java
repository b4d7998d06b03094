/*
 * Runs a paging screen of collected items that can be played in a chosen voice model. It first
 * shows the collections and voice models cached in ListenDataManager, then fetches fresh ones over
 * the network and hands the combined result to ListenPageDataObserver. The fields
 * selectedVoiceModel, voiceModelInfos and collectionInfos are shared by the setup, voice-switch,
 * event and download methods. A one-time permission prompt and a one-time slide guide are each
 * gated by a boolean kept in SpStorage. On destroy, the download service, player and TTS pool are
 * shut down.
 */
package com.zenvivo.velvenor.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.module.common.storage.SpStorage;
import app.module.common.util.CollectionUtils;
import app.module.common.util.StringUtils;
import app.module.common.widget.dialog.CommonDialog;
import app.module.core.event.BaseEvent;
import app.module.core.util.ScreenUtils;
import app.module.listen.activity.EmptyViewClickListener;
import app.module.listen.activity.ListenPageDataObserver;
import app.module.listen.activity.PermissionDialogCallback;
import app.module.listen.activity.SlideGuideCloseListener;
import app.module.listen.adapter.pager.ListenPagerAdapter;
import app.module.listen.api.CollectionApi;
import app.module.listen.api.VoiceModelApi;
import app.module.listen.databinding.ActivityListenInBinding;
import app.module.listen.event.DownloadVoiceEvent;
import app.module.listen.event.RefreshListenDataEvent;
import app.module.listen.event.VoiceModelChangeEvent;
import app.module.listen.file.FileDirManager;
import app.module.listen.manager.ListenDataManager;
import app.module.listen.manager.TtsPoolManager;
import app.module.listen.permission.PermissionGroups;
import app.module.listen.permission.PermissionTipDialog;
import app.module.listen.permission.PermissionUtils;
import app.module.listen.player.PlayerManager;
import app.module.network.client.ApiClient;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvivo.base.mvvm.view.BaseActivity;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.voice.VoiceModelView;
import com.zenvivo.velvenor.download.DownLoadService;
import com.zenvivo.velvenor.entity.collection.CollectionInfo;
import com.zenvivo.velvenor.entity.collection.InformationInfo;
import com.zenvivo.velvenor.entity.collection.InformationUrlInfo;
import com.zenvivo.velvenor.entity.collection.ListenPageMergeData;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出门听听 展示所有收藏内容的播放页面
 */
public class ListenInActivity extends BaseActivity implements VoiceModelView.OnVoiceModelSelectListener {

    public ActivityListenInBinding binding;
    public ListenPagerAdapter pagerAdapter;

    /**
     * Must be non-null before onVoiceModelSelected or markSelectedVoiceModel run, because both
     * dereference its model_code.
     */
    public VoiceModelInfo selectedVoiceModel;
    public VoiceModelView voiceModelView;
    public List<VoiceModelInfo> voiceModelInfos;
    /**
     * This is the list that DownloadVoiceEvent downloads from and that showSlideGuide tests for
     * emptiness, so replacing it changes what both of them see.
     */
    public List<CollectionInfo> collectionInfos;

    //在申请权限流程中，未获得权限时添加标记，此时初始化数据后不直接弹出滑动引导
    public boolean permissionDenied = false;

    @Override
    public boolean initDataBinding() {
        binding = DataBindingUtil.setContentView(this, 2131361821);
        return true;
    }

    @Override
    public void initConfig() {
        super.initConfig();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Cached data is shown before the network request in loadListenPageData, so the page is
        // filled even if that request is slow or fails.
        initData();
        loadListenPageData();

        //首次进入且未获得权限时，弹出申请手机信息和存储权限的提示框
        requestPermission();
    }

    /**
     * 初始化控件及相关数据
     */
    @Override
    public void initView() {
        super.initView();
        pagerAdapter = new ListenPagerAdapter(getSupportFragmentManager());

        // setOffscreenPageLimit(1) keeps one page on each side of the current one alive, so
        // neighbouring fragments exist while the user swipes.
        binding.viewPager.setPageMargin((int) this.getResources().getDimension(2131099933));
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(pagerAdapter);

        //音色切换菜单
        voiceModelView = binding.layoutContent.findViewById(R.id.mvModelMenu);
    }

    /**
     * 初始化界面数据，调用接口之前，展示最近请求成功返回的数据
     */
    public final void initData() {
        // initData uses pagerAdapter and voiceModelView, which initView creates, so initView must
        // have run before this.
        List<VoiceModelInfo> modelInfoList = ListenDataManager.getInstance().getVoiceModelList();
        List<CollectionInfo> collectionInfos = ListenDataManager.getInstance().getCollectionList();
        this.voiceModelInfos = modelInfoList;
        this.collectionInfos = collectionInfos;

        //初始化音色列表
        if (CollectionUtils.isNotEmpty(modelInfoList)) {
            String selectedVoiceName = ListenDataManager.getInstance().getSelectedModelCode();
            // Falls back to the first model when no model_code matches the stored code, so one
            // model is always selected when the list is not empty.
            VoiceModelInfo tempVoiceModelInfo = modelInfoList.get(0);

            for (VoiceModelInfo voiceModelInfo : modelInfoList) {
                if (selectedVoiceName.equals(voiceModelInfo.model_code)) {
                    tempVoiceModelInfo = voiceModelInfo;
                    break;
                }
            }

            //记录当前选中的音色实体
            this.selectedVoiceModel = tempVoiceModelInfo;
            // markSelectedVoiceModel then clears isSelect on every other entry and sets it on all
            // entries that share this model_code.
            selectedVoiceModel.isSelect = true;

            markSelectedVoiceModel(modelInfoList);
            voiceModelView.setVoiceModelList(modelInfoList, selectedVoiceModel, this::onVoiceModelSelected, false);

            if (!permissionDenied) {
                //首次进入应用引导用户左右滑动的弹框
                showSlideGuide(this);
            }
        }

        //初始化收藏资讯列表
        if (CollectionUtils.isNotEmpty(collectionInfos)) {
            // Inserts a copy of the first collection at index 0 and opens the pager at index 1.
            // For a list [A, B], the pager gets [A, A, B] and starts on the original A.
            collectionInfos.add(0, collectionInfos.get(0));
            pagerAdapter.setData(collectionInfos, selectedVoiceModel);
            binding.viewPager.setCurrentItem(1);
        }
    }

    /**
     * 请求出门听听 首页所有数据，包括收藏的内容资讯和音色列表
     */
    public final void loadListenPageData() {
        // zip emits only once both requests have responded, pairing their data into one
        // ListenPageMergeData. If either request fails, the observer gets an error and no merged
        // data.
        Observable.zip(ApiClient.getInstance().create(CollectionApi.class).getCollectionList(),
                ApiClient.getInstance().create(VoiceModelApi.class).getVoiceModelList(),
                (collectionInfoCommonResponse, voiceModelListInfoCommonResponse) -> {

                    ListenPageMergeData listenPageMergeData = new ListenPageMergeData();
                    listenPageMergeData.collectionInfoList = collectionInfoCommonResponse.data;
                    listenPageMergeData.voiceModelInfos = voiceModelListInfoCommonResponse.data;
                    // Network calls run on the io scheduler and the observer runs on the main
                    // thread, so it may touch views.
                    return listenPageMergeData;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ListenPageDataObserver(this));
    }

    public final void showEmptyState() {
        binding.viewPager.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.VISIBLE);
        // The empty layout replaces the pager, and its button hands control to
        // EmptyViewClickListener.
        binding.layoutEmpty.findViewById(R.id.btnCollection).setOnClickListener(new EmptyViewClickListener(this));
    }

    /**
     * 显示默认的音色列表
     */

    public final void showDefaultVoiceModelList() {
        List<VoiceModelInfo> voiceModelInfos = new ArrayList<>();
        // Four placeholder models with empty codes are used, with only the first flagged as
        // selected.
        voiceModelInfos.add(new VoiceModelInfo("", "", "", "主播小玲", true));
        voiceModelInfos.add(new VoiceModelInfo("", "", "", "主播七叔", false));
        voiceModelInfos.add(new VoiceModelInfo("", "", "", "主播珊珊", false));
        voiceModelInfos.add(new VoiceModelInfo("", "", "", "主播小蓉", false));

        voiceModelView.setVoiceModelList(voiceModelInfos, selectedVoiceModel, this::onVoiceModelSelected, true);
    }

    public void showSlideGuide(Context context) {
        //先判断之前是否已经展示过，然后弹框
        boolean hasShown = SpStorage.getInstance().getBoolean("listen_page_slide_guide", false);
        // The stored flag makes the guide appear at most once for as long as it stays true.
        if (hasShown) return;

        // Returning before the flag is written means an empty collection list does not use up the
        // one-time guide; it can still appear on a later call.
        if (CollectionUtils.isEmpty(collectionInfos)) return;

        //标示当前已经展示过弹框
        SpStorage.getInstance().putBoolean("listen_page_slide_guide", true);

        // The flag is saved before the dialog is shown, so closing it by any means, including a
        // touch outside it, still counts as shown.
        CommonDialog dialog = CommonDialog.create(context, 2131361828);
        dialog.findView(R.id.btnClose).setOnClickListener(new SlideGuideCloseListener(this, dialog));
        dialog.setDimEnabled(false);
        //点击其他地方也是关闭弹框
        dialog.setCanceledOnTouchOutside(true);

        //设置弹框显示位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog is pinned to the top and pushed down by 30% of the screen height. For
        // example, a 2000 px screen gives an offset of 600 px.
        int top = (int) (ScreenUtils.getScreenHeight(context) * 0.3);
        wlp.y = top;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * 处理eventbus 响应事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(BaseEvent baseEvent) {
        // Being sticky, this also receives the most recent event of each type posted before
        // registration. BaseEvent subclasses other than these two are ignored.
        if (baseEvent instanceof DownloadVoiceEvent) {
            //下载收藏资讯的音频文件
            downloadVoiceFiles(collectionInfos);
        } else if (baseEvent instanceof RefreshListenDataEvent) {
            // Refresh refetches both the collections and the voice models together.
            loadListenPageData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭下载服务
        DownLoadService.getInstance().stopSelf();
        // The player release is given this activity; the TTS pool release takes no arguments.
        PlayerManager.getInstance().release(this);
        TtsPoolManager.getInstance().release();
    }

    @Override
    public void onBackPressed() {

    }


    /**
     * 针对读取手机信息和存储信息的权限申请
     */
    public final void requestPermission() {
        // Only the first call ever checks permissions. Every later call skips the check,
        // initialises the file directories and tries the slide guide directly.
        boolean permissionList = SpStorage.getInstance().getBoolean("request_permission_list", false);
        if (permissionList) {
            //初始化文件目录
            FileDirManager.getInstance().init(this);
            showSlideGuide(this);
            return;
        } else {
            // The flag is set before the check, so the tip dialog is offered at most once even if
            // the user refuses.
            SpStorage.getInstance().putBoolean("request_permission_list", true);
        }

        if (PermissionUtils.hasPermissions(this, PermissionGroups.PHONE_AND_STORAGE)) {
            FileDirManager.getInstance().init(this);
            showSlideGuide(this);
        } else {
            // Records the refusal; initData reads this flag and then does not show the slide
            // guide.
            permissionDenied = true;

            PermissionTipDialog.show(this, "“出门听听”想访问您的手机信息和存储", "出门听听想要获取您的手机信息（MAC地址、IMEI号等）和存储权限，用于提供个性化语音服务", new PermissionDialogCallback(this));
        }
    }


    /**
     * 切换音色后的回调，通知音色变更并保存当前选中的音色
     */
    @Override
    public void onVoiceModelSelected(VoiceModelInfo voiceModelInfo) {
        // Selecting the current model again does nothing, so no change event is posted and nothing
        // is saved.
        if (this.selectedVoiceModel.model_code.equals(voiceModelInfo.model_code)) return;
        this.selectedVoiceModel = voiceModelInfo;

        // Listeners are notified first, then the choice is saved under "select_model_code".
        EventBus.getDefault().post(new VoiceModelChangeEvent(selectedVoiceModel));
        SpStorage.getInstance().encode("select_model_code", selectedVoiceModel.model_code);
    }

    /**
     * 根据当前选中的音色更新音色列表的选中状态
     */
    public final void markSelectedVoiceModel(List<VoiceModelInfo> voiceModelInfos) {
        if (CollectionUtils.isEmpty(voiceModelInfos)) return;

        for (VoiceModelInfo voiceModelInfo : voiceModelInfos) {
            // Comparison is by model_code alone, so entries with equal codes end up with the same
            // isSelect value.
            if (selectedVoiceModel.model_code.equals(voiceModelInfo.model_code)) {
                voiceModelInfo.isSelect = true;
            } else {
                voiceModelInfo.isSelect = false;
            }
        }
    }

    /**
     * 传入collectionInfos, 批量下载收藏资讯中已标记的音频文件
     */
    public final void downloadVoiceFiles(List<CollectionInfo> collectionInfos) {
        if (CollectionUtils.isEmpty(collectionInfos)) return;

        for (CollectionInfo collectionInfo : collectionInfos) {
            // Collections with no talk_info are skipped. Inside them, null items, items without an
            // id and items with an empty voiceFlagList are skipped too.
            if (CollectionUtils.isEmpty(collectionInfo.talk_info)) continue;

            for (InformationInfo informationInfo : collectionInfo.talk_info) {
                if (null == informationInfo || StringUtils.isEmpty(informationInfo.talk_info_id) || CollectionUtils.isEmpty(informationInfo.voiceFlagList)) {
                    continue;
                }

                for (InformationUrlInfo.VoiceModelUrl voiceModelUrl : informationInfo.voiceFlagList) {
                    // One download is started for each flagged entry. For example, two collections
                    // with three items each, and two flagged voices per item, start twelve
                    // downloads.
                    if (voiceModelUrl.flag) {
                        DownLoadService.getInstance().download(voiceModelUrl.model_code, informationInfo.talk_info_id, voiceModelUrl.url);
                    }
                }
            }
        }
    }

    /**
     * 解析收藏资讯中的voice_flag_list，转换成音色地址列表并回写到对应资讯的voiceFlagList
     */
    public final void parseVoiceFlagList(List<CollectionInfo> collectionInfoList) {
        for (CollectionInfo collectionInfo : collectionInfoList) {
            // Null collections and null or empty talk_info lists are skipped, and items with no
            // voice_flag_list keep their current voiceFlagList.
            if (null == collectionInfo || CollectionUtils.isEmpty(collectionInfo.talk_info))
                continue;

            for (InformationInfo informationInfo : collectionInfo.talk_info) {
                if (null == informationInfo || null == informationInfo.voice_flag_list) continue;

                try {
                    //解析对应的音色信息
                    Gson gson = new Gson();
                    JsonObject jsonObject = new JsonObject();
                    // The raw value is wrapped under the same key so Gson can bind it to
                    // InformationUrlInfo's field, which then exposes it as a map keyed by model
                    // code.
                    jsonObject.add("voice_flag_list", informationInfo.voice_flag_list);

                    InformationUrlInfo flagListInfo = gson.fromJson(jsonObject, InformationUrlInfo.class);
                    Map<String, InformationUrlInfo.VoiceModelUrl> voiceModelUrlMap = flagListInfo.getVoiceModelUrlMap();

                    List<InformationUrlInfo.VoiceModelUrl> voiceModelUrlList = new ArrayList<>();

                    // Each map key becomes the entry's model_code, and flag, url and voice_time
                    // are copied from the map value. The list follows the map's key order.
                    for (String modelCode : voiceModelUrlMap.keySet()) {
                        voiceModelUrlList.add(new InformationUrlInfo.VoiceModelUrl(
                                voiceModelUrlMap.get(modelCode).flag,
                                modelCode,
                                voiceModelUrlMap.get(modelCode).url,
                                voiceModelUrlMap.get(modelCode).voice_time));
                    }

                    informationInfo.voiceFlagList = voiceModelUrlList;
                } catch (Exception e) {
                    // A failure is caught per item, so one malformed entry leaves that item's
                    // voiceFlagList as it was and the loop continues with the rest.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

}
