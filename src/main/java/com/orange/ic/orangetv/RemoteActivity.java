/*
 * Builds a plain list of the TV boxes stored in the local Room table and shows the empty-state
 * view when the table holds none. All work happens once in onCreate; the up arrow closes the
 * screen.
 */
package com.orange.ic.orangetv;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orange.ic.orangetv.database.AppDatabase;
import com.orange.ic.orangetv.database.entity.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer item "remote" (fixed-line accounts): lists the TV boxes stored in the Room table Remote
 * (entity Note: title = remoteIp, summary = remoteName), or says that none is stored.
 */
public class RemoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);

        Toolbar toolbar = findViewById(R.id.toolbarRemote);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Télécommande");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<String> rows = new ArrayList<>();
        for (Note remote : AppDatabase.getInstance(this).remoteDao().getAll()) {
            rows.add(remote.getSummary() + " (" + remote.getTitle() + ")");
        }
        ListView remoteList = findViewById(R.id.lvRemoteList);
        // ListView shows this view instead of itself whenever the adapter is empty.
        remoteList.setEmptyView(findViewById(R.id.tvRemoteEmpty));
        remoteList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
