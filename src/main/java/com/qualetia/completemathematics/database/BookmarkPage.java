package com.qualetia.completemathematics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The page bookmarks of all chapters: one table of row key, bookmark id, chapter and page.
 */
public class BookmarkPage extends SQLiteOpenHelper {
    private static final String TABLE = "bookmark_page";

    public BookmarkPage(Context context) {
        super(context, "bookmarks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " id INTEGER, chapterno INTEGER, pageno INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every column of the rows of this chapter and page; column 3 is the page. */
    public Cursor view(int chapterno, int pageno) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE chapterno = ? AND pageno = ?",
                new String[]{String.valueOf(chapterno), String.valueOf(pageno)});
    }

    /** Id, chapter and page, in that order, of this chapter's rows. */
    public Cursor getdata(int chapterno) {
        return getReadableDatabase().rawQuery("SELECT id, chapterno, pageno FROM " + TABLE + " WHERE chapterno = ?",
                new String[]{String.valueOf(chapterno)});
    }

    public void insert(int id, int chapterno, int pageno) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("chapterno", chapterno);
        values.put("pageno", pageno);
        getWritableDatabase().insert(TABLE, null, values);
    }
}
