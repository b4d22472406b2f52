/*
 * A horizontal strip of day items inside a scroll view, with left and right image buttons that
 * step the selection. setAdapter fills the container from a DayHorizontalScrollViewAdapter and
 * gives each item a tap handler, and taps and arrow clicks all go through setSelectItemIndex. That
 * method stores the index, has the adapter restyle the selected child, tells the item listener,
 * and after 200 ms scrolls so the selection lands in the third slot. The scroll offset is nonzero
 * only after onMeasure has set mChildWidth from the measured scroll view width.
 */
package com.ixveria.smkf_tech.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.DayHorizontalScrollViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 明天
 * 后天
 * 周二
 * 一周三
 * 时间的滚动条
 */

public class DayHorizonetalScrollView extends LinearLayout {
    private static final String Tag = DayHorizonetalScrollView.class
            .getSimpleName();

    private int mChildWidth;
    private int mChildHeight;
    private int mScreenWitdh;
    private int mScrollViewWitdh;
    private int mScrollViewHeight;
    /**
     * 记录最左侧图片Index
     */
    private int mFristIndex;
    /**
     * 最左侧图片
     */
    private View mFirstView;

    /**
     * 当前最中间图片的index
     */
    private int mCurrentIndex;

    /**
     * 存放View与其位置的键值对
     */
    private Map<View, Integer> mViewPos = new HashMap<View, Integer>();

    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;

    private ImageView leftButton;
    private ImageView rightButton;

    /**
     * Fixed at four, with no setter, so each item slot is a quarter of the scroll view width.
     */
    private int mCountOneScreen = 4;//平分的格子

    HorizontalScrollView scrollView;
    LinearLayout mContainer;//容器

    DayHorizontalScrollViewAdapter adapter;
    /**
     * Public and writable from outside, but writing it directly skips the adapter update and the
     * listener.
     */
    public int selectItemIndex = 0;
    private int itemWidth;

    public DayHorizonetalScrollView(Context context) {
        this(context, null);
    }

    public DayHorizonetalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three-argument LinearLayout constructor this delegates to needs API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DayHorizonetalScrollView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);

        View view = LayoutInflater.from(context).inflate(
                R.layout.day_horizontal_scrollview, this);

        scrollView = (HorizontalScrollView) view
                .findViewById(R.id.scrollView);
        mContainer = (LinearLayout) view
                .findViewById(R.id.containerLayout);
        leftButton = (ImageView) view
                .findViewById(R.id.leftButton);
        rightButton = (ImageView) view
                .findViewById(R.id.rightButton);

        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first item is already selected, so a further left click does nothing.
                if (selectItemIndex == 0) { // 当前已经是第一个了
                    return;
                }
                setSelectItemIndex(--selectItemIndex);
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = mContainer.getChildCount();
                // Also covers an empty container, where count - 1 is -1.
                if (selectItemIndex >= count - 1) { // 已经是最后一个了
                    return;
                }
                setSelectItemIndex(++selectItemIndex);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得容器的宽和高
        mScrollViewWitdh = scrollView.getMeasuredWidth();
        mScrollViewHeight = scrollView.getMeasuredHeight();
        // Example: a 640-pixel scroll view gives 160 pixels per item.
        mChildWidth = mScrollViewWitdh / mCountOneScreen;
        mChildHeight = mScrollViewHeight;
    }

    /**
     * Items are appended without clearing mContainer, and each tap handler keeps its loop index as
     * the position it selects.
     */
    public void setAdapter(DayHorizontalScrollViewAdapter adapter) {
        this.adapter = adapter;

        int childViewSize = adapter.getCount();// 多少时间段

        for (int i = 0; i < childViewSize; i++) {
            View view = adapter.getView(i, null, mContainer);// 预留渲染好的视图
            mContainer.addView(view);

            // Items are measured at their own size only while no measure pass has set the child
            // sizes.
            if (mChildWidth == 0 && mChildHeight == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
            }

            final int pos = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItemIndex(pos);
                }
            });
        }
    }

    /**
     * item的点击事件
     */

    public interface OnItemClickListener {
        public void onClick(int pos);
    }

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    /**
     * pos must be a valid child index. Otherwise getChildAt returns null and the adapter receives
     * that null.
     */
    private void updateSelectItem(final int pos) {
        View view = mContainer.getChildAt(pos);
        adapter.updateSelectItem(mContainer, view, pos);
    }

    //点击事件位置分布
    public void setSelectItemIndex(final int pos) {
        this.selectItemIndex = pos;
        // Example: pos 3 with 160-pixel items targets x = 160, which leaves items 1 to 4 visible.
        // For pos 0 and 1 the target is negative.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo((pos - 2) * mChildWidth, 0);
            }
        }, 200);
        updateSelectItem(pos);
        // Called on every selection change, arrow clicks included.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(pos);
        }
    }

    public int getSelectItemIndex() {
        return this.selectItemIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int mScrollX = getScrollX();
                if (mScrollX >= mChildWidth) {
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Item点击的响应接口主要是响应每个点击事件，我这里主要是更新选中的点
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener, and passing null stops the callbacks.
        this.mOnClickListener = listener;
    }


}
