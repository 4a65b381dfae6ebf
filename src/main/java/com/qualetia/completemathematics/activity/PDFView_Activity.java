/*
 * Shows one chapter of a password-protected PDF asset as a bookmarkable reader. onCreate takes the
 * chapter number from the launching intent, maps it to a fixed page range, builds the page list
 * and loads the PDF at the page last saved for that chapter. onPageChanged keeps the current page
 * and title up to date, and onStop saves that page again. The options menu adds or lists
 * bookmarks, jumps to a typed page, switches night mode by reloading the PDF, and enters full
 * screen, which back then leaves first. Bookmarks live in a BookmarkPage database, with a running
 * id counter kept in the "mysession" preferences.
 */
package com.qualetia.completemathematics.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.qualetia.completemathematics.Class.AdsUtils;
import com.qualetia.completemathematics.Class.SmartUtils;
import com.qualetia.completemathematics.R;
import com.qualetia.completemathematics.database.BookmarkPage;
import com.qualetia.completemathematics.model.BookmarkPageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class PDFView_Activity extends AppCompatActivity implements OnPageChangeListener {

    /**
     * Zero-based PDF page indices of the chapter, filled in onCreate from startPNo up to but not
     * including endPNo and passed to the viewer so it shows only those pages.
     */
    int[] pageNumbers;
    Toolbar toolbar;
    PDFView book;
    Serializable selectedChapter;
    final Context c = this;
    /**
     * Chapter number used as the suffix of the saved-page preference key, so each chapter resumes
     * at its own page.
     */
    Integer pageTrack = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEditor;
    BookmarkPage db;
    SharedPreferences mySharedPreferences;
    int startPNo = 0, endPNo = 0, index = 0;
    /**
     * pageNumber is the page onPageChanged last reported; setPDF passes it as the default page so
     * a reload stays on the same page.
     */
    private int savedPage, pageNumber = 0;
    /**
     * Static so the solution activity can read the current mode when it loads; each onCreate here
     * resets it to day mode.
     */
    public static boolean is_night_mode;
    CardView btn_hint;
    boolean isFullscreen;
    LinearLayout llads;
    ArrayList<BookmarkPageModel> BPageList;
    /**
     * Set to 1 by addBookmark's scan when the page is already stored, and set back to 0 after the
     * duplicate toast so the next call starts clear.
     */
    int isBookmarked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.grident);
        setContentView(R.layout.activity_pdfview);
        toolbar = this.findViewById(R.id.toolbar);
        book = this.findViewById(R.id.pdfBook);
        setSupportActionBar(toolbar);
        is_night_mode = false;
        sharedPreferences = getPreferences(MODE_PRIVATE);
        mySharedPreferences = getSharedPreferences("mysession", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        selectedChapter = getIntent().getSerializableExtra("selectedChapterNo");
        // The extra must be an Integer, since the cast here, the range table and the bookmark
        // calls all depend on it.
        pageTrack = (Integer) selectedChapter;
        // getPreferences is private to this activity class, so the key "retrievedPage2" for
        // chapter 2 does not clash with the solution viewer's key of the same name.
        savedPage = sharedPreferences.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;

        llads = findViewById(R.id.llads);
        // make sure the bookmark id counter is stored
        myEditor.putInt("bookmarkid", mySharedPreferences.getInt("bookmarkid", 0));
        myEditor.apply();
        //show the back button
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new BookmarkPage(this);
        BPageList = new ArrayList<>();

        // page range of the selected chapter in the book PDF
        if (selectedChapter.equals(0)) {
            startPNo = 0;
            endPNo = 31;
        } else if (selectedChapter.equals(1)) {
            startPNo = 40;
            endPNo = 84;
        } else if (selectedChapter.equals(2)) {
            startPNo = 99;
            endPNo = 141;
        } else if (selectedChapter.equals(3)) {
            startPNo = 157;
            endPNo = 200;
        } else if (selectedChapter.equals(4)) {
            startPNo = 217;
            endPNo = 250;
        } else if (selectedChapter.equals(5)) {
            startPNo = 263;
            endPNo = 292;
        } else if (selectedChapter.equals(6)) {
            startPNo = 303;
            endPNo = 339;
        } else if (selectedChapter.equals(7)) {
            startPNo = 354;
            endPNo = 391;
        } else if (selectedChapter.equals(8)) {
            startPNo = 409;
            endPNo = 441;
        } else if (selectedChapter.equals(9)) {
            startPNo = 452;
            endPNo = 484;
        } else if (selectedChapter.equals(10)) {
            startPNo = 498;
            endPNo = 531;
        } else if (selectedChapter.equals(11)) {
            startPNo = 549;
            endPNo = 588;
        } else if (selectedChapter.equals(12)) {
            startPNo = 600;
            endPNo = 637;
        } else if (selectedChapter.equals(13)) {
            startPNo = 654;
            endPNo = 669;
        } else if (selectedChapter.equals(14)) {
            startPNo = 679;
            endPNo = 706;
        } else if (selectedChapter.equals(15)) {
            startPNo = 719;
            endPNo = 760;
        } else if (selectedChapter.equals(16)) {
            startPNo = 775;
            endPNo = 815;
        } else if (selectedChapter.equals(17)) {
            startPNo = 831;
            endPNo = 856;
        } else if (selectedChapter.equals(18)) {
            startPNo = 868;
            endPNo = 895;
        } else if (selectedChapter.equals(19)) {
            startPNo = 905;
            endPNo = 930;
        } else if (selectedChapter.equals(20)) {
            startPNo = 940;
            endPNo = 979;
        } else if (selectedChapter.equals(21)) {
            startPNo = 996;
            endPNo = 1022;
        } else if (selectedChapter.equals(22)) {
            startPNo = 1035;
            endPNo = 1050;
        } else if (selectedChapter.equals(23)) {
            startPNo = 1055;
            endPNo = 1093;
        } else if (selectedChapter.equals(24)) {
            startPNo = 1105;
            endPNo = 1137;
        } else if (selectedChapter.equals(25)) {
            startPNo = 1152;
            endPNo = 1170;
        } else if (selectedChapter.equals(26)) {
            startPNo = 1177;
            endPNo = 1203;
        } else if (selectedChapter.equals(27)) {
            startPNo = 1214;
            endPNo = 1226;
        }
        // For chapter 0 the array holds 31 entries, pages 0 to 30, because endPNo is excluded; a
        // chapter number outside 0 to 27 leaves both bounds at 0 and the array empty.
        pageNumbers = new int[endPNo - startPNo];
        for (int i = startPNo; i < endPNo; i++) {
            pageNumbers[index] = i;
            index++;
        }

        // Must run after pageNumbers is built, because setPDF passes that array to the viewer.
        setPDF(is_night_mode);
        btn_hint = findViewById(R.id.hint);
        // Opens the solutions for the same chapter, using the "listItemId" key that
        // PDFView_Solution_Activity reads.
        btn_hint.setOnClickListener(view -> {
            Intent hint = new Intent(PDFView_Activity.this, PDFView_Solution_Activity.class);
            hint.putExtra("listItemId", selectedChapter);
            startActivity(hint);
        });
        AdsUtils.showGoogleBannerAd(PDFView_Activity.this, llads, getWindowManager());
    }

    /**
     * Loads or reloads the asset with the chapter's pages, the saved or current page and the given
     * night mode, and registers this activity for page changes and long presses.
     */
    private void setPDF(boolean is_night) {
        book.fromAsset("jmcgm.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password(SmartUtils.getKey())
                .pages(pageNumbers)
                .fitEachPage(true)
                .nightMode(is_night)
                .scrollHandle(new DefaultScrollHandle(this))// allows relocating the page
                .onLongPress(e -> {
                    // A long press on the page bookmarks the current page, the same as the menu's
                    // add-bookmark item.
                    addBookmark(book.getCurrentPage());
                })
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Keeping this current lets a night-mode reload through setPDF reopen at the page being
        // read.
        pageNumber = page;
        // For chapter 0 on its first page with 31 pages loaded, this sets the title to "Ch_1,
        // 1/31".
        setTitle(String.format("%s, %s/%s", "Ch_" + ((Integer) selectedChapter + 1), page + 1, pageCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        // Saving on every stop means the next onCreate for this chapter opens at this page.
        savedPage = book.getCurrentPage();
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdfview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, but the switch below still runs and falls to default before
        // the super call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        switch (item.getItemId()) {
            case R.id.bookmark_add:
                addBookmark(book.getCurrentPage());
                break;
            case R.id.bookmark_show:
                getdata();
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
                                    // The user types a 1-based page number, so 1 becomes index 0
                                    // of the chapter's page list; an empty field does nothing.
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

            // Toggles the shared flag, relabels the item to name the mode it would switch to, and
            // reloads the PDF, which reopens at pageNumber.
            case R.id.reading_mode:
                if (is_night_mode) {
                    is_night_mode = false;
                    item.setTitle("Night Mode");
                    setPDF(is_night_mode);
                } else {
                    is_night_mode = true;
                    item.setTitle("Day Mode");
                    setPDF(is_night_mode);
                }
                // Returns here so this item skips the super call the other items reach.
                return true;
            case R.id.fullscreen_mode:
                // Hides only the action bar; onBackPressed shows it again before back can leave
                // the activity.
                Objects.requireNonNull(getSupportActionBar()).hide();
                isFullscreen = true;
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            isFullscreen = false;
            getSupportActionBar().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Scans the rows db.view returns for this chapter and page, comparing column 3 with the page;
     * with no match it inserts the page under the current "bookmarkid" and advances that counter
     * by one.
     */
    public void addBookmark(int pdfPageNo) {
        int pageno;
        Cursor bookmarks = db.view((Integer) selectedChapter, pdfPageNo);
        while (bookmarks.moveToNext()) {
            pageno = bookmarks.getInt(3);
            if (pageno == pdfPageNo) {
                isBookmarked = 1;
            }
        }
        // The cursor is closed before any insert so the scan's cursor is not held while the
        // database is written.
        bookmarks.close();
        if (isBookmarked == 0) {
            db.insert(mySharedPreferences.getInt("bookmarkid", 0), (Integer) selectedChapter, pdfPageNo);
            // Reads the counter again and adds one, so the next bookmark gets the next id; for
            // example ids 0, 1, 2 for three new bookmarks.
            myEditor.putInt("bookmarkid", mySharedPreferences.getInt("bookmarkid", 0) + 1);
            myEditor.apply();
            Toast.makeText(this, "Page Bookmarked", Toast.LENGTH_SHORT).show();
        } else if (isBookmarked == 1) {
            Toast.makeText(this, "Already Bookmarked.", Toast.LENGTH_SHORT).show();
            // Resets the flag here because the duplicate branch is the only place it becomes 1.
            isBookmarked = 0;
        }
    }

    /**
     * Rebuilds BPageList from the chapter's bookmark rows, taking id, chapter and page from
     * columns 0, 1 and 2, and opens the bookmark list only when at least one row exists.
     */
    public void getdata() {
        BPageList.clear();
        Cursor bookmarks = db.getdata((Integer) selectedChapter);
        while (bookmarks.moveToNext()) {
            BookmarkPageModel obj = new BookmarkPageModel();
            obj.setId(bookmarks.getInt(0));
            obj.setChapterno(bookmarks.getInt(1));
            obj.setPageno(bookmarks.getInt(2));
            BPageList.add(obj);
        }
        bookmarks.close();
        if (!BPageList.isEmpty()) {
            Intent intent = new Intent(PDFView_Activity.this, BookmarkPagesActivity.class);
            intent.putExtra("all", BPageList);
            intent.putExtra("chapter", selectedChapter);
            // Request code 99 is the one onActivityResult checks before jumping to the chosen
            // page.
            startActivityForResult(intent, 99);
        } else {
            Toast.makeText(c, "No Bookmarked Pages Available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page comes from the "prefpageno" entry of the "mysession" preferences, with 0 if it
        // is missing.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // Only a picked bookmark moves the page; a cancelled list keeps the current one.
            book.jumpTo(mySharedPreferences.getInt("prefpageno", 0));
        }
    }
}
