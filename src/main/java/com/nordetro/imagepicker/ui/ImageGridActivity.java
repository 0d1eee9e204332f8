package com.nordetro.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nordetro.imagepicker.ImagePicker;
import com.nordetro.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures on the device, newest first. In single mode a tap picks the picture and
 * closes the grid; in multi mode taps select up to the picker's limit and the button returns them.
 * The pictures come back as ImagePicker.EXTRA_RESULT_ITEMS with result code RESULT_CODE_ITEMS.
 */
public class ImageGridActivity extends AppCompatActivity {
    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private GridAdapter adapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPicture(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> finishWith(selected));
        doneButton.setVisibility(ImagePicker.getInstance().isMultiMode() ? View.VISIBLE : View.GONE);
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        loadImages();
        updateDoneButton();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.mimeType = cursor.getString(3);
                item.addTime = cursor.getLong(4);
                if (item.path != null) {
                    images.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void onPicture(ImageItem item) {
        ImagePicker picker = ImagePicker.getInstance();
        if (!picker.isMultiMode()) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
            return;
        }
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < picker.getSelectLimit()) {
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(getString(android.R.string.ok) + " (" + selected.size() + "/"
                + ImagePicker.getInstance().getSelectLimit() + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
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
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = images.get(position);
            view.setColorFilter(selected.contains(item) ? 0x66000000 : Color.TRANSPARENT);
            if (ImagePicker.getInstance().getImageLoader() != null) {
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, view, size, size);
            }
            return view;
        }
    }
}
