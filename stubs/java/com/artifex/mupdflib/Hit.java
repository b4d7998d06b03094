/*
 * Stand-in for MuPDF's Hit (the app's MuPDF fork is not served): what a tap on a page view struck, here
 * nothing or one of the highlight boxes the page view draws.
 */
package com.artifex.mupdflib;

public enum Hit {
    Nothing, Highlight
}
