/*
 * Hosts two input tabs in a ViewPager, file import at index 0 and text input at index 1, with a
 * custom tab bar that switches pages through selectTab. createContentView inflates the data-bound
 * layout that initView then wires up, so binding must be set before initView runs. The back button
 * asks for confirmation when the text tab holds non-blank input. A sticky TextFileInfoEvent closes
 * the screen by triggering the activity's back press.
 */
package app.bookshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.analytics.Analytics;
import app.databinding2.TabLayoutBinding;
import app.dialog.CommonDialog;
import app.thread.MainThreadBase;
import app.thread.fragment.BaseFragment;
import app.util.StringUtil;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.eventbus.TextFileInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileImportFragment extends BaseFragment {
    
    public static final String TAG = FileImportFragment.class.getSimpleName();
    
    public FileInputFragment fileInputFragment;
    public SearchFragment textInputFragment;
    /**
     * Page list used by TabPagerAdapter; its order fixes the tab indices used by selectTab and by
     * the analytics branch.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public TabLayoutBinding binding;
    
    @Override
    public void initView(View view) {
        super.initView(view);
        fileInputFragment = new FileInputFragment();
        textInputFragment = new SearchFragment();
        fragments.add(fileInputFragment);
        fragments.add(textInputFragment);
        binding.mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // With two pages this is 1, which keeps the other tab alive while one is shown.
        binding.mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        binding.mViewPager.addOnPageChangeListener(new PageChangeListener(this));
        binding.backButton.setOnClickListener((v) -> {
            String inputText = textInputFragment.getInputText();
            // Both checks must pass; the trimmed check keeps input made only of spaces from
            // triggering the dialog.
            if (StringUtil.notBlank(inputText) && StringUtil.notBlank(inputText.trim())) {
                CommonDialog dialog = CommonDialog.showCommonDialog(getContext());
                dialog.setOkText("退出");
                dialog.setTitle("退出将清空输入文字");
                dialog.setSubContentText("是否确认退出？");
                dialog.enableCancelOnTouchOutside(false);
                // Either button dismisses the dialog; only the tv_ok button leaves the screen.
                dialog.bindClicks((diag, which) -> {
                    diag.dismiss();
                    if (which == R.id.tv_ok) {
                        getActivity().onBackPressed();
                    }
                });
            } else {
                this.getActivity().onBackPressed();
            }
            
        });
        // Each tab tap logs a distinct analytics event for index 0 or 1 before switching pages.
        // The listener must return a value, so it returns null.
        binding.mTabTitleNewLay.setOnBtnClickListener((position) -> {
            if (position == 1) {
                Analytics.INSTANCE.trackEvent("cmtt_changting.filetotext.click");
            } else if (position == 0) {
                Analytics.INSTANCE.trackEvent("cmtt_changting.texttofile.click");
            }
            selectTab(position);
            return null;
        });
        initData2();
    }
    
    /**
     * Moves the pager without animation and updates the tab bar highlight, keeping the two in
     * step; returns null so it fits Void-returning callers.
     */
    public final Void selectTab(int position) {
        binding.mViewPager.setCurrentItem(position, false);
        binding.mTabTitleNewLay.setSelectedTab(position);
        return null;
    }
    
    @Override
    public String getPageName() {
        return TAG;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
            return fragments.size();
        }
        
        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
    
    
    public final void initData2() {
        
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_content_input, container, false);
        return binding.getRoot();
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(MainThreadBase mainThreadBase) {
        if (mainThreadBase instanceof TextFileInfoEvent) {
            this.getActivity().onBackPressed();
        }
    }
    
    @Override
    public int getLayoutId() {
        // The view is built in createContentView, not from a layout id.
        return 0;
    }
}
