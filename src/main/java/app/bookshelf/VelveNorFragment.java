/*
 * Home tab screen that pairs a horizontally stretchable pager of collections with a strip of
 * selectable voice models. Sticky state events drive loading: an idle state shows cached models
 * and collections first and then fetches both lists together, a cancel state refetches, and an
 * error state downloads each model's voice clips. Pulling past the pager's end, or nearing its
 * last pages, requests the next page, using the last collection's talk_set_id as the cursor;
 * updateCollectionModel merges that page in and keeps the playback flags. Choosing a voice updates
 * the adapter, posts a VoiceModelHolder and stores the model code.
 */
package app.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.zenvivo.recorder.modules.debug.DebugActivity;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.stretch.StretchPager;
import com.zenvivo.velvenor.customview.voice.VoiceModelView;
import com.zenvivo.velvenor.download.DownLoadService;
import com.zenvivo.velvenor.entity.collection.CollectionInfo;
import com.zenvivo.velvenor.entity.collection.CollectionModel;
import com.zenvivo.velvenor.entity.collection.InformationInfo;
import com.zenvivo.velvenor.entity.collection.InformationUrlInfo;
import com.zenvivo.velvenor.entity.collection.ListenPageMergeData;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import app.analytics.Analytics;
import app.api.CollectionApi;
import app.api.VoiceModelApi;
import app.collection.pager.CollectionPagerAdapter;
import app.databinding2.StretchPagerBinding;
import app.dialog.CommonDialog;
import app.network.EnvironmentConfig;
import app.network.RetrofitClient;
import app.playback.drag.DragListener;
import app.screen.ScreenUtils;
import app.screen.log.AppLog;
import app.state.CancelState;
import app.state.ErrorState;
import app.state.IdleState;
import app.state.VoiceModelHolder;
import app.storage.KvStore;
import app.velvenor.ModelCacheStore;
import app.thread.MainThreadBase;
import app.thread.MainThreadPoster;
import app.thread.fragment.BaseFragment;
import app.update.FileUtils;
import app.update.QQUtils;
import app.util.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 听点页面--tab首页
 */

public class VelveNorFragment extends BaseFragment implements VoiceModelView.OnModelSelectListener, DragListener, ViewPager.OnPageChangeListener {
    public static final String TAG = "X";

    /**
     * Set in createContentView; initView and every later view access depend on that order.
     */
    public StretchPagerBinding binding;

    /**
     * Right-pull distance in pixels past which the pull icon starts rotating: 20 dp rounded, so a
     * density of 3 gives 60.5, truncated to 60.
     */
    public static final int SCROLL_THRESHOLD = (int) (Resources.getSystem().getDisplayMetrics().density * 20 + 0.5);

    public CollectionPagerAdapter adapter = null;

    /**
     * These three fields are volatile because loadCachedData writes them inside the ThreadUtil
     * task, while click and pager handlers read them on the main thread.
     */
    public volatile CollectionModel collectionModel = null;

    public volatile List<VoiceModelInfo> voiceModelList = null;

    public volatile VoiceModelInfo selectedVoiceModel = null;

    public VoiceModelView voiceModelView = null;

    public Animation rotateAnimation = null;

    /**
     * 0 while a right pull stays within SCROLL_THRESHOLD and 1 beyond it; onRelease resets it to
     * 0.
     */
    public int scrollState = 0; //拉伸状态
    /**
     * Pull indicator placed at the pager's right edge; its ivPull image is the one that carries
     * rotateAnimation.
     */
    public View guideView;

    public List getVoiceModelList() {
        return voiceModelList;
    }

    public VoiceModelInfo getSelectedVoiceModel() {
        return selectedVoiceModel;
    }

    public VoiceModelView getVoiceModelView() {
        return voiceModelView;
    }

    public CollectionModel getCollectionModel() {
        return collectionModel;
    }

    public void invokeLoadDefaultVoiceModels() {
        loadDefaultVoiceModels();
    }

    public void invokeShowErrorView() {
        showErrorView();
    }

    public StretchPagerBinding getBinding() {
        return binding;
    }

    public CollectionPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The setters return the value they store, so a caller can assign it and use it in one
     * expression.
     */
    public List setVoiceModelList(List list) {
        voiceModelList = list;
        return list;
    }

    public void invokeUpdateSelectedState(List list) {
        updateSelectedState(list);
    }

    public void invokeParseVoiceFlags(List list) {
        parseVoiceFlags(list);
    }

    public VoiceModelInfo setSelectedVoiceModel(VoiceModelInfo voiceModelInfo) {
        selectedVoiceModel = voiceModelInfo;
        return voiceModelInfo;
    }

    public CollectionModel setCollectionModel(CollectionModel collectionModel) {
        this.collectionModel = collectionModel;
        return collectionModel;
    }

    public void invokeUpdateCollectionModel(CollectionModel collectionModel) {
        updateCollectionModel(collectionModel);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return "VelveNorFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; binding must be set before initView reads views from it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_listen_in, container, false);
        return binding.getRoot();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // 设定音色
        voiceModelView = binding.voiceModelLayout.findViewById(R.id.mViewModel);

        // 设定指示
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_rotate);
        // A 1200 ms linear rotation gives the pull icon an even spin, whatever timing the resource
        // declares.
        rotateAnimation.setDuration(1200);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Inflated with no parent because the pager takes it as its right-side refresh view just
        // below.
        guideView = LayoutInflater.from(getContext()).inflate(R.layout.view_stretch_pull_guide, null);
        adapter = new CollectionPagerAdapter(getChildFragmentManager());
        binding.viewPager.setRefreshView(null, guideView);
        binding.viewPager.setStretchModel(StretchPager.STRETCH_RIGHT);
        binding.viewPager.setPageMargin((int) getResources().getDimension(R.dimen.d12));
        // Starts at one off-screen page; loadCachedData later raises this to the cached page
        // count.
        binding.viewPager.setOffscreenPageLimit(1);

        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setOnStretchListener(this);

        binding.viewPager.addOnPageChangeListener(this);

        // Must run after voiceModelView is assigned, because it resizes that view.
        adjustLayoutHeights();
    }

    @Override
    public void loadData() {
        super.loadData();
        getContext().startService(new Intent(getContext(), DownLoadService.class));
        // 埋点 听点页面
        Analytics.INSTANCE.trackPage("cmtt_shouye");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A sticky subscriber also receives the latest sticky MainThreadBase when it registers, so a
     * state posted earlier still starts loading.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(MainThreadBase base) {
        // An error state only downloads voice clips, and only once some collection is loaded.
        if (base instanceof ErrorState) {
            if (collectionModel != null && CollectionUtil.isNotEmpty(collectionModel.list)) {
                downloadVoiceFiles(); //下载相关语音文件
            }
        } else if (base instanceof CancelState) {
            // A cancel state refetches from the network without reading the cache.
            refreshData();
        } else if (base instanceof IdleState) {
            // The cache is read before the refresh starts, so cached content appears first; both
            // run in a task handed to ThreadUtil, and their UI work is posted back through
            // MainThreadPoster.
            ThreadUtil.INST.excute(() -> {
                loadCachedData(); //加载缓存
                refreshData(); //刷新数据
            });
        }
    }

    /**
     * Installs the cached models and collections as the current state and posts the view updates
     * to the main thread. The cached model gets a count of Integer.MAX_VALUE, so onRangeChanged
     * keeps asking for more pages until a real count is stored.
     */
    public final void loadCachedData() {
        long time = System.currentTimeMillis();
        List<VoiceModelInfo> cacheVoiceModel = ModelCacheStore.getInstance().loadVoiceModels();
        AppLog.debug(TAG, "getCacheVoiceModel cost time=" + (System.currentTimeMillis() - time));
        List<CollectionInfo> cacheCollection = ModelCacheStore.getInstance().loadCollections();
        // Both timings measure from the same start, so the second value includes the first load.
        AppLog.debug(TAG, "getCacheCollection cost time=" + (System.currentTimeMillis() - time));

        voiceModelList = cacheVoiceModel;
        collectionModel = new CollectionModel(Integer.MAX_VALUE, cacheCollection);

        // The selected model is the cached one whose model_code equals the stored code, or index 0
        // when none matches.
        if (CollectionUtil.isNotEmpty(cacheVoiceModel)) {
            String selectedModelCode = ModelCacheStore.getInstance().getSelectedModelCode();
            VoiceModelInfo modelInfo = cacheVoiceModel.get(0);

            for (VoiceModelInfo current : cacheVoiceModel) {
                if (selectedModelCode.equals(current.model_code)) {
                    modelInfo = current;
                    break;
                }
            }
            selectedVoiceModel = modelInfo;
            // Marks the chosen model; updateSelectedState then clears isSelect on every other
            // entry.
            selectedVoiceModel.isSelect = true;
            updateSelectedState(cacheVoiceModel);

            MainThreadPoster.post(() -> {
                voiceModelView.setModels(cacheVoiceModel, this, false);
                showSlideGuide(getContext());
            });
        }

        if (CollectionUtil.isNotEmpty(cacheCollection)) {
            // Duplicates the first collection at index 0 so the real pages start at position 1,
            // which setCurrentItem(1) shows and onPageSelected treats as home; for example, [A, B]
            // becomes [A, A, B].
            cacheCollection.add(0, cacheCollection.get(0)); //多加一页
            MainThreadPoster.post(() -> {
                // With 3 pages the limit becomes 3, so every page stays created.
                binding.viewPager.setOffscreenPageLimit(cacheCollection.size());
                adapter.updateData(cacheCollection, selectedVoiceModel);
                binding.viewPager.setCurrentItem(1);
            });
        }
    }

    /**
     * Requests the first collection page (empty cursor) and the voice model list at the same time.
     * zip emits one ListenPageMergeData only after both respond, and an error from either request
     * ends the stream. Both subscribing and delivery use the io scheduler, so
     * CollectionLoadCallback is invoked off the main thread.
     */
    public final void refreshData() {
        Observable.zip(RetrofitClient.getInstance().create(CollectionApi.class).getCollections(buildRequestBody("")),
                RetrofitClient.getInstance().create(VoiceModelApi.class).getVoiceModels(),
                (collectionData, voiceModelData) -> {
                    ListenPageMergeData listenPageMergeData = new ListenPageMergeData();
                    listenPageMergeData.collectionModel = collectionData.data;
                    listenPageMergeData.voiceModelInfos = voiceModelData.data;
                    return listenPageMergeData;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CollectionLoadCallback(this));
    }

    /**
     * Asks for the page after the last loaded collection, using its talk_set_id as the cursor, or
     * for the first page when nothing is loaded. The result reaches CollectionPageCallback on the
     * main thread together with loadMore.
     */
    public final void loadCollection(boolean loadMore) {
        String cursor = "";
        if (collectionModel != null && CollectionUtil.isNotEmpty(collectionModel.list)) {
            cursor = collectionModel.list.get(collectionModel.list.size() - 1).talk_set_id;
        }
        RetrofitClient.getInstance().create(CollectionApi.class).getCollections(buildRequestBody(cursor))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CollectionPageCallback(this, loadMore));
    }

    /**
     * Null clears the current model, and an empty current list is replaced outright. Otherwise
     * count and list are copied into the existing object, so holders of that object see the new
     * data.
     */
    public final void updateCollectionModel(CollectionModel collectionModel) {
        if (collectionModel == null) {
            this.collectionModel = null;
            return;
        }
        if (this.collectionModel == null || CollectionUtil.isEmpty(this.collectionModel.list)) {
            this.collectionModel = collectionModel;
            return;
        }

        this.collectionModel.count = collectionModel.count;
        // An empty new list simply replaces the old one, since there are no flags to carry over.
        if (CollectionUtil.isEmpty(collectionModel.list)) {
            this.collectionModel.list = collectionModel.list;
            return;
        }

        // From each old collection, only the first item flagged isPlayingInformation is collected.
        List<InformationInfo> playingInfoList = new ArrayList<>();
        for (CollectionInfo collectionInfo : this.collectionModel.list) {
            List<InformationInfo> talkInfoList = collectionInfo.talk_info;
            if (talkInfoList == null) {
                continue;
            }
            for (InformationInfo information : talkInfoList) {
                if (information.isPlayingInformation) {
                    playingInfoList.add(information);
                    break;
                }
            }
        }

        // Matching is by talk_info_id: if old item a2 was playing and the new list also contains
        // a2, the new a2 inherits isPlayingInformation and isPlaying. Items with no match keep
        // their own flags.
        for (CollectionInfo collectionInfo : collectionModel.list) {
            List<InformationInfo> talkInfoList = collectionInfo.talk_info;
            if (talkInfoList == null) {
                continue;
            }
            for (InformationInfo information : talkInfoList) {
                for (InformationInfo playingInfo : playingInfoList) {
                    if (playingInfo.talk_info_id.equals(information.talk_info_id)) {
                        information.isPlayingInformation = playingInfo.isPlayingInformation;
                        information.isPlaying = playingInfo.isPlaying;
                        break;
                    }
                }
            }
        }
        this.collectionModel.list = collectionModel.list;
    }

    /**
     * Swaps the pager for the error layout and wires its four buttons: join group, reload through
     * refreshData, Wi-Fi settings, and the hidden debug entry. Calling it again just replaces the
     * same listeners.
     */
    public final void showErrorView() {
        binding.viewPager.setVisibility(View.GONE);
        binding.errorLayout.setVisibility(View.VISIBLE);
        binding.errorLayout.findViewById(R.id.ivJoin).setOnClickListener(joinView -> joinQQGroup());
        binding.errorLayout.findViewById(R.id.btnReload).setOnClickListener(refreshView -> refreshData());
        binding.errorLayout.findViewById(R.id.btnWifi).setOnClickListener(wifiView -> openWifiSettings());
        binding.errorLayout.findViewById(R.id.tvDebug).setOnClickListener(debugView -> handleDebugTap());
    }

    /**
     * Times of the last five debug taps, oldest first; null before the first tap and again after
     * the debug screen opens.
     */
    public long[] tapTimestamps;

    public final void handleDebugTap() {
        if (tapTimestamps == null) {
            tapTimestamps = new long[5];
        }
        // Shifts the timestamps one slot left, dropping the oldest, and writes now into the last
        // slot.
        java.lang.System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.length - 1);
        tapTimestamps[tapTimestamps.length - 1] = SystemClock.uptimeMillis();

        // Taps at 1000, 1150, 1300, 1450 and 1600 ms give 1000 >= 800, so five taps within 800 ms
        // open the debug screen. The reset means the next five taps start fresh.
        if (tapTimestamps[0] >= (SystemClock.uptimeMillis() - 800)) {
            tapTimestamps = null;
            startActivity(new Intent(getContext(), DebugActivity.class));
        }
    }

    public final void openWifiSettings() {
        getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Builds four placeholder models with empty codes and URLs and marks only the first as
     * selected.
     */
    public final void loadDefaultVoiceModels() {
        List<VoiceModelInfo> defaultVoiceModels = new ArrayList<>();
        defaultVoiceModels.add(new VoiceModelInfo("", "", "", "主播小玲", true));
        defaultVoiceModels.add(new VoiceModelInfo("", "", "", "主播七叔", false));
        defaultVoiceModels.add(new VoiceModelInfo("", "", "", "主播珊珊", false));
        defaultVoiceModels.add(new VoiceModelInfo("", "", "", "主播小蓉", false));
        voiceModelView.setModels(defaultVoiceModels, this::onModelSelected, true);
    }

    /**
     * The pager and the error layout each get 78.8%, and the voice strip 17%, of the screen height
     * minus 56 dp. On a 2000 px screen where 56 dp is 168 px, 1832 px remain: the pager gets 1443
     * px and the strip 311 px.
     */
    public final void adjustLayoutHeights() {
        RelativeLayout.LayoutParams viewPagerLayoutParams = (RelativeLayout.LayoutParams) binding.viewPager.getLayoutParams();
        viewPagerLayoutParams.height = (int) ((ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dp2px(getContext(), 56)) * 0.788);
        binding.viewPager.setLayoutParams(viewPagerLayoutParams);


        RelativeLayout.LayoutParams viewModelLayoutParams = (RelativeLayout.LayoutParams) voiceModelView.getLayoutParams();
        viewModelLayoutParams.height = (int) ((ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dp2px(getContext(), 56)) * 0.17);
        voiceModelView.setLayoutParams(viewModelLayoutParams);

        //错误页
        RelativeLayout.LayoutParams errorLayoutParams = (RelativeLayout.LayoutParams) binding.errorLayout.getLayoutParams();
        errorLayoutParams.height = (int) ((ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dp2px(getContext(), 56)) * 0.788);
        binding.errorLayout.setLayoutParams(errorLayoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Position 1 is the first real page because of the duplicate at index 0. Only that position
     * counts as home for tracking and for the slide guide; any other position clears
     * isPageSelected.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            // 埋点 听点页面
            Analytics.INSTANCE.trackPage("cmtt_shouye");
            isPageSelected = true;

            // 引导用户左右滑动听点内容
            showSlideGuide(getContext());
        } else {
            isPageSelected = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A tap on the model that is already selected is ignored. Otherwise the tap is tracked, the
     * model goes to the adapter, a VoiceModelHolder is posted, and the code is saved under
     * select_model_code. selectedVoiceModel must already be set.
     */
    @Override
    public void onModelSelected(VoiceModelInfo voiceModelInfo) {
        if (selectedVoiceModel.model_code.equals(voiceModelInfo.model_code)) {
            return;
        }
        Analytics.INSTANCE.trackEvent(String.format("cmtt_shouye.voice.%s.click", voiceModelInfo.model_code));

        selectedVoiceModel = voiceModelInfo;
        adapter.setVoiceModelInfo(selectedVoiceModel);

        // VoiceModelHolder发生变化通知给订阅者
        EventBus.getDefault().post(new VoiceModelHolder(selectedVoiceModel));

        // 将选中的VoiceModelInfo保存在本地
        KvStore.getStore().encode("select_model_code", selectedVoiceModel.model_code);
    }

    /**
     * Sets isSelect true only where model_code equals the selected model's code, and false
     * everywhere else. selectedVoiceModel must be non-null when the list has entries.
     */
    public final void updateSelectedState(List<VoiceModelInfo> voiceModelInfos) {
        if (CollectionUtil.isEmpty(voiceModelInfos)) {
            return;
        }
        //更新音色状态
        for (VoiceModelInfo modelInfo : voiceModelInfos) {
            if (selectedVoiceModel.model_code.equals(modelInfo.model_code)) {
                modelInfo.isSelect = true;
            } else {
                modelInfo.isSelect = false;
            }
        }
    }

    /**
     * Prefetches only at exactly the fourth-from-last index, and only while count exceeds size
     * minus one. With 21 entries that is position 17, and a count of 50 > 20 triggers a load with
     * loadMore false.
     */
    @Override
    public void onReachNearEnd(int position) {
        if (collectionModel != null && CollectionUtil.isNotEmpty(collectionModel.list)) {
            // 接近末尾时加载更多
            if (position == collectionModel.list.size() - 4) {
                if (collectionModel.count > collectionModel.list.size() - 1) { //更多
                    loadCollection(false);
                }
            }
        }
    }

    /**
     * Resets scrollState and, for a right pull, stops the rotation started in onPositionChanged;
     * left pulls do nothing.
     */
    @Override
    public void onRelease(int direction) {
        scrollState = 0;
        if (StretchPager.STRETCH_LEFT == direction) {

        } else if (StretchPager.STRETCH_RIGHT == direction) {
            ImageView imageView = guideView.findViewById(R.id.ivPull);
            imageView.clearAnimation();
        }
    }

    /**
     * Size minus one is compared with count: a size of 21 against a count of 20 shows the no-more
     * toast. Anything lower loads the next page with loadMore true.
     */
    @Override
    public void onRangeChanged(final int direction, final int refreshDistance) {
        if (collectionModel == null || collectionModel.list == null) {
            return;
        }
        if (collectionModel.list.size() - 1 >= collectionModel.count) { //没有更多
            showToast("没有更多了");
        } else {
            loadCollection(true);
        }
    }

    /**
     * Handles right pulls only. The rotation starts when state switches to 1, unless an animation
     * is already attached; dropping back below the threshold leaves it running until onRelease.
     */
    @Override
    public void onPositionChanged(int direction, int distance) {
        if (StretchPager.STRETCH_LEFT == direction) {

        } else if (StretchPager.STRETCH_RIGHT == direction) {
            int state = Math.abs(distance) > SCROLL_THRESHOLD ? 1 : 0;
            if (state != scrollState) { //状态不一样
                ImageView imageView = guideView.findViewById(R.id.ivPull);
                if (1 == state && null == imageView.getAnimation()) {
                    imageView.setAnimation(rotateAnimation);
                    rotateAnimation.start();
                }
            }
            scrollState = state;
        }
    }

    /**
     * For each non-null model, downloads its morning and evening clips unless a file with that
     * name already exists. Code m1 yields the files m1_morning and m1_evening, each fetched from
     * base URL 0, plus /talk-server, plus the model's own path.
     */
    public final void downloadVoiceFiles() {
        if (CollectionUtil.isNotEmpty(voiceModelList)) {
            for (VoiceModelInfo voiceModelInfo : voiceModelList) {
                if (voiceModelInfo == null) {
                    continue;
                }
                //下载早晚安语音
                String voiceDirPath = FileUtils.getModelEndDir();
                String morningVoiceUrl = EnvironmentConfig.getInstance().getBaseUrl(0) + "/talk-server" + voiceModelInfo.morning_voice_end_url;
                String morningVoiceFileName = voiceModelInfo.model_code + "_morning";

                File morningFile = new File(voiceDirPath + File.separator + morningVoiceFileName);
                if (!morningFile.exists()) {
                    DownLoadService.getInstance().download(voiceDirPath, morningVoiceFileName, morningVoiceUrl);
                }

                String eveningVoiceUrl = EnvironmentConfig.getInstance().getBaseUrl(0) + "/talk-server" + voiceModelInfo.evening_voice_end_url;
                String eveningVoiceFileName = voiceModelInfo.model_code + "_evening";

                File eveningFile = new File(voiceDirPath + File.separator + eveningVoiceFileName);
                if (!eveningFile.exists()) {
                    DownLoadService.getInstance().download(voiceDirPath, eveningVoiceFileName, eveningVoiceUrl);
                }
            }
        }
    }

    /**
     * JSON paging body with page size 20 and the talk_set_id cursor, which is empty for the first
     * request.
     */
    public final RequestBody buildRequestBody(String cursor) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_size", 20);
            jsonObject.put("talk_set_id", cursor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    // 解析voice_flag_list
    public final void parseVoiceFlags(List<CollectionInfo> collectionInfoList) {
        // Gson reads each raw voice_flag_list, wrapped in an object, into InformationUrlInfo. Its
        // flag-keyed map is then flattened into voiceFlagList entries of (flag, key, url,
        // voice_time). Null collections, empty talk_info and items without a raw list are skipped.
        // A parse failure is logged, and that item keeps its previous voiceFlagList.
        for (CollectionInfo collectionInfo : collectionInfoList) {
            if (collectionInfo == null || CollectionUtil.isEmpty(collectionInfo.talk_info)) {
                continue;
            }
            for (InformationInfo informationInfo : collectionInfo.talk_info) {
                if (informationInfo == null || informationInfo.voice_flag_list == null) {
                    continue;
                }
                try {
                    Gson gson = new Gson();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("voice_flag_list", informationInfo.voice_flag_list);
                    InformationUrlInfo infoUrlInfo = gson.fromJson(jsonObject, InformationUrlInfo.class);
                    Map<String, InformationUrlInfo.VoiceModelUrl> urlModelInfoMap = infoUrlInfo.getVoiceModelUrlMap();
                    List<InformationUrlInfo.VoiceModelUrl> voiceModelUrlList = new ArrayList<>();
                    for (String flag : urlModelInfoMap.keySet()) {
                        voiceModelUrlList.add(new InformationUrlInfo.VoiceModelUrl(urlModelInfoMap.get(flag).flag, flag, urlModelInfoMap.get(flag).url, urlModelInfoMap.get(flag).voice_time));
                    }
                    informationInfo.voiceFlagList = voiceModelUrlList;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 加入QQ群
    public final void joinQQGroup() {
        // When the open call returns false, an error toast is shown instead.
        Analytics.INSTANCE.trackEvent("cmtt_shouye.joinqq.click");
        if (!QQUtils.openQQ(getContext())) {
            showErrorToast("未检测到安装QQ");
        }
    }

    /**
     * True only while position 1 is showing; showSlideGuide requires it.
     */
    public boolean isPageSelected = false;

    //  用户引导监听CollectionPage中滚动
    public void showSlideGuide(Context context) {
        // The guide shows at most once, because the flag is saved before the dialog opens. It also
        // needs position 1 showing, a context and loaded collections, so an early call with no
        // data leaves the guide for a later call.
        if (!KvStore.getStore().getBoolean("listen_page_slide_guide", false)) {
            if (isPageSelected && context != null && collectionModel != null && !CollectionUtil.isEmpty(collectionModel.list)) {
                KvStore.getStore().putBoolean("listen_page_slide_guide", true);
                CommonDialog dialog = CommonDialog.showSimpleDialog(context, R.layout.dialog_listen_page_slide_guide_layout);
                dialog.findView(R.id.known).setOnClickListener(new DismissClickListener(this, dialog));
                dialog.enableCancel(false);
                dialog.setCanceledOnTouchOutside(true);
                // 设置弹出框位于手机屏幕靠上的 30% 处
                Window window = dialog.getWindow();
                window.setGravity(Gravity.TOP);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Offsets the top-gravity dialog by 30% of screen height, for example 600 px down
                // on a 2000 px screen.
                lp.y = (int) (ScreenUtils.getScreenHeight(context) * 0.3);
                window.setAttributes(lp);
            }
        }
    }
}
