/*
 * Receives the shelf list as a serialized extra and shows each shelf through ShelfItem.toString:
 * the trimmed code, a dash and the description. The tapped position indexes the same list to pick
 * the code.
 */
package com.melraren.oasiinventario.Scaffali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import app.inventory.AppUtils;
import app.shelf.ShelfItem;

/**
 * Shelf picker: lists the shelves passed in the "Scaffali" extra; a tap returns result code 8 with
 * the chosen shelf's code in the "SCAFFALE" extra.
 */
public class ActivitySceltaScaffali extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppUtils.orientationLock);
        // The cast is unchecked, so the caller must put a serializable List of ShelfItem under
        // "Scaffali".
        final List<ShelfItem> shelves = (List<ShelfItem>) getIntent().getSerializableExtra("Scaffali");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shelves));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The code is trimmed here as in toString, so the caller gets it without padding
                // spaces.
                result.putExtra("SCAFFALE", shelves.get(position).getCode().trim());
                // The caller has to check for result code 8 rather than RESULT_OK.
                setResult(8, result);
                finish();
            }
        });
        setContentView(list);
    }
}
