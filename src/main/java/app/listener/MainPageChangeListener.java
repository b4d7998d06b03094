/*
 * Passes ViewPager page selection on to the main activity; scroll position and scroll state
 * callbacks do nothing.
 */
package app.listener;

import androidx.viewpager.widget.ViewPager;

import app.screen.log.AppLog;

import com.zenvivo.velvenor.activity.MainActivity;

/**
 * ViewPager 页面变化监听器
 */
public final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity mainActivity;

    public MainPageChangeListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // On each selection the steps run in this order: log, tab-selected hook, store the index,
        // update the tabs for it, then background and fragment selection, which take no position
        // argument and run after the index is stored.
        AppLog.debug(MainActivity.getTag(mainActivity), "position=" + position);
        MainActivity.onListenTabSelectedStatic(mainActivity, position);
        MainActivity.setCurrentTabIndexStatic(mainActivity, position);
        MainActivity.updateTabsStatic(mainActivity, position);
        MainActivity.applyBackgroundStatic(mainActivity);
        MainActivity.applyFragmentSelectionStatic(mainActivity);
    }
}
