/*
 * Shows a two-tab title bar whose tabs are the mFileInputTitle and mTVInputTitle views inflated
 * from layout_tab_title_new. setSelectedTab restyles the pair so one tab looks selected and the
 * other does not. initListeners, run from onFinishInflate, applies the stored tab and attaches a
 * click listener to each title. Child lookups go through findCachedViewById, so each id is
 * normally searched only once.
 */
package com.zenvivo.velvenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.ui.widget.FileInputTitleClickListener;
import app.main.ui.widget.TvInputTitleClickListener;

import com.zenvivo.velvenor.R;

import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public final class TabTitleViewNew extends LinearLayout {
   public HashMap viewCache;
   public int selectedTab;
   public Context mContext;
   public Function1<? super Integer, Void> btnClickListener;

   /**
    * Creates the cache on first use and memoises findViewById by id. A null result is stored but
    * reads back as null, so a missing id is searched again on every call.
    */
   public View findCachedViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public TabTitleViewNew(Context context) {
      this(context, null);
   }

   public TabTitleViewNew(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Inflating with this view as root adds the tab views as its children, so they exist before
    * onFinishInflate looks them up.
    */
   public TabTitleViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.mContext = context;
      LayoutInflater.from(context).inflate(R.layout.layout_tab_title_new, this);
   }

   /**
    * Static accessors expose the click listener and the selected tab to code holding a reference
    * to the view.
    */
   public static final Function1 getBtnClickListener(TabTitleViewNew view) {
      return view.btnClickListener;
   }

   public static final int getSelectedTab(TabTitleViewNew view) {
      return view.selectedTab;
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      this.initListeners();
   }

   public final void setOnBtnClickListener(Function1<? super Integer, Void> btnClickListener) {
      this.btnClickListener = btnClickListener;
   }

   /**
    * Tab 0 makes the file title white on its selected background and the text title blue on its
    * unselected one, and tab 1 swaps the two. Any other value is stored but leaves the styling
    * unchanged.
    */
   public final void setSelectedTab(int tab) {
      this.selectedTab = tab;
      if(tab != 0) {
         if(tab == 1) {
            ((TextView)this.findCachedViewById(R.id.mFileInputTitle)).setTextColor(this.mContext.getColor(R.color.blue));
            this.findCachedViewById(R.id.mFileInputTitle).setBackgroundResource(R.drawable.tab_file_unselected);
            ((TextView)this.findCachedViewById(R.id.mTVInputTitle)).setTextColor(this.mContext.getColor(R.color.white));
            this.findCachedViewById(R.id.mTVInputTitle).setBackgroundResource(R.drawable.tab_text_selected);
         }
      } else {
         ((TextView)this.findCachedViewById(R.id.mFileInputTitle)).setTextColor(this.mContext.getColor(R.color.white));
         this.findCachedViewById(R.id.mFileInputTitle).setBackgroundResource(R.drawable.tab_file_selected);
         ((TextView)this.findCachedViewById(R.id.mTVInputTitle)).setTextColor(this.mContext.getColor(R.color.blue));
         this.findCachedViewById(R.id.mTVInputTitle).setBackgroundResource(R.drawable.tab_text_unselected);
      }

   }

   public final void initListeners() {
      // Re-applies the stored tab, which is 0 unless it was set earlier, so the styling matches
      // selectedTab before any click.
      this.setSelectedTab(this.selectedTab);
      this.findCachedViewById(R.id.mTVInputTitle).setOnClickListener(new TvInputTitleClickListener(this));
      this.findCachedViewById(R.id.mFileInputTitle).setOnClickListener(new FileInputTitleClickListener(this));
   }
}
