/*
 * Stand-in for MuPDF's TextWord (the app's MuPDF fork, com.artifex.mupdflib, is not served): a word of a
 * page, its box in page points (origin top-left) and its text. Words sort in reading order: by baseline
 * (the box's bottom), then from left to right.
 */
package com.artifex.mupdflib;

import android.graphics.RectF;

public class TextWord extends RectF implements Comparable<TextWord> {
    public String w;
    public boolean newLine;

    @Override
    public int compareTo(TextWord other) {
        int byLine = Float.compare(bottom, other.bottom);
        return byLine != 0 ? byLine : Float.compare(left, other.left);
    }
}
