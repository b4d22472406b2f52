/*
 * Pages through a private copy of the shared selection list, with an index label such as 2/5. The
 * copy is taken when the activity object is created. Delete removes the current picture from both
 * the copy and Bimp.tempSelectBitmap, then rebuilds the pager. Removing the last picture, the back
 * button or hardware back each end the page with RESULT_OK.
 */
package com.ixveria.smkf_tech.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseActivity;
import com.ixveria.smkf_tech.beans.ImageItem;
import com.ixveria.smkf_tech.utils.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: pages through the pictures in Bimp.tempSelectBitmap (Updatype 1 local files, 0 URLs).
 * Unless the extra "status" is 1 (view only) the shown picture can be removed from that list;
 * the caller reads the list back when this page closes (and may empty it while this page still
 * finishes), so the pager shows its own copy of the list.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager pager;
    private TextView tvIndex;
    private PagerAdapter adapter;
    /**
     * A field initialiser, so the copy is taken at construction, before onCreate; later changes to
     * the shared list are not seen here.
     */
    private final List<ImageItem> items = new ArrayList<>(Bimp.tempSelectBitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        tvIndex = (TextView) findViewById(R.id.gallery_index);
        View delete = findViewById(R.id.gallery_delete);
        // Status 1 hides delete so the page only views; any other value, or no extra, allows
        // removal.
        delete.setVisibility(getIntent().getIntExtra("status", 0) == 1 ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(this);
        findViewById(R.id.gallery_back).setOnClickListener(this);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(GalleryActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageItem item = items.get(position);
                String path = item.getImagePath();
                ImageLoader.getInstance().displayImage(item.getUpdatype() == 1 ? "file://" + path : path, iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a removal.
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        showIndex();
    }

    private void showIndex() {
        // The pager position is zero-based, so the first of five pages shows 1/5.
        tvIndex.setText((pager.getCurrentItem() + 1) + "/" + items.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_delete && items.size() > 0) {
            // The same object is removed from the shared list, so the caller sees the deletion
            // when the page closes.
            Bimp.tempSelectBitmap.remove(items.remove(pager.getCurrentItem()));
            // When the copy becomes empty there is nothing left to show, so control falls through
            // to return RESULT_OK and close.
            if (items.size() > 0) {
                adapter.notifyDataSetChanged();
                showIndex();
                return;
            }
        }
        // Reached by the back button, by a delete that emptied the list, or by delete with no
        // items.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back also reports RESULT_OK, so the result is the same however the page is
        // left.
        setResult(RESULT_OK);
        finish();
    }
}
