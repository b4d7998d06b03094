/*
 * A clickable text span that reports its integer tag to a listener when tapped. It draws its text,
 * without underline, in a colour looked up from a resource id on each draw.
 */
package app.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvivo.base.BaseApplication;

public class LinkSpan extends ClickableSpan {

    public int mTag;
    public int colorRes;

    public OnSpanClickListener listener;

    public LinkSpan(OnSpanClickListener listener, int tag, int colorRes) {
        this.listener = listener;
        this.mTag = tag;
        this.colorRes = colorRes;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            // With no listener set, a tap does nothing.
            listener.onSpanClick(mTag);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
        // colorRes must be a colour resource id, because it is resolved through the application
        // context every time the span is drawn.
        paint.setColor(BaseApplication.appContext.getResources().getColor(colorRes));
    }

    public interface OnSpanClickListener {
        void onSpanClick(int position);
    }
}
