/*
 * Shows a two-page ViewPager, with listening first and the bookshelf second, under a tab bar that
 * selectTab and the static helpers keep in step. handleIntent runs on creation and on every new
 * intent. An intent carrying PARAM_RECORD_INDEX switches to the listening page. A uri received
 * through VIEW or SEND is passed to FileImporter, its result is stored in FileInfoStore, and the
 * pager moves to the bookshelf.
 */
package com.zenvivo.velvenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvivo.velvenor.R;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.BookshelfFragment;
import app.bookshelf.VelveNorFragment;
import app.listener.MainPageChangeListener;
import app.listener.OpenHomeTask;
import app.thread.MainThreadPoster;
import app.update.FileImporter;
import app.velvenor.FileInfoStore;

/**
 * 首页：两个标签，听点（VelveNorFragment）和书架（BookshelfFragment）
 */
public class MainActivity extends FragmentActivity {

    public static final String TAG = "MainActivity";
    public static final String PARAM_RECORD_INDEX = "PARAM_RECORD_INDEX";
    /**
     * These indexes match the order in which fragments are added in onCreate.
     */
    public static final int TAB_LISTEN = 0;
    public static final int TAB_BOOKSHELF = 1;

    public ViewPager viewPager;
    public View mSmoothListenLay;
    public TextView mSmoothListenTv;
    public View mSmoothListenIndicator;
    public View mListenRecordLay;
    public TextView mListenRecordTv;
    public View mListenRecordIndicator;
    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Read by applyBackground and applyFragmentSelection, so it must be updated before either of
     * them runs.
     */
    public int currentTabIndex = TAB_LISTEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewPager);
        mSmoothListenLay = findViewById(R.id.mSmoothListenLay);
        mSmoothListenTv = findViewById(R.id.mSmoothListenTv);
        mSmoothListenIndicator = findViewById(R.id.mSmoothListenIndicator);
        mListenRecordLay = findViewById(R.id.mListenRecordLay);
        mListenRecordTv = findViewById(R.id.mListenRecordTv);
        mListenRecordIndicator = findViewById(R.id.mListenRecordIndicator);

        // 两个标签页都在启动时加载：书架加载完第一页后（IdleState）听点开始加载
        fragments.add(new VelveNorFragment());
        fragments.add(new BookshelfFragment());
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, pages learn when they become visible through
        // setUserVisibleHint calls rather than through lifecycle limits.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        // Tab clicks only move the pager and do not call selectTab themselves.
        mSmoothListenLay.setOnClickListener(v -> viewPager.setCurrentItem(TAB_LISTEN));
        mListenRecordLay.setOnClickListener(v -> viewPager.setCurrentItem(TAB_BOOKSHELF));
        // Called directly so the tab bar matches the first page from the start; since it selects
        // TAB_LISTEN, it also posts OpenHomeTask.
        selectTab(TAB_LISTEN);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent after the activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 通知栏点击（PARAM_RECORD_INDEX）打开听点标签
     */
    public final void handleIntent(Intent intent) {
        if (intent.hasExtra(PARAM_RECORD_INDEX)) {
            viewPager.setCurrentItem(TAB_LISTEN);
        }
        // 其他应用里“用其他应用打开”选中的txt/pdf：导入，书架显示时（onResume）按结果加入或提示
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        if (uri != null && (Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction()))) {
            FileInfoStore.getInstance().setFileInfoEvent(FileImporter.importFile(this, uri));
            viewPager.setCurrentItem(TAB_BOOKSHELF);
        }
    }

    public final void selectTab(int position) {
        // onListenTabSelected runs before the field changes. updateTabs uses the argument, while
        // the last two calls read currentTabIndex, so it must be set first.
        onListenTabSelected(position);
        currentTabIndex = position;
        updateTabs(position);
        applyBackground();
        applyFragmentSelection();
    }

    public final void onListenTabSelected(int position) {
        if (position == TAB_LISTEN) {
            // Posted on every selection of the listening tab, not only the first.
            MainThreadPoster.post(OpenHomeTask.INSTANCE);
        }
    }

    public final void updateTabs(int position) {
        mSmoothListenTv.setTextColor(getResources().getColor(position == TAB_LISTEN ? R.color.black : R.color.gray));
        mListenRecordTv.setTextColor(getResources().getColor(position == TAB_BOOKSHELF ? R.color.black : R.color.gray));
        mSmoothListenIndicator.setVisibility(position == TAB_LISTEN ? View.VISIBLE : View.INVISIBLE);
        mListenRecordIndicator.setVisibility(position == TAB_BOOKSHELF ? View.VISIBLE : View.INVISIBLE);
    }

    public final void applyBackground() {
        findViewById(R.id.main_root).setBackgroundResource(currentTabIndex == TAB_LISTEN ? R.color.white : R.color.bookshelf_bg);
    }

    public final void applyFragmentSelection() {
        mSmoothListenLay.setSelected(currentTabIndex == TAB_LISTEN);
        mListenRecordLay.setSelected(currentTabIndex == TAB_BOOKSHELF);
    }

    /**
     * Ignores its argument and always returns TAG.
     */
    public static String getTag(MainActivity activity) {
        return TAG;
    }

    /**
     * These static forms repeat the steps of selectTab one by one for callers that hold the
     * activity; calling them in selectTab's order gives the same result.
     */
    public static void onListenTabSelectedStatic(MainActivity activity, int position) {
        activity.onListenTabSelected(position);
    }

    public static void setCurrentTabIndexStatic(MainActivity activity, int position) {
        activity.currentTabIndex = position;
    }

    public static void updateTabsStatic(MainActivity activity, int position) {
        activity.updateTabs(position);
    }

    public static void applyBackgroundStatic(MainActivity activity) {
        activity.applyBackground();
    }

    public static void applyFragmentSelectionStatic(MainActivity activity) {
        activity.applyFragmentSelection();
    }
}
