/*
 * Shows the solution pages for one chapter from the same password-protected PDF asset, opened from
 * the chapter viewer's hint button with the chapter number under "listItemId". onCreate maps that
 * chapter to a fixed page range, builds the page list and loads the PDF at the page this activity
 * last saved for the chapter, in the night mode PDFView_Activity currently holds. onPageChanged
 * updates the page and title, and onStop saves the page for the next visit. The menu offers full
 * screen and jump to a typed page, and back leaves full screen before leaving the activity.
 */
package com.qualetia.completemathematics.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.qualetia.completemathematics.Class.AdsUtils;
import com.qualetia.completemathematics.Class.SmartUtils;
import com.qualetia.completemathematics.R;

import java.io.Serializable;
import java.util.Objects;

public class PDFView_Solution_Activity extends AppCompatActivity implements OnPageChangeListener {
    /**
     * Zero-based PDF page indices of the chapter's solutions, filled in onCreate from startPNo up
     * to but not including endPNo.
     */
    int[] pageNumbers;
    Toolbar toolbar;
    PDFView book;
    Serializable selectedChapter, selectedCard;
    final Context c = this;
    private final String TAG = PDFView_Activity.class.getSimpleName();
    /**
     * Chapter number used as the suffix of the saved-page key.
     */
    Integer pageTrack = 0;
    SharedPreferences sharedPreferences, mySharedPreferences;
    int startPNo = 0, endPNo = 0, index = 0;
    /**
     * Starts as the saved page and is passed to the viewer as its first page; onPageChanged then
     * keeps it at the page being shown.
     */
    private int savedPage, pageNumber = 0;
    /**
     * Set when the action bar is hidden so back restores the bar first.
     */
    boolean isFullscreen = false;
    LinearLayout llads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.grident);
        setContentView(R.layout.activity_pdfview_solution);
        toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getPreferences(MODE_PRIVATE);
        // Same key the chapter viewer's hint button writes; the value must be an Integer for the
        // cast and the range table.
        selectedChapter = getIntent().getSerializableExtra("listItemId");
        selectedCard = getIntent().getSerializableExtra("cardId");
        pageTrack = (Integer) selectedChapter;
        // getPreferences is private to this activity class, so these saved pages are kept apart
        // from the chapter viewer's, though both use the key "retrievedPage" plus the chapter.
        savedPage = sharedPreferences.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;
        llads = findViewById(R.id.llads);
        //show the back button
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // page range of the selected chapter's solutions in the book PDF
        if (selectedChapter.equals(0)) {
            startPNo = 30;
            endPNo = 40;
        } else if (selectedChapter.equals(1)) {
            startPNo = 83;
            endPNo = 99;
        } else if (selectedChapter.equals(2)) {
            startPNo = 140;
            endPNo = 157;
        } else if (selectedChapter.equals(3)) {
            startPNo = 199;
            endPNo = 217;
        } else if (selectedChapter.equals(4)) {
            startPNo = 249;
            endPNo = 263;
        } else if (selectedChapter.equals(5)) {
            startPNo = 291;
            endPNo = 303;
        } else if (selectedChapter.equals(6)) {
            startPNo = 338;
            endPNo = 354;
        } else if (selectedChapter.equals(7)) {
            startPNo = 391;
            endPNo = 409;
        } else if (selectedChapter.equals(8)) {
            startPNo = 441;
            endPNo = 452;
        } else if (selectedChapter.equals(9)) {
            startPNo = 483;
            endPNo = 498;
        } else if (selectedChapter.equals(10)) {
            startPNo = 530;
            endPNo = 549;
        } else if (selectedChapter.equals(11)) {
            startPNo = 587;
            endPNo = 600;
        } else if (selectedChapter.equals(12)) {
            startPNo = 636;
            endPNo = 654;
        } else if (selectedChapter.equals(13)) {
            startPNo = 668;
            endPNo = 679;
        } else if (selectedChapter.equals(14)) {
            startPNo = 705;
            endPNo = 719;
        } else if (selectedChapter.equals(15)) {
            startPNo = 759;
            endPNo = 775;
        } else if (selectedChapter.equals(16)) {
            startPNo = 814;
            endPNo = 831;
        } else if (selectedChapter.equals(17)) {
            startPNo = 855;
            endPNo = 868;
        } else if (selectedChapter.equals(18)) {
            startPNo = 894;
            endPNo = 905;
        } else if (selectedChapter.equals(19)) {
            startPNo = 929;
            endPNo = 940;
        } else if (selectedChapter.equals(20)) {
            startPNo = 978;
            endPNo = 996;
        } else if (selectedChapter.equals(21)) {
            startPNo = 1021;
            endPNo = 1035;
        } else if (selectedChapter.equals(22)) {
            startPNo = 1049;
            endPNo = 1055;
        } else if (selectedChapter.equals(23)) {
            startPNo = 1092;
            endPNo = 1105;
        } else if (selectedChapter.equals(24)) {
            startPNo = 1136;
            endPNo = 1152;
        } else if (selectedChapter.equals(25)) {
            startPNo = 1169;
            endPNo = 1177;
        } else if (selectedChapter.equals(26)) {
            startPNo = 1202;
            endPNo = 1214;
        } else if (selectedChapter.equals(27)) {
            startPNo = 1225;
            endPNo = 1229;
        }
        // For chapter 0 the array holds 10 entries, pages 30 to 39, because endPNo is excluded; a
        // chapter outside 0 to 27 leaves the array empty.
        pageNumbers = new int[endPNo - startPNo];
        for (int i = startPNo; i < endPNo; i++) {
            pageNumbers[index] = i;
            index++;
        }

        // Loads the PDF once, after pageNumbers is built, and limits the viewer to the solution
        // pages.
        book = this.findViewById(R.id.pdfHint);
        book.fromAsset("jmcgm.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password(SmartUtils.getKey())
                .pages(pageNumbers)
                .fitEachPage(true)
                .nightMode(PDFView_Activity.is_night_mode)
                .scrollHandle(new DefaultScrollHandle(this))// allows relocating the page
                .load();
        AdsUtils.showGoogleBannerAd(PDFView_Solution_Activity.this, llads, getWindowManager());
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // For chapter 0 on its first page with 10 pages loaded, the title reads "Sol_1, 1/10".
        setTitle(String.format("%s, %s/%s", "Sol_" + ((Integer) selectedChapter + 1), page + 1, pageCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        // Saved on every stop so the next onCreate for this chapter starts from this page.
        savedPage = book.getCurrentPage();
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdfview_solution, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; the switch below still runs and matches no case, and the super
        // call follows.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        switch (item.getItemId()) {
            case R.id.fullscreen_mode:
                // Hides only the action bar; onBackPressed shows it again before back can leave.
                getSupportActionBar().hide();
                isFullscreen = true;
                break;
            case R.id.jump:
                LayoutInflater li = LayoutInflater.from(c);
                @SuppressLint("InflateParams") final View mView = li.inflate(R.layout.jumpto_input_dialog_box, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(c
                );
                builder.setView(mView);
                builder.setCancelable(false)
                        .setPositiveButton("JUMP", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogBox, int id) {
                                assert mView != null;
                                String result = ((EditText) mView.findViewById(R.id.userInputDialog)).getText().toString();
                                if (result != null && !result.isEmpty()) {
                                    // The typed number is 1-based, so 1 becomes index 0 of the
                                    // solution page list; an empty field does nothing.
                                    book.jumpTo(Integer.parseInt(result) - 1, true);
                                }
                            }
                        })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogBox, int id) {
                                        dialogBox.cancel();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With the bar hidden, back only shows it again, and a second back leaves the activity.
        if (isFullscreen) {
            isFullscreen = false;
            getSupportActionBar().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            book.jumpTo(mySharedPreferences.getInt("prefpageno", 0));
        }
    }
}
