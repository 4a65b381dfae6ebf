/*
 * Stand-in for the PDF viewer library's PDFView, whose native renderer can't run on the JVM. The
 * document work is real: load() opens the asset with its password through PDFBox and counts the
 * pages. It draws no page: the page area is a plain light colour by day and a dark one by night.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLongPressListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private static final String TAG = PDFView.class.getSimpleName();
    private final GestureDetector gestureDetector;
    private OnPageChangeListener onPageChangeListener;
    private OnLongPressListener onLongPressListener;
    private int currentPage, pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongPressListener != null) {
                    onLongPressListener.onLongPress(e);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page, kept within the document, and tells the page-change listener. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    /**
     * The animation flag is ignored here; the library can animate the move when it is true.
     */
    public void jumpTo(int page, boolean withAnimation) {
        jumpTo(page);
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLongPressListener onLongPressListener;
        private String password;
        private int[] pages;
        private boolean nightMode;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLongPress(OnLongPressListener onLongPressListener) {
            this.onLongPressListener = onLongPressListener;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /** The pages to show, each an index into the document. */
        public Configurator pages(int... pages) {
            this.pages = pages;
            return this;
        }

        /**
         * Ignored here, where nothing is drawn; the library scales each page to fit the view.
         */
        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        /**
         * The handle is dropped here, while the library attaches it to the view.
         */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        /**
         * Opens and counts the pages synchronously on the caller's thread, whereas the library
         * decodes the document in the background and calls back later.
         */
        public void load() {
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.onLongPressListener = onLongPressListener;
            setBackgroundColor(nightMode ? Color.rgb(0x21, 0x21, 0x21) : Color.rgb(0xFA, 0xFA, 0xFA));
            currentPage = 0;
            try (InputStream in = getContext().getAssets().open(assetName);
                 PDDocument document = Loader.loadPDF(in.readAllBytes(), password)) {
                pageCount = pages != null ? pages.length : document.getNumberOfPages();
            } catch (IOException e) {
                pageCount = 0;
                Log.e(TAG, "cannot open " + assetName + ", no pages shown", e);
            }
            jumpTo(defaultPage);
        }
    }
}
