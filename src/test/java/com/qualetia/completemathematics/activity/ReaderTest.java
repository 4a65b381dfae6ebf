/*
 * Drives the reader end to end under Robolectric: each test opens chapters through the launcher's
 * own list, so the intent extras are the ones the app really sends, then checks the titles,
 * toasts, dialogs and page colours that PDFView_Activity and PDFView_Solution_Activity produce.
 * Titles read "Ch_N, page/count" with pages counted from 1, while jumpTo takes zero-based indexes.
 * Bookmarks and resume positions stored by one activity instance are seen by later instances
 * within the same test.
 */
package com.qualetia.completemathematics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.qualetia.completemathematics.R;
import com.qualetia.completemathematics.database.BookmarkPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Taps a chapter in the launcher and returns the intent it starts. */
    private static Intent tapChapter(int position) {
        // setupActivity takes the launcher through create and resume, so its list has an adapter
        // before the click.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ListView) main.findViewById(R.id.chapters)).performItemClick(null, position, position);
        // The chapter screen itself is not started; only its intent is captured, so a caller can
        // open it several times.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the book has been loaded
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int pageColour(PDFView book) {
        // The PDFView used here sets a plain background colour in load(), so the cast to
        // ColorDrawable holds.
        return ((ColorDrawable) book.getBackground()).getColor();
    }

    /** Lets the screen's bookmark store hand out cursors that the returned list keeps. */
    private static List<Cursor> trackCursors(PDFView_Activity activity) {
        List<Cursor> cursors = new ArrayList<>();
        // Swaps the activity's bookmark helper after creation; only queries made after this call
        // are recorded, and they still run against the real table.
        activity.db = new BookmarkPage(activity) {
            @Override
            public Cursor view(int chapterno, int pageno) {
                Cursor cursor = super.view(chapterno, pageno);
                cursors.add(cursor);
                return cursor;
            }

            @Override
            public Cursor getdata(int chapterno) {
                Cursor cursor = super.getdata(chapterno);
                cursors.add(cursor);
                return cursor;
            }
        };
        return cursors;
    }

    private static void assertAllClosed(List<Cursor> cursors) {
        // An empty list would pass without checking anything, so at least one query must have run.
        assertFalse(cursors.isEmpty());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void launcherOpensTheTappedChapterWithItsPageRange() {
        Intent first = tapChapter(0);
        assertEquals(PDFView_Activity.class.getName(), first.getComponent().getClassName());
        // Chapter 1 has 31 pages and opens on its first.
        assertEquals("Ch_1, 1/31", open(PDFView_Activity.class, first).get().getTitle().toString());
    }

    @Test
    public void chapterReopensOnThePageItWasLeftOn() {
        Intent intent = tapChapter(2);
        ActivityController<PDFView_Activity> controller = open(PDFView_Activity.class, intent);
        controller.get().book.jumpTo(5);
        // Destroying the first instance stores its position: reopening the same intent must show
        // index 5 as page 6, while chapter 4 still starts at page 1, so positions are kept per
        // chapter.
        controller.pause().stop().destroy();
        assertEquals("Ch_3, 6/42", open(PDFView_Activity.class, intent).get().getTitle().toString());
        assertEquals("Ch_4, 1/43", open(PDFView_Activity.class, tapChapter(3)).get().getTitle().toString());
    }

    @Test
    public void jumpDialogGoesToTheTypedPageOnly() {
        PDFView_Activity activity = open(PDFView_Activity.class, tapChapter(0)).get();
        shadowOf(activity).clickMenuItem(R.id.jump);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("12");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ch_1, 12/31", activity.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.jump);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty field must leave the page where it was.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ch_1, 12/31", activity.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.jump);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("3");
        // Cancel must close the dialog without jumping, even with a page typed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Ch_1, 12/31", activity.getTitle().toString());
    }

    @Test
    public void pagesAreBookmarkedByMenuAndLongPressOnce() {
        PDFView_Activity activity = open(PDFView_Activity.class, tapChapter(0)).get();
        List<Cursor> cursors = trackCursors(activity);
        activity.book.jumpTo(2);
        shadowOf(activity).clickMenuItem(R.id.bookmark_add);
        assertEquals("Page Bookmarked", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.bookmark_add);
        // The second add on the same page is refused; the lookup that decides this must still
        // close its cursor.
        assertEquals("Already Bookmarked.", ShadowToast.getTextOfLatestToast());
        assertAllClosed(cursors);

        activity.book.jumpTo(6);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; advancing the clock two seconds lets the GestureDetector
        // inside PDFView fire its long press, which bookmarks the current page, index 6.
        activity.book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Page Bookmarked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksOfTheChapterAreListedAndPickedOneIsJumpedTo() {
        PDFView_Activity other = open(PDFView_Activity.class, tapChapter(1)).get();
        other.book.jumpTo(4);
        // A bookmark in chapter 2 first, so chapter 1's listing can be seen to ignore other
        // chapters.
        shadowOf(other).clickMenuItem(R.id.bookmark_add);

        PDFView_Activity activity = open(PDFView_Activity.class, tapChapter(0)).get();
        shadowOf(activity).clickMenuItem(R.id.bookmark_show);
        assertEquals("No Bookmarked Pages Available", ShadowToast.getTextOfLatestToast());
        activity.book.jumpTo(2);
        shadowOf(activity).clickMenuItem(R.id.bookmark_add);
        activity.book.jumpTo(6);
        shadowOf(activity).clickMenuItem(R.id.bookmark_add);
        activity.book.jumpTo(4);
        // Tracking starts after the adds, so only the cursors of the listing query are checked.
        List<Cursor> cursors = trackCursors(activity);

        shadowOf(activity).clickMenuItem(R.id.bookmark_show);
        assertAllClosed(cursors);
        Intent listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        BookmarkPagesActivity list = open(BookmarkPagesActivity.class, listIntent).get();
        // Backing out without a pick must leave the reader on index 4, page 5.
        list.onBackPressed();
        // No data is passed back; the picked page travels through shared preferences.
        shadowOf(activity).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        assertEquals("Ch_1, 5/31", activity.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.bookmark_show);
        listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        list = open(BookmarkPagesActivity.class, listIntent).get();
        ListView pages = list.findViewById(R.id.bookmarks);
        assertEquals(2, pages.getCount());
        // Entries show pages counted from 1 and are expected in the order they were added.
        assertEquals("Page 3", pages.getItemAtPosition(0));
        assertEquals("Page 7", pages.getItemAtPosition(1));
        // Picking the second entry stores index 6 and finishes the list; once the reader gets the
        // result it jumps there, giving page 7.
        pages.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        assertEquals("Ch_1, 7/31", activity.getTitle().toString());
    }

    @Test
    public void nightModeFlipsTheMenuTitleAndCarriesToTheSolutions() {
        PDFView_Activity activity = open(PDFView_Activity.class, tapChapter(0)).get();
        int day = pageColour(activity.book);
        // The item is read from the toolbar's menu so its title can be checked before and after
        // each toggle.
        MenuItem item = activity.toolbar.getMenu().findItem(R.id.reading_mode);
        assertEquals("Night Mode", item.getTitle().toString());
        activity.onOptionsItemSelected(item);
        assertEquals("Day Mode", item.getTitle().toString());
        int night = pageColour(activity.book);
        assertNotEquals(day, night);

        // The solutions opened by the hint button must use the same night colour, so the mode
        // carries over to the new screen.
        activity.btn_hint.performClick();
        PDFView_Solution_Activity solution = open(PDFView_Solution_Activity.class,
                shadowOf(activity).getNextStartedActivity()).get();
        assertEquals(night, pageColour(solution.book));

        activity.onOptionsItemSelected(item);
        assertEquals("Night Mode", item.getTitle().toString());
        assertEquals(day, pageColour(activity.book));
    }

    @Test
    public void fullscreenHidesTheBarAndBackShowsItBeforeClosing() {
        PDFView_Activity activity = open(PDFView_Activity.class, tapChapter(0)).get();
        // Fullscreen hides the action bar; the first back press only brings it back, and only a
        // second one closes the screen.
        shadowOf(activity).clickMenuItem(R.id.fullscreen_mode);
        assertFalse(activity.getSupportActionBar().isShowing());
        activity.onBackPressed();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void solutionsCardOpensTheChapterSolutionsWithTheirOwnResume() {
        ActivityController<PDFView_Activity> chapter = open(PDFView_Activity.class, tapChapter(0));
        // The chapter's own page, index 8, does not decide where the solutions open: they start at
        // their first page and keep their own resume position.
        chapter.get().book.jumpTo(8);
        chapter.get().btn_hint.performClick();
        Intent intent = shadowOf(chapter.get()).getNextStartedActivity();
        ActivityController<PDFView_Solution_Activity> solution = open(PDFView_Solution_Activity.class, intent);
        assertEquals("Sol_1, 1/10", solution.get().getTitle().toString());
        solution.get().book.jumpTo(3);
        // Both screens are destroyed before reopening, so page 4 must come from what the solutions
        // stored on destroy.
        solution.pause().stop().destroy();
        chapter.pause().stop().destroy();
        assertEquals("Sol_1, 4/10", open(PDFView_Solution_Activity.class, intent).get().getTitle().toString());
    }

    @Test
    public void upClosesBothScreens() {
        // Position 27 is the last chapter, Ch_28, whose solutions have 4 pages.
        PDFView_Activity chapter = open(PDFView_Activity.class, tapChapter(27)).get();
        shadowOf(chapter).clickMenuItem(android.R.id.home);
        assertTrue(chapter.isFinishing());
        // The hint button still starts the solutions after Up, which lets the same test check Up
        // there.
        chapter.btn_hint.performClick();
        PDFView_Solution_Activity solution = open(PDFView_Solution_Activity.class,
                shadowOf(chapter).getNextStartedActivity()).get();
        assertEquals("Sol_28, 1/4", solution.getTitle().toString());
        shadowOf(solution).clickMenuItem(android.R.id.home);
        assertTrue(solution.isFinishing());
    }
}
