/*
 * Queries the media store for every picture, newest first, skipping ids that are already picked,
 * and shows them in a grid of square tiles. Each tap adds the picture to the selected list or
 * removes it, up to the static limit num, and the button text shows the count. OK with at least
 * one pick returns the picks in an ImageBucket. Back, or OK with nothing picked, just finishes
 * without setting a result.
 */
package com.ixveria.smkf_tech.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseActivity;
import com.ixveria.smkf_tech.beans.ImageBucket;
import com.ixveria.smkf_tech.beans.ImageItem;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册选图: lists the phone's pictures (newest first) except those already picked (extra
 * "tempSelectBitmap"), lets the user tick up to setNum(n) of them, and returns the new picks as
 * the ImageBucket "pic" with result code 544.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int RESULT_PIC = 544;
    /**
     * Static, so a limit set by setNum() holds for every later opening until it is set again; 9
     * until then.
     */
    private static int num = 9;

    private final List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Kept in tap order, and the returned bucket keeps that order.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
    private BaseAdapter adapter;
    private TextView tvOk;

    /** 本次最多可选张数 */
    public static void setNum(int max) {
        num = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);
        Set<String> picked = new HashSet<String>();
        // Ids of pictures already chosen elsewhere; those rows are left out of the grid so they
        // cannot be picked twice.
        ImageBucket old = (ImageBucket) getIntent().getSerializableExtra("tempSelectBitmap");
        if (old != null) {
            for (ImageItem item : old.getImageList()) {
                picked.add(item.getImageId());
            }
        }
        loadImages(picked);
        tvOk = (TextView) findViewById(R.id.album_ok);
        tvOk.setOnClickListener(this);
        findViewById(R.id.album_back).setOnClickListener(this);
        // One third of the screen width per tile, e.g. 1080 px gives 360 px, so three fit across.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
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
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(AlbumActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    iv.setPadding(6, 6, 6, 6);
                }
                ImageItem item = images.get(position);
                // Selected tiles get a coloured background behind the 6 px padding and are dimmed
                // to 60% opacity.
                boolean on = selected.contains(item);
                iv.setBackgroundColor(on ? Color.parseColor("#2fb6a8") : Color.TRANSPARENT);
                iv.setAlpha(on ? 0.6f : 1f);
                ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), iv);
                return iv;
            }
        };
        GridView grid = (GridView) findViewById(R.id.album_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        showCount();
    }

    private void loadImages(Set<String> picked) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (!picked.contains(id)) {
                    ImageItem item = new ImageItem();
                    item.setImageId(id);
                    item.setImagePath(cursor.getString(1));
                    item.setUpdatype(1);
                    images.add(item);
                }
            }
        } finally {
            // Closed in finally so an exception while reading does not leave the cursor open.
            cursor.close();
        }
    }

    private void showCount() {
        tvOk.setText("完成(" + selected.size() + "/" + num + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        // Tapping a selected picture unselects it even at the limit; only new picks are blocked.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= num) {
            ToastUtils.showToastShort(this, "最多只能选择" + num + "张图片");
            return;
        } else {
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_ok && selected.size() > 0) {
            ImageBucket bucket = new ImageBucket();
            bucket.setImageList(selected);
            // count is set by hand to match the list size.
            bucket.count = selected.size();
            // The result code is RESULT_PIC rather than RESULT_OK, so callers must test for 544.
            setResult(RESULT_PIC, new Intent().putExtra("pic", bucket));
        }
        finish();
    }
}
