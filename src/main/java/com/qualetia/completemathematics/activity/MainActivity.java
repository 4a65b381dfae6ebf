/*
 * Builds the chapter list shown at launch and starts the reader for the tapped row, passing the
 * row's position as the chapter number.
 */
package com.qualetia.completemathematics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualetia.completemathematics.R;

/**
 * The launcher: lists the 28 chapters and opens the tapped one in PDFView_Activity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String[] chapters = new String[28];
        for (int i = 0; i < chapters.length; i++) {
            // Titles count from 1 while positions start at 0, so row 0 reads "Ch_1", the same name
            // the reader puts in its title.
            chapters[i] = "Ch_" + (i + 1);
        }
        ListView list = findViewById(R.id.chapters);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chapters));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(MainActivity.this, PDFView_Activity.class);
            // The zero-based position goes as is; ReaderTest expects position 27 to open Ch_28.
            intent.putExtra("selectedChapterNo", position);
            startActivity(intent);
        });
    }
}
