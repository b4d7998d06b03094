/*
 * Lets a touched row of the list be dragged sideways to uncover a menu kept in the row's second
 * child. On ACTION_DOWN, onInterceptTouchEvent finds the row, closes any other open row and
 * records the menu width. On ACTION_MOVE it takes over the gesture once the swipe is clearly
 * horizontal. onTouchEvent then scrolls the row with the finger and, on release, starts a Scroller
 * animation that computeScroll plays to open or close it. The handlers share mPosition,
 * slidingView, menuWidth, isSliding and the velocity tracker, and they cast the layout manager to
 * LinearLayoutManager.
 */
package com.zenvivo.velvenor.widget.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screen.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class SideSlipRecycleView extends RecyclerView {
   public int mPosition;
   /**
    * Width of the current row's menu, or -1 when the row has no second child; -1 stops
    * onTouchEvent from moving or animating the row.
    */
   public int menuWidth = -1;
   public Rect hitRect;
   public float downX;
   public float downY;
   public int touchSlop;
   public float lastX;
   public float lastY;
   public boolean isSliding;
   public ViewGroup slidingView;
   public Scroller scroller;
   /**
    * Adapter positions whose rows may not be slid; checked before intercepting a move and before
    * reading a menu width.
    */
   public List<Integer> slipDisabledPositions = new ArrayList();
   /**
    * False by default, so no gesture is intercepted for sliding until setSupportSlip(true) is
    * called.
    */
   public boolean supportSlip;
   public VelocityTracker velocityTracker;

   public SideSlipRecycleView(Context context) {
      this(context, null);
   }

   public SideSlipRecycleView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SideSlipRecycleView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.scroller = new Scroller(context);
   }

   /**
    * Returns the tracker to the system pool and drops the reference, so trackVelocity obtains a
    * fresh one for the next gesture.
    */
   public final void recycleVelocityTracker() {
      if(this.velocityTracker != null) {
         this.velocityTracker.clear();
         this.velocityTracker.recycle();
         this.velocityTracker = null;
      }

   }

   @Override
   public void computeScroll() {
      // While the open or close animation runs, moves the row to the scroller's current offset and
      // invalidates to get another frame.
      if(this.scroller.computeScrollOffset()) {
         this.slidingView.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
         this.invalidate();
      }

   }

   public void resetSlidingView() {
      if(this.slidingView != null && this.slidingView.getScrollX() > 0) {
         this.slidingView.scrollTo(0, 0);
      }

   }

   public void setSupportSlip(boolean supportSlip) {
      this.supportSlip = supportSlip;
   }

   public final void trackVelocity(MotionEvent event) {
      if(this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      }

      this.velocityTracker.addMovement(event);
   }

   /**
    * Hit-tests visible children from the last one drawn to the first, in this view's coordinates.
    * The child index becomes an adapter position by adding the first visible position: child 3
    * with item 10 first on screen gives 13. Returns -1 when no child is hit.
    */
   public final int pointToPosition(int x, int y) {
      int firstPosition = ((LinearLayoutManager)this.getLayoutManager()).findFirstVisibleItemPosition();
      Rect rect;
      if(this.hitRect == null) {
         this.hitRect = new Rect();
         rect = this.hitRect;
      } else {
         rect = this.hitRect;
      }

      for(int index = this.getChildCount() - 1; index >= 0; --index) {
         View child = this.getChildAt(index);
         if(child.getVisibility() == View.VISIBLE) {
            child.getHitRect(rect);
            if(rect.contains(x, y)) {
               return index + firstPosition;
            }
         }
      }

      return -1;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      int x = (int)event.getX();
      int y = (int)event.getY();
      // Every event is fed to the tracker before the switch, so the tracker exists when
      // ACTION_MOVE reads its velocity.
      this.trackVelocity(event);
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         if(!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
         }

         this.lastX = (float)x;
         this.downX = this.lastX;
         this.lastY = (float)y;
         this.downY = this.lastY;
         this.mPosition = this.pointToPosition(x, y);
         if(this.mPosition != -1) {
            ViewGroup previousView = this.slidingView;
            // Reverses pointToPosition's offset to get the child view, e.g. position 13 minus
            // first visible 10 selects child 3.
            this.slidingView = (ViewGroup)this.getChildAt(this.mPosition - ((LinearLayoutManager)this.getLayoutManager()).findFirstVisibleItemPosition());
            // close the item that was left open when another one is touched
            if(previousView != null && this.slidingView != previousView && previousView.getScrollX() > 0) {
               previousView.scrollTo(0, 0);
            }
         }

         AppLog.info("SideSlipView", "onInterceptTouchEvent: mPosition = " + this.mPosition);
         if(!this.slipDisabledPositions.contains(Integer.valueOf(this.mPosition)) && this.slidingView != null) {
            // an item with two children keeps its slide-out menu in the second one
            if(this.slidingView.getChildCount() == 2) {
               this.menuWidth = this.slidingView.getChildAt(1).getWidth();
            } else {
               this.menuWidth = -1;
            }
         }
         break;
      case MotionEvent.ACTION_UP:
         this.recycleVelocityTracker();
         break;
      case MotionEvent.ACTION_MOVE:
         if(this.supportSlip && !this.slipDisabledPositions.contains(Integer.valueOf(this.mPosition))) {
            // Units of 1000 give pixels per second. A horizontal speed above 600 that beats the
            // vertical speed counts as a sideways fling.
            this.velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = this.velocityTracker.getXVelocity();
            float yVelocity = this.velocityTracker.getYVelocity();
            if(Math.abs(xVelocity) > 600.0F && Math.abs(xVelocity) > Math.abs(yVelocity)) {
               this.isSliding = true;
               return true;
            }

            float moveX = (float)x;
            // Otherwise a drag counts once it has moved at least the touch slop sideways and
            // further sideways than vertically. With slop 8, a move from (100,50) to (90,54) gives
            // 10 >= 8 and 10 > 4.
            if(Math.abs(moveX - this.downX) >= (float)this.touchSlop && Math.abs(moveX - this.downX) > Math.abs((float)y - this.downY)) {
               this.isSliding = true;
               return true;
            }
         }
         break;
      }

      return super.onInterceptTouchEvent(event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if(this.isSliding && this.mPosition != -1) {
         float x = event.getX();
         this.trackVelocity(event);
         switch(event.getAction()) {
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            if(this.menuWidth != -1) {
               int scrollX = this.slidingView.getScrollX();
               this.velocityTracker.computeCurrentVelocity(1000);
               // A left fling faster than 600 px/s opens the menu fully, and a right fling closes
               // it. A slow release snaps to the nearer end: with menuWidth 200 and scrollX 120,
               // 120 >= 100, so the row scrolls 80 px further over 80 ms.
               if(this.velocityTracker.getXVelocity() < -600.0F) {
                  this.scroller.startScroll(scrollX, 0, this.menuWidth - scrollX, 0, Math.abs(this.menuWidth - scrollX));
               } else if(this.velocityTracker.getXVelocity() >= 600.0F) {
                  this.scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
               } else if(scrollX >= this.menuWidth / 2) {
                  this.scroller.startScroll(scrollX, 0, this.menuWidth - scrollX, 0, Math.abs(this.menuWidth - scrollX));
               } else {
                  this.scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
               }

               this.invalidate();
            }

            this.isSliding = false;
            this.mPosition = -1;
            this.recycleVelocityTracker();
            break;
         case MotionEvent.ACTION_MOVE:
            if(this.menuWidth != -1) {
               // A finger moving left gives a positive dx and uncovers more of the menu. A step
               // that would leave the offset outside (0, menuWidth] is dropped, yet lastX still
               // advances, so that step is never applied later.
               float dx = this.lastX - x;
               if((float)this.slidingView.getScrollX() + dx <= (float)this.menuWidth && (float)this.slidingView.getScrollX() + dx > 0.0F) {
                  this.slidingView.scrollBy((int)dx, 0);
               }

               this.lastX = x;
            }
         }

         return true;
      } else {
         // Outside a slide, any open row snaps shut at once and the event goes to RecyclerView. An
         // exception from it is printed and the event is reported as handled.
         this.resetSlidingView();
         this.recycleVelocityTracker();

         boolean handled;
         try {
            handled = super.onTouchEvent(event);
         } catch (Exception e) {
            e.printStackTrace();
            return true;
         }

         return handled;
      }
   }
}
