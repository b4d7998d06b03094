/*
 * Puts a SideSlipRecycleView inside a pull-to-refresh layout and adds a load-more footer driven
 * through a HeaderFooterAdapter. setState moves between idle (0), refreshing (1) and loading more
 * (2); it first undoes the UI of the state being left, then shows that of the state entered.
 * LoadMoreScrollListener shows the footer while the end of the list is dragged into view. When
 * scrolling stops with the final item fully visible, it enters state 2 and calls the
 * LoadListener's onLoadMore. Callers end each state with stopRefreshing or stopLoadingMore, and
 * setAdapter must run before scrolling or any setState that touches the adapter.
 */
package com.zenvivo.velvenor.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.screen.log.AppLog;
import app.recycler.HeaderFooterAdapter;
import app.recycler.LoadListener;
import app.recycler.RefreshListener;
import app.recycler.ScrollCallback;

public class SwipeRefreshRecycleView extends SwipeRefreshLayout {
   // 0: idle, 1: refreshing, 2: loading more
   public int mState = 0;
   public LoadListener loadListener;
   public ScrollCallback scrollCallback;
   /**
    * Item count recorded when the last load-more ended; the next count is compared with it to tell
    * whether anything was added.
    */
   public int lastAdapterCount = 0;

   public void setItemDecoration(int decoration) {
   }

   public final void setState(int state) {
      if(this.mState == 2) {
         // The count is compared only when load-more is enabled and data exists. An equal count,
         // or one more, counts as no growth.
         if(this.adapter.isLoadMoreEnabled() && this.adapter.getDataCount() != 0) {
            int itemCount = this.adapter.getItemCount();
            AppLog.debug("SwipeRefreshRecycleView", "newAdapterNum : " + itemCount);
            AppLog.debug("SwipeRefreshRecycleView", "lastAdapterNum : " + this.lastAdapterCount);
            // nothing new was loaded: scroll the load-more footer back out of sight
            if(itemCount == this.lastAdapterCount || itemCount == this.lastAdapterCount + 1) {
               int firstPosition = ((LinearLayoutManager)this.sideSlipRecycleView.getLayoutManager()).findFirstVisibleItemPosition();
               // Maps the last adapter position to a child index, e.g. 21 items with item 15 first
               // visible gives child 21 - 1 - 15 = 5; the result is null when that row is not
               // attached.
               View lastChild = this.sideSlipRecycleView.getChildAt(itemCount - 1 - firstPosition);
               if(lastChild != null) {
                  this.sideSlipRecycleView.smoothScrollBy(0, -lastChild.getHeight());
               }
            }

            this.lastAdapterCount = itemCount;
         }

         this.adapter.setLoadMoreLoading(false);
         this.adapter.setLoadMoreVisible(false);
      } else if(this.mState == 1) {
         this.setRefreshing(false);
      }

      // The new state is entered only after the old one is undone, so setState(1) while already
      // refreshing turns the spinner off and then on again.
      if(state == 1) {
         this.setRefreshing(true);
      } else if(state == 2) {
         this.adapter.setLoadMoreLoading(true);
         this.adapter.setLoadMoreVisible(true);
      }

      this.mState = state;
   }

   public HeaderFooterAdapter adapter;
   public SideSlipRecycleView sideSlipRecycleView;

   public SwipeRefreshRecycleView(Context context) {
      super(context);
      this.initView();
   }

   public SwipeRefreshRecycleView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initView();
   }

   /**
    * The inner list fills this layout and gets a LinearLayoutManager, which SideSlipRecycleView
    * and the scroll listener both cast to.
    */
   public final void initView() {
      this.sideSlipRecycleView = new SideSlipRecycleView(this.getContext());
      this.addView(this.sideSlipRecycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.sideSlipRecycleView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      this.setOnRefreshListener(new RefreshListener(this));
   }

   public void setAdapter(HeaderFooterAdapter adapter) {
      this.adapter = adapter;
      this.sideSlipRecycleView.setAdapter(adapter);
      // Clearing first leaves a single load-more listener after repeated setAdapter calls; it also
      // removes any scroll listeners added to the inner list elsewhere.
      this.sideSlipRecycleView.clearOnScrollListeners();
      this.sideSlipRecycleView.addOnScrollListener(new SwipeRefreshRecycleView.LoadMoreScrollListener(this.sideSlipRecycleView, adapter));
   }

   public void closeSlipMenu() {
      this.sideSlipRecycleView.resetSlidingView();
   }

   public RecyclerView.LayoutManager getLayoutManager() {
      return this.sideSlipRecycleView.getLayoutManager();
   }

   public void setSupportSlip(boolean supportSlip) {
      this.sideSlipRecycleView.setSupportSlip(supportSlip);
   }

   public void setListener(LoadListener loadListener) {
      this.loadListener = loadListener;
   }

   /**
    * Ends only state 2 and does nothing in any other state, so it cannot cancel a refresh;
    * stopRefreshing is the same for state 1.
    */
   public void stopLoadingMore() {
      if(this.mState != 2) {
         return;
      }

      this.setState(0);
   }

   public void stopRefreshing() {
      if(this.mState != 1) {
         return;
      }

      this.setState(0);
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
   }

   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
   }

   /**
    * Holds one callback; a second call replaces the first.
    */
   public void addScrollCallback(ScrollCallback scrollCallback) {
      this.scrollCallback = scrollCallback;
   }

   /**
    * Static accessors let the inner listener read and change this view's state.
    */
   public static int getState(SwipeRefreshRecycleView view) {
      return view.mState;
   }

   public static LoadListener getLoadListener(SwipeRefreshRecycleView view) {
      return view.loadListener;
   }

   public static ScrollCallback getScrollCallback(SwipeRefreshRecycleView view) {
      return view.scrollCallback;
   }

   public static void changeState(SwipeRefreshRecycleView view, int state) {
      view.setState(state);
   }

   private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
      public RecyclerView.LayoutManager layoutManager;
      public HeaderFooterAdapter adapter;

      public LoadMoreScrollListener(RecyclerView recyclerView, HeaderFooterAdapter adapter) {
         // The layout manager is captured once here, so one set on the list later is not seen by
         // this listener.
         this.layoutManager = recyclerView.getLayoutManager();
         this.adapter = adapter;
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
         if(this.layoutManager instanceof LinearLayoutManager) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
               LinearLayoutManager manager = (LinearLayoutManager)this.layoutManager;
               // Acts only when scrolling stops in state 0 and the row at the last visible
               // position is attached.
               int position = manager.findLastCompletelyVisibleItemPosition();
               if(manager.findViewByPosition(manager.findLastVisibleItemPosition()) == null) {
                  return;
               }

               // Bottom edge of the content area in the list's own coordinates: the list's height
               // minus its bottom padding.
               int contentBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom() - recyclerView.getTop();
               if(SwipeRefreshRecycleView.getState(SwipeRefreshRecycleView.this) != 0) {
                  return;
               }

               View itemView = manager.findViewByPosition(position);
               if(itemView == null) {
                  return;
               }

               // When the last fully visible item is the one before the final item, the final item
               // shows only in part. The list then scrolls back by the uncovered gap, capped by
               // how far the first child sits from the top padding. With contentBottom 1000, item
               // bottom 940 and the first child 20 px off, it scrolls 20 px.
               if(position == this.adapter.getItemCount() - 2) {
                  int gap = contentBottom - itemView.getBottom();
                  View firstChild = recyclerView.getChildAt(0);
                  if(firstChild == null) {
                     return;
                  }

                  int firstOffset = firstChild.getTop() - recyclerView.getPaddingTop();
                  if(gap > 0) {
                     recyclerView.smoothScrollBy(0, -Math.min(gap, Math.abs(firstOffset)));
                  }
               } else if(position == this.adapter.getItemCount() - 1) {
                  // No load happens when the first item is also fully visible, since the whole
                  // list then fits, or when no listener is set. Otherwise state 2 shows the
                  // loading footer before onLoadMore is called.
                  if(manager.findFirstCompletelyVisibleItemPosition() == 0) {
                     return;
                  }

                  if(SwipeRefreshRecycleView.getLoadListener(SwipeRefreshRecycleView.this) == null) {
                     return;
                  }

                  SwipeRefreshRecycleView.changeState(SwipeRefreshRecycleView.this, 2);
                  SwipeRefreshRecycleView.getLoadListener(SwipeRefreshRecycleView.this).onLoadMore();
               }
            }

         }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         if(this.layoutManager instanceof LinearLayoutManager) {
            if(SwipeRefreshRecycleView.getState(SwipeRefreshRecycleView.this) != 0) {
               return;
            }

            int scrollState = recyclerView.getScrollState();
            LinearLayoutManager manager = (LinearLayoutManager)this.layoutManager;
            int position = manager.findLastCompletelyVisibleItemPosition();
            int firstPosition = manager.findFirstVisibleItemPosition();
            int lastPosition = manager.findLastVisibleItemPosition();
            // In state 0, a drag or fling that brings the final item into view shows the footer
            // without its loading indicator.
            if((scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING)
                  && (lastPosition == this.adapter.getItemCount() - 1 || position == this.adapter.getItemCount() - 1)
                  && SwipeRefreshRecycleView.getState(SwipeRefreshRecycleView.this) == 0) {
               this.adapter.setLoadMoreVisible(true);
               this.adapter.setLoadMoreLoading(false);
            }

            // The callback gets the scroll deltas plus the first and last visible positions, but
            // only while the view is in state 0.
            if(SwipeRefreshRecycleView.getScrollCallback(SwipeRefreshRecycleView.this) != null) {
               SwipeRefreshRecycleView.getScrollCallback(SwipeRefreshRecycleView.this).onScrolled(recyclerView, dx, dy, firstPosition, lastPosition);
            }

         }
      }
   }
}
