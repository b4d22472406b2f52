/*
 * Horizontal day picker: a LinearLayout that inflates a scroll view holding a row of item views,
 * flanked by left and right arrow images. setAdapter fills the row from the adapter and wires each
 * item's click, and onMeasure sizes one slot as a quarter of the scroll view's width. Item taps
 * and arrow presses all go through setSelectItemIndex. It stores the index, asks the adapter to
 * mark the item and fires the item-click listener, then after a short delay scrolls so the
 * selection sits near the third slot.
 */
package com.ixveria.smkf_tech.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.WorkDayHorizontalScrollViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 可左右切换选中项的横向滚动布局
 */
public class WorkDayHorizonetalScrollView extends LinearLayout {

    private static final String Tag = WorkDayHorizonetalScrollView.class
            .getSimpleName();

    HorizontalScrollView scrollView;
    LinearLayout mContainer;
    WorkDayHorizontalScrollViewAdapter adapter;
    private int mScreenWitdh;
    private int itemWidth;
    private View mFirstView;
    private int mCurrentIndex;
    private int mFristIndex;
    private Map<View, Integer> mViewPos = new HashMap<>();
    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    /**
     * Number of item slots per visible width; onMeasure divides the scroll view's width by it.
     */
    private int mCountOneScreen = 4;// 一个屏幕多少个
    /**
     * Public, and read by the arrow handlers as the index to step from; setSelectItemIndex does
     * not range-check it.
     */
    public int selectItemIndex = 0;


    private int mChildWidth;
    private int mScrollViewHeight;
    private int mChildHeight;
    private int mScrollViewWitdh;
    private ImageView leftButton;
    private ImageView rightButton;

    @TargetApi(11)
    public WorkDayHorizonetalScrollView(Context context, AttributeSet attrs,
                                             int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.day_horizontal_scrollview, this);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);

        mContainer = (LinearLayout) view.findViewById(R.id.containerLayout);

        leftButton = (ImageView) view.findViewById(R.id.leftButton);
        rightButton = (ImageView) view.findViewById(R.id.rightButton);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow does nothing on the first item.
                if(selectItemIndex !=0){
                    int temp = selectItemIndex - 1;

                    setSelectItemIndex(temp);
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int childCount = mContainer.getChildCount();

                // Steps only while a next item exists; with an empty row childCount - 1 is -1, so
                // nothing happens.
                if(selectItemIndex < childCount - 1){

                    int temp = selectItemIndex + 1;
                    setSelectItemIndex(temp);

                }
            }
        });
    }

    public WorkDayHorizonetalScrollView(Context context) {
        this(context, null);
    }

    public WorkDayHorizonetalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the inflated scroll view has its measured size;
        // mChildWidth stays 0 until the first measure pass.
        mScrollViewWitdh = scrollView.getMeasuredWidth();
        mScrollViewHeight = scrollView.getMeasuredHeight();
        //确定一个childView占多大的宽高
        mChildWidth = mScrollViewWitdh / mCountOneScreen;
        mChildHeight = mScrollViewHeight;
    }

    public void setAdapter(WorkDayHorizontalScrollViewAdapter adapter) {
        this.adapter = adapter;

        // 获得adapter中Item view 个数
        int childViewSize = adapter.getCount();
        for (int i = 0; i < childViewSize; i++) {

            View view = adapter.getView(i, null, mContainer);
            mContainer.addView(view);

            // Before the first measure pass the slot size is still 0, so each item is measured at
            // its own wanted size.
            if (mChildWidth == 0 && mChildHeight == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
            }

            // Copied into a final local so each click listener keeps its own index.
            final int pos = i;

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSelectItemIndex(pos);

                }
            });
        }
    }


    private void updateSelectItem(int pos) {
        View view = mContainer.getChildAt(pos);

        adapter.updateSelectItem(mContainer, view, pos);
    }

    public void setSelectItemIndex(final int pos) {
        selectItemIndex = pos;

        // Runs 200 ms later through a new Handler. Example: with 90 px slots and pos 5, the target
        // is 90 * 3 = 270, so items 3 to 6 fill the view and the selection is third from the left;
        // for pos below 2 the target x is negative.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(mChildWidth * (pos - 2),0);
            }
        },200);

        updateSelectItem(pos);

        // Fires on every selection change, including arrow presses and calls from code, not only
        // item taps.
        if(mOnClickListener!=null){
            mOnClickListener.onClick(pos);
        }
    }

    public int getSelectItemIndex() {
        return selectItemIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = getScrollX();
                if (scrollX >= mChildWidth) {
                }
                break;
        }

        return super.onTouchEvent(event);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

}
