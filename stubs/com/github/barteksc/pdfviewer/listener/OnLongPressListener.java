/*
 * Stand-in for the PDF viewer library's long-press listener (see PDFView in this folder).
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnLongPressListener {

    void onLongPress(MotionEvent e);
}
