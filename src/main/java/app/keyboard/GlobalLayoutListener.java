/*
 * Detects the soft keyboard appearing and disappearing. On every global layout pass it measures
 * the height of the window's visible display frame and compares it with the last height stored in
 * the shared KeyboardWatcher. A drop of more than 200 pixels reports onKeyboardShown and a rise of
 * more than 200 reports onKeyboardHidden, each with the size of the change, and the stored height
 * is then updated.
 */
package app.keyboard;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

//监听键盘弹出和收起
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

      private final KeyboardWatcher watcher;

      public GlobalLayoutListener(final KeyboardWatcher watcher){
          this.watcher=watcher;
      }

    @Override
    public void onGlobalLayout() {
        final Rect rect =new Rect();
        watcher.getDecorView().getWindowVisibleDisplayFrame(rect);

        final int displayHeight=rect.height();
        System.out.println(displayHeight+"");

       // A stored height of 0 means nothing has been measured yet, so the first pass only records
       // the baseline and reports nothing.
       if (watcher.previousHeight==0){
                        //存放初始值
           watcher.previousHeight=displayHeight;
                    }else {
                        // Example: previous 1920 and now 1100 gives 820, above 200, so
                        // onKeyboardShown(820) is called. A change of 200 or less in either
                        // direction matches no branch and leaves previousHeight unchanged, so
                        // later passes still compare against the old baseline.
                        if(watcher.previousHeight ==displayHeight){
                            //没有变化 不作处理
                            return;
                        }else if(watcher.previousHeight- displayHeight > 200){
                            //软键盘升起,产生了位移 计算出位移距离下面做处理
                            if (watcher.getListener()!=null) {
                                //设置键盘弹出 上移的距离
                               watcher.getListener().onKeyboardShown(watcher.previousHeight - displayHeight);
                           }

                            // The baseline moves to the keyboard-up height, so the next hide is
                            // measured from it and reports about the same distance.
                            this.watcher.previousHeight =displayHeight;

                        }else if(displayHeight-this.watcher.previousHeight >200) {
                            //会收起了
                            if (watcher.getListener()!=null) {

                                watcher.getListener().onKeyboardHidden(displayHeight -this.watcher.previousHeight );
                            }

                            this.watcher.previousHeight =displayHeight;

                        }


                    }
    }
}
