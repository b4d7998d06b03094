/*
 * Page change listener that FileImportFragment registers on its ViewPager; all three callbacks
 * have empty bodies, so page changes trigger nothing here.
 */
package app.bookshelf;

import androidx.viewpager.widget.ViewPager;

/**
 * Listeners for view pager page changes
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final FileImportFragment fileImportFragment;
    
    public PageChangeListener(FileImportFragment fileImportFragment) {
        this.fileImportFragment = fileImportFragment;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }
    
    @Override
    public void onPageSelected(int position) {
        
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
}
