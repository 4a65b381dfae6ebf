package com.qualetia.completemathematics.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualetia.completemathematics.R;
import com.qualetia.completemathematics.model.BookmarkPageModel;

import java.util.ArrayList;

/**
 * Lists the bookmarked pages of one chapter. Picking one stores its page under "prefpageno" in
 * mysession, and PDFView_Activity jumps there when this screen finishes.
 */
public class BookmarkPagesActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_pages);
        ArrayList<BookmarkPageModel> pages = (ArrayList<BookmarkPageModel>) getIntent().getSerializableExtra("all");
        // The reader counts pages from 1, as the title and the jump dialog do.
        ArrayList<String> titles = new ArrayList<>();
        for (BookmarkPageModel page : pages) {
            titles.add("Page " + (page.getPageno() + 1));
        }
        ListView list = findViewById(R.id.bookmarks);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            getSharedPreferences("mysession", Context.MODE_PRIVATE).edit()
                    .putInt("prefpageno", pages.get(position).getPageno()).apply();
            setResult(RESULT_OK);
            finish();
        });
    }
}
