/*
 * A popup that lists page numbers 0 to pageCount − 1 with one selected, plus an optional
 * horizontal row of recently read pages. Tapping either list reports the page to an
 * OnPageSelectedListener and dismisses the popup. setPageData uses the adapters and views created
 * in initViews. It refills the number list, shows or hides the recent row, then sizes the popup to
 * its content, capped at three quarters of the screen height. selectPage highlights a page and
 * posts a PageScrollTask to bring it into view.
 */
package app.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltenia.page.PageNumberAdapter;
import app.seltenia.page.RecentlyReadAdapter;
import app.popup.BasePopupWindow;
import app.screen.ScreenUtils;
import app.thread.MainThreadPoster;
import app.util.CollectionUtil;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.voice.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看页面页码的Popup
 */
public class PageSelectPopup extends BasePopupWindow implements PageNumberAdapter.OnPageSelectListener, RecentlyReadAdapter.OnRecentlyReadListener, View.OnClickListener {

    /**
     * The same list instance is handed to the adapter in initViews and is cleared and refilled in
     * place by setPageData.
     */
    public List<Integer> pageNumbers = new ArrayList<>();
    /**
     * setPageData's parameter of the same name shadows this field, so new recent pages reach
     * headerAdapter through setRecentPages, not through this list.
     */
    public List<Integer> recentPages = new ArrayList<>();
    public PageNumberAdapter adapter;
    public RecentlyReadAdapter headerAdapter;

    public LinearLayout extraLayout;
    public RecyclerView recyclerView;
    public TextView pageCountView;
    public OnPageSelectedListener listener;

    public PageSelectPopup(Context context, View parent) {
        super(context, parent);
    }

    /**
     * This static accessor lets PageScrollTask reach the list.
     */
    public static RecyclerView getRecyclerView(PageSelectPopup popup) {
        return popup.recyclerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_book_page;
    }

    @Override
    public int getContentHeight() {
        // The height is 0 until initViews has created the adapter.
        if (adapter == null) {
            return 0;
        }
        // With 30 items of 40 px and 16 px of top padding, the height is 30 × 40 + 16 = 1216 px,
        // plus the recent-row height when that row is visible.
        int height = adapter.getItemCount() * mContext.getResources().getDimensionPixelOffset(R.dimen.book_page_item_height)
                + mContext.getResources().getDimensionPixelOffset(R.dimen.book_page_top_padding);
        if (extraLayout.getVisibility() == View.VISIBLE) {
            height += mContext.getResources().getDimensionPixelOffset(R.dimen.book_page_recently_read_height);
        }
        return height;
    }

    private int computeHeight() {
        // On a 2000 px screen the cap is 1500 px, so content of 1216 px keeps its height, while
        // content of 1800 px is cut to 1500 and the list scrolls.
        int screenHeight = ScreenUtils.getScreenHeight(mContext) * 3 / 4;
        int contentHeight = getContentHeight();
        return Math.min(contentHeight, screenHeight);
    }

    @Override
    public void initViews() {
        contentView.findViewById(R.id.btn_book_page_back).setOnClickListener(this);
        pageCountView = contentView.findViewById(R.id.tv_book_page_count);
        extraLayout = contentView.findViewById(R.id.ll_book_extra_container);
        // 页码列表
        recyclerView = contentView.findViewById(R.id.rv_book_page_numbers);
        adapter = new PageNumberAdapter(mContext, pageNumbers, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 最近阅读
        RecyclerView headerRecyclerView = contentView.findViewById(R.id.rv_book_page_recently_read);
        List<SpaceItemDecoration.DecorationType> decorationTypes = new ArrayList<>();
        decorationTypes.add(SpaceItemDecoration.DecorationType.LEFT);
        headerRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext.getResources().getDimensionPixelOffset(R.dimen.book_page_recently_read_item_spacing), decorationTypes));
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        headerAdapter = new RecentlyReadAdapter(mContext, recentPages, this);
        headerRecyclerView.setAdapter(headerAdapter);
        setContentView(contentView);
    }

    public PageSelectPopup setPageData(int pageCount, List<Integer> recentPages, int recentIndex) {
        pageNumbers.clear();
        // A pageCount of zero or less leaves the list empty and skips both the adapter refresh and
        // the selection.
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                pageNumbers.add(i);
            }
            adapter.setPageNumbers(pageNumbers);
            selectPage(recentIndex);
        }
        pageCountView.setText("共" + pageCount + "页");
        // A null or empty list of recent pages hides the whole recent-reading row.
        if (CollectionUtil.isEmpty(recentPages)) {
            extraLayout.setVisibility(View.GONE);
        } else {
            this.extraLayout.setVisibility(View.VISIBLE);
            headerAdapter.setRecentPages(recentPages);
        }
        // The height is computed last, because getContentHeight reads the recent row's visibility
        // that was set just above.
        setHeight(computeHeight());
        return this;
    }

    @Override
    public void onRecentlyRead(int index) {
        // The listener must already be set. Its boolean result is ignored here, and the popup
        // closes regardless.
        listener.onPageSelected(index, this);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.btn_book_page_back) {
            dismiss();
        }
    }

    @Override
    public void onPageSelected(int page) {
        // The highlight moves only when the listener accepts the page, but the popup is dismissed
        // either way.
        if (listener.onPageSelected(page, this)) {
            adapter.setSelectedIndex(page);
        }
        dismiss();
    }

    public final void selectPage(int page) {
        adapter.setSelectedIndex(page);
        // The scroll is posted 100 ms later, so PageScrollTask reads the visible positions after
        // the current main-thread work has run.
        MainThreadPoster.postDelayed(new PageScrollTask(this, page), 100L);
    }

    public void setListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPageSelectedListener {
        boolean onPageSelected(int page, PageSelectPopup popup);
    }

}
