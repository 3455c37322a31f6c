// Stand-in for the picture picker's ImageGridActivity: a grid of the image files in the device's
// pictures folder; a tap toggles a picture, the done button returns the picked ones
// (ImagePicker.EXTRA_RESULT_ITEMS, result code ImagePicker.RESULT_CODE_ITEMS).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.weltaren.bipai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ImageGridActivity extends Activity {
    private final List<File> images = new ArrayList<File>();
    private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
    private GridView grid;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lzy_picker_grid);
        grid = (GridView) findViewById(R.id.lzy_picker_grid);
        done = (Button) findViewById(R.id.lzy_picker_done);
        grid.setEmptyView(findViewById(R.id.lzy_picker_empty));
        loadImages();
        final GridAdapter adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap toggles a picture, and there is no upper bound on how many can be
                // picked, unlike the library, which caps the selection at its configured limit.
                ImageItem item = find(images.get(position).getAbsolutePath());
                if (item != null) {
                    selected.remove(item);
                } else {
                    item = new ImageItem();
                    item.path = images.get(position).getAbsolutePath();
                    selected.add(item);
                }
                updateDone();
                adapter.notifyDataSetChanged();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected);
                setResult(ImagePicker.RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        updateDone();
    }

    /**
     * Scans only the top level of the public Pictures folder and matches files by extension,
     * unlike the library, which queries the media store for images across the device and groups
     * them into folders; a folder that is absent or cannot be listed leaves the list empty, and
     * the empty view then shows.
     */
    private void loadImages() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp"))) {
                images.add(f);
            }
        }
        // newest first
        File[] sorted = images.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        images.clear();
        images.addAll(Arrays.asList(sorted));
    }

    private ImageItem find(String path) {
        for (ImageItem item : selected) {
            if (item.path.equals(path)) {
                return item;
            }
        }
        return null;
    }

    private void updateDone() {
        done.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.lzy_picker_item, parent, false);
            }
            int size = grid.getColumnWidth() > 0 ? grid.getColumnWidth() : parent.getWidth() / 3;
            ImageView image = (ImageView) convertView.findViewById(R.id.lzy_picker_image);
            if (size > 0) {
                image.getLayoutParams().height = size;
            }
            String path = images.get(position).getAbsolutePath();
            if (ImagePicker.getInstance().getImageLoader() != null) {
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, path, image, size, size);
            } else {
                Glide.with(ImageGridActivity.this).load(new File(path)).centerCrop().into(image);
            }
            TextView check = (TextView) convertView.findViewById(R.id.lzy_picker_check);
            check.setVisibility(find(path) != null ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
