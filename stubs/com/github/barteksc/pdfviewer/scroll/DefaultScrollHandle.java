/*
 * Stand-in for the PDF viewer library's scroll handle: a plain class that draws nothing.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
