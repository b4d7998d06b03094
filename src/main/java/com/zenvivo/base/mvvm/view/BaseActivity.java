/*
 * Template Activity whose onCreate runs its setup hooks in a fixed order and registers the
 * activity on EventBus's default bus. onDestroy unregisters it before calling the superclass.
 */
package com.zenvivo.base.mvvm.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * description ： Activity 基类
 * 布局 → presenter → 控件 → 启动参数（"parameter"）→ 数据，然后注册事件总线
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract int getLayoutId();

    /**
     * @return true 表示子类已自行设置布局
     */
    public boolean initBinding() {
        return false;
    }

    public void initPresenter() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void parseArguments(Bundle argumentBundle) {
    }

    public void onRestoreState(Bundle savedState) {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initBinding returns false, the layout from getLayoutId is set. A subclass returning
        // true must set its own content there, because initView runs right after.
        if (!initBinding()) {
            setContentView(getLayoutId());
        }
        initPresenter();
        initView();
        initViews();
        Bundle argumentBundle = getIntent().getBundleExtra("parameter");
        // parseArguments and onRestoreState both receive the same intent bundle, and only when the
        // extra exists. initData runs either way.
        if (argumentBundle != null) {
            parseArguments(argumentBundle);
            onRestoreState(argumentBundle);
        }
        initData();
        // EventBus's register throws when the class has no @Subscribe method, so every subclass
        // needs at least one subscriber method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
