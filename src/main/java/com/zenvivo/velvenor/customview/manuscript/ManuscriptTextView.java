/*
 * Shows a list of sentences as one concatenated text, colors one of them with HIGHLIGHT_COLOR and
 * reports taps by sentence index. setSentences rebuilds the prefix offsets in sentenceStarts.
 * highlightSentence uses those offsets to place the color span, and scrollToHighlight uses them to
 * find the sentence's line. findSentence maps a character offset back to an index. The view does
 * not scroll itself: it passes an on-screen point to onScrollTo.
 */
package com.zenvivo.velvenor.customview.manuscript;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文稿：按句子显示一页文字，高亮正在朗读的句子并让外层滚动到它，点击句子从该句开始朗读
 */
public class ManuscriptTextView extends TextView {

    public interface OnSentenceClickListener {
        void onSentenceClick(int index);

        void onScrollTo(int[] location);
    }

    public static final int HIGHLIGHT_COLOR = Color.parseColor("#FF3F7CFF");

    public OnSentenceClickListener sentenceClickListener;
    public final List<String> sentences = new ArrayList<>();
    // 每句在全文中的起始位置，最后一项为全文长度
    public int[] sentenceStarts = new int[]{0};
    /**
     * -1 means no highlight. highlightSentence turns any out-of-range index into -1.
     */
    public int highlightIndex = -1;

    public ManuscriptTextView(Context context) {
        super(context);
    }

    public ManuscriptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSentenceClickListener(OnSentenceClickListener listener) {
        this.sentenceClickListener = listener;
    }

    public void setSentences(List<String> sentenceList, int highlightIndex) {
        sentences.clear();
        if (sentenceList != null) {
            sentences.addAll(sentenceList);
        }
        // For example, sentences "Ab" and "Cde" give sentenceStarts {0, 2, 5}, so sentence i
        // covers offsets from starts[i] up to but not including starts[i+1].
        sentenceStarts = new int[sentences.size() + 1];
        for (int i = 0; i < sentences.size(); i++) {
            sentenceStarts[i + 1] = sentenceStarts[i] + sentences.get(i).length();
        }
        highlightSentence(highlightIndex);
    }

    public void highlightSentence(int index) {
        // The whole text is rebuilt and set again on every call, which drops the previous span
        // instead of removing it.
        StringBuilder builder = new StringBuilder();
        for (String sentence : sentences) {
            builder.append(sentence);
        }
        SpannableString text = new SpannableString(builder);
        highlightIndex = (index >= 0 && index < sentences.size()) ? index : -1;
        if (highlightIndex >= 0) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), sentenceStarts[highlightIndex],
                    sentenceStarts[highlightIndex + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // post runs scrollToHighlight on a later main-thread turn, after the setText below. If
            // the view still has no Layout by then, nothing is reported.
            post(this::scrollToHighlight);
        }
        setText(text);
    }

    public final void scrollToHighlight() {
        Layout layout = getLayout();
        if (layout == null || highlightIndex < 0 || sentenceClickListener == null) {
            return;
        }
        int line = layout.getLineForOffset(sentenceStarts[highlightIndex]);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The screen y of the highlighted sentence's first line is the view's top on screen, plus
        // the total top padding, plus that line's top inside the layout. x stays at the view's
        // left edge.
        location[1] += getTotalPaddingTop() + layout.getLineTop(line);
        sentenceClickListener.onScrollTo(location);
    }

    /**
     * Linear scan that returns the first sentence whose end offset is greater than offset. Offsets
     * at or past the text end map to the last sentence, and an empty list gives -1. With starts
     * {0, 2, 5}, offset 2 gives 1 and offset 7 also gives 1.
     */
    public final int findSentence(int offset) {
        for (int i = 0; i < sentences.size(); i++) {
            if (offset < sentenceStarts[i + 1]) {
                return i;
            }
        }
        return sentences.size() - 1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view must consume ACTION_DOWN to receive the ACTION_UP that follows.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Only an UP with sentences present and a listener set is resolved to a sentence, at the
        // point where the finger lifted. Every other event falls back to TextView's handling.
        if (event.getAction() == MotionEvent.ACTION_UP && !sentences.isEmpty() && sentenceClickListener != null) {
            int index = findSentence(getOffsetForPosition(event.getX(), event.getY()));
            if (index >= 0) {
                sentenceClickListener.onSentenceClick(index);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
