/*
 * Shows the file import guide: upload format and size hints from ConfigManager, and a first guide
 * step whose two quoted button names are tinted blue. Views are looked up through findCachedView,
 * which caches them by id until onDestroyView clears the cache.
 */
package app.bookshelf;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.velvenor.ConfigManager;
import app.thread.MainThreadBase;
import app.thread.fragment.BaseFragment;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.FileUploadConfig;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FileInputFragment extends BaseFragment {
    
    public final String TAG = "FileInputFragment";
    /**
     * Cache of views keyed by boxed resource id, created lazily by findCachedView.
     */
    public HashMap viewCache;
    
    @Override
    public String getPageName() {
        return this.TAG;
    }
    
    @Override
    public void initView(View view) {
        super.initView(view);
        showFileRequirements();
        // Spans cover fixed character ranges of this exact text: [23, 28) is 「...」 and [35, 44) is
        // 「用其他应用打开」. Editing the text means recounting both ranges.
        final SpannableString ss = new SpannableString("1、在微信/QQ等应用中打开文件后，点击右上角「...」,在弹窗中点击「用其他应用打开」");
        int textContentColor;
        if (getContext() != null) {
            textContentColor = getContext().getColor(R.color.blue);
        } else {
            // A detached fragment has no context, so initView throws a NullPointerException
            // instead of using a default color.
            throw (new NullPointerException());
        }
        ss.setSpan(new ForegroundColorSpan(textContentColor), 23, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        int hintColor;
        if (getContext() != null) {
            hintColor = getContext().getColor(R.color.blue);
        } else {
            throw (new NullPointerException());
        }
        ss.setSpan(new ForegroundColorSpan(hintColor), 35, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) this.findCachedView(R.id.guide_step1_tv)).setText(ss);
    }
    
    public final void showFileRequirements() {
        ConfigManager configManager = ConfigManager.getInstance();
        FileUploadConfig fileUploadConfig = configManager.getFileUploadConfig();
        StringBuffer formats = new StringBuffer();
        Iterator fileFormats = fileUploadConfig.getFile_format().iterator();
        while (fileFormats.hasNext()) {
            String format = (String) fileFormats.next();
            StringsKt.appendln(formats);
        }
        ((TextView) this.findCachedView(R.id.file_type_require_tv)).setText(ConfigManager.getInstance().getFileFormatHint());
        ((TextView) this.findCachedView(R.id.file_size_require_tv)).setText(ConfigManager.getInstance().getFileSizeHint());
    }
    
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public final void getEventBus(MainThreadBase eventBus) {
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_input;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a recreated view hierarchy is not served references from the
        // destroyed one.
        this.clearCache();
    }
    
    @Override
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
        
    }
    
    /**
     * Looks the view up under the current root on first use and stores the result. Returns null
     * without caching when the fragment has no view yet.
     */
    public View findCachedView(int id) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        
        return view;
    }
}
