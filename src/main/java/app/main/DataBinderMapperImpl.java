/*
 * Maps inflated layouts to their generated data-binding classes. getDataBinder turns the layout
 * resource id into a local code through layoutIds, checks the root view's tag and builds the
 * matching binding; ids it does not know return null. collectDependencies adds the library
 * base-adapter mapper and the app mapper, so those mappers can resolve layouts this class does not
 * handle.
 */
package app.main;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.R;

import app.databinding.AppDataBinderMapper;
import app.databinding2.FrameContentBindingImpl;
import app.databinding2.ManuscriptLayoutBindingImpl;
import app.databinding2.ScrollLayoutBindingImpl;
import app.databinding2.StretchPagerBindingImpl;
import app.databinding2.SwipeRecycleBinding;
import app.databinding2.TabLayoutBindingImpl;
import app.databinding2.ViewPagerBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
     * the layout is not handled here.
     */
    private static final int LAYOUT_ACTIVITYBOOKPLAY = 1;

    private static final int LAYOUT_ACTIVITYENVIRONMENT = 2;

    private static final int LAYOUT_ACTIVITYLISTENIN = 3;

    private static final int LAYOUT_ACTIVITYPDFBOOKPLAY = 4;

    private static final int LAYOUT_FRAGMENTCONTENTINPUT = 5;

    private static final int LAYOUT_FRAGMENTLISTENIN = 6;

    private static final int LAYOUT_FRAGMENTSMOOTHLISTENRECORD = 7;

    /**
     * Initial capacity 7, one entry for each handled layout.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(7);

    static {
        layoutIds.put(R.layout.activity_book_play, LAYOUT_ACTIVITYBOOKPLAY);
        layoutIds.put(R.layout.activity_environment, LAYOUT_ACTIVITYENVIRONMENT);
        // This entry is keyed by a raw resource id rather than an R constant; it must equal the id
        // getDataBinder receives for the listen-in activity layout, or that layout returns null.
        layoutIds.put(2131492897, LAYOUT_ACTIVITYLISTENIN);
        layoutIds.put(R.layout.activity_pdf_book_play, LAYOUT_ACTIVITYPDFBOOKPLAY);
        layoutIds.put(R.layout.fragment_content_input, LAYOUT_FRAGMENTCONTENTINPUT);
        layoutIds.put(R.layout.fragment_listen_in, LAYOUT_FRAGMENTLISTENIN);
        layoutIds.put(R.layout.fragment_smooth_listen_record, LAYOUT_FRAGMENTSMOOTHLISTENRECORD);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only positive codes are handled; the 0 returned for a missing key goes straight to the
        // null return.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // For a known layout, a root view without a tag throws instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the tag ending in _0; any other tag for that layout throws
            // IllegalArgumentException that includes the received tag.
            switch(localizedLayoutId) {
                // For example, activity_book_play maps to code 1, and a root tagged
                // layout/activity_book_play_0 produces a ManuscriptLayoutBindingImpl.
                case  LAYOUT_ACTIVITYBOOKPLAY: {
                    if ("layout/activity_book_play_0".equals(tag)) {
                        return new ManuscriptLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_book_play is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYENVIRONMENT: {
                    if ("layout/activity_environment_0".equals(tag)) {
                        return new FrameContentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_environment is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLISTENIN: {
                    if ("layout/activity_listen_in_0".equals(tag)) {
                        return new ViewPagerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_listen_in is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPDFBOOKPLAY: {
                    if ("layout/activity_pdf_book_play_0".equals(tag)) {
                        return new ScrollLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pdf_book_play is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONTENTINPUT: {
                    if ("layout/fragment_content_input_0".equals(tag)) {
                        return new TabLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_content_input is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLISTENIN: {
                    if ("layout/fragment_listen_in_0".equals(tag)) {
                        return new StretchPagerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_listen_in is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSMOOTHLISTENRECORD: {
                    if ("layout/fragment_smooth_listen_record_0".equals(tag)) {
                        return new SwipeRecycleBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_smooth_listen_record is invalid. Received: " + tag);
                }
            }
        }
        // Unknown layout ids end here, and callers get null from this mapper.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added.
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(2);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new AppDataBinderMapper());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty view array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // For a known layout only the first view's tag is checked and a missing tag throws;
        // otherwise this overload returns null for every layout, since it builds no multi-root
        // bindings.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
