// Stand-in for TelegramGallery's picker screen (com.tangxiaolv.telegramgallery), which no registry
// serves: written from this app's calls. Lists the device's image files (MediaStore, then the
// Pictures and DCIM folders), lets the user tick up to the set number of them, and returns their
// paths as an ArrayList<String> under the result extra "PHOTOS".
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lists the images found through MediaStore and then the Pictures and DCIM folders, deduplicated
 * by path, and shows them only as file names in a plain list with radio buttons or check boxes,
 * where TelegramGallery shows a grid of image thumbnails. Tapping a row in single-photo mode, or
 * pressing the button, returns the ticked paths under PHOTOS. In multi-photo mode, a tick beyond
 * the limit is undone at once; a limit of 0 still allows one.
 */
public class GalleryActivity extends Activity {

    public static final String PHOTOS = "PHOTOS";
    private static final String CONFIG = "GALLERY_CONFIG";

    private final ArrayList<String> paths = new ArrayList<>();
    private f_2 config;
    private ListView list;

    // Opens the picker; the result comes back to the activity's onActivityResult
    public static void a(Activity activity, int requestCode, f_2 config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (f_2) getIntent().getSerializableExtra(CONFIG);
        if (config == null) {
            config = new f_2();
        }
        paths.addAll(findImages());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText(paths.isEmpty() ? "Aucune photo" : (config.hint != null ? config.hint : "Choisir une photo"));
        root.addView(hint);

        list = new ListView(this);
        list.setChoiceMode(config.singlePhoto ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, config.singlePhoto
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (config.singlePhoto) {
                    finishWith();
                } else if (list.getCheckedItemCount() > Math.max(1, config.limit)) {
                    list.setItemChecked(position, false);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button ok = new Button(this);
        ok.setText("Valider");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private void finishWith() {
        ArrayList<String> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(paths.get(i));
            }
        }
        Intent data = new Intent();
        data.putExtra(PHOTOS, picked);
        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }

    private Set<String> findImages() {
        Set<String> found = new LinkedHashSet<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (accepts(cursor.getString(1))) {
                    found.add(cursor.getString(0));
                }
            }
        } catch (RuntimeException e) {
            // No media provider: the folders below are read instead.
        }
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile() && accepts(URLConnection.guessContentTypeFromName(file.getName()))) {
                    found.add(file.getAbsolutePath());
                }
            }
        }
        return found;
    }

    private boolean accepts(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        String[] wanted = config.mimeTypes != null ? config.mimeTypes : new String[]{"image/*"};
        for (String type : wanted) {
            if (type.equals(mimeType) || (type.endsWith("/*") && mimeType.startsWith(type.substring(0, type.length() - 1)))) {
                return true;
            }
        }
        return false;
    }
}
