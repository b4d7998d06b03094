/*
 * Base fragment that runs a fixed lifecycle for subclasses and adds toast and loading-dialog
 * helpers. onCreate registers with the default EventBus and calls initData. onCreateView inflates
 * getLayoutId, or uses createContentView when the id is 0. onViewCreated stamps createTime, runs
 * initView, setupViews and loadData, and then sets viewCreated. onResume and onPause report the
 * page name to the analytics agent, and the first onResume also calls lazyLoad; onDestroyView
 * empties cache and onDestroy calls releaseResources before unregistering.
 */
package app.thread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.toast.ToastDialog;
import app.toast.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * FileName: BaseFragment
 */

public abstract class BaseFragment extends Fragment {

    /**
     * onViewCreated 执行完毕后置为 true
     */
    public boolean viewCreated = false;

    /**
     * 上一次view创建完成的时间
     */
    public long createTime;

    /**
     * view 是否已创建完成
     *
     * @return = {@link #viewCreated}
     */
    public final boolean isViewCreated() {
        return viewCreated;
    }


    /**
     * onCreateView 是否已执行
     */
    public boolean layoutCreated;

    public ToastDialog loadingDialog;


    public final void showToast(String text) {
        ToastUtil.makeTextToast(getContext(), text).show();
    }

    public final void showErrorToast(String text) {
        ToastUtil.makeErrorToast(getContext(), text).show();
    }

    public final void showLoading(String text) {
        // Any earlier dialog is dismissed before its reference is replaced, so it is not left
        // showing; a null result simply shows nothing.
        dismissLoading();
        loadingDialog = ToastUtil.makeLoadingToast(getContext(), text);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public final void dismissLoading() {
        // The reference is kept after dismissal, so later calls skip a dialog that is no longer
        // showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as visible to the user as soon as its activity is created.
        setUserVisibleHint(true);
    }

    /**
     * 是否已懒加载：第一次可见（resume）时调用 lazyLoad
     */
    public boolean lazyLoaded;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        // Nothing in this class clears lazyLoaded, so lazyLoad runs only on the first resume, not
        // again when the view is recreated.
        if (!lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    /**
     * 第一次可见时加载
     */
    public void lazyLoad() {
    }

    /**
     * 刷新
     */
    public void refresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initData();
    }

    public void initData() {
    }

    @Override
    public void onDestroy() {
        // Subclass cleanup runs while the fragment is still registered with EventBus and before
        // the framework's own teardown.
        releaseResources();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void releaseResources() {
    }

    /**
     * fragment标示
     */
    public abstract String getPageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutCreated = true;
        if (getLayoutId() == 0)
            return createContentView(inflater, container, savedInstanceState);
        else
            return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * getLayoutId() 为 0 时，用代码创建View
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * 获取创建View的布局Id
     */
    public abstract int getLayoutId();

    /**
     * 在 initView 之后调用
     */
    public void setupViews() {
    }

    /**
     * 在 setupViews 之后调用，加载数据
     */
    public void loadData() {
    }

    /**
     * view初始化
     */
    public void initView(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createTime = System.currentTimeMillis();
        initView(view);
        setupViews();
        loadData();
        // Set last, so isViewCreated is still false while initView, setupViews and loadData run.
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    /**
     * Raw map that stays null unless a subclass assigns it; clearCache empties it when the view is
     * destroyed but keeps the map object.
     */
    public HashMap cache;

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }
}
