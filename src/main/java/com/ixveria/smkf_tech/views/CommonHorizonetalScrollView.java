/*
 * A horizontal strip of selectable items, such as date slots, inside a scroll view with left and
 * right buttons. One of three adapter types fills the container through its own setAdapter
 * overload, and that overload records in doctorint which adapter gets later selection updates.
 * Taps on an item or on an arrow button all end in setSelectItemIndex. That method stores the
 * index, has the chosen adapter restyle the selected child, notifies the item listener, and
 * scrolls after a short delay. onMeasure derives the per-item width from the scroll view width and
 * mCountOneScreen.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.CollectionHorizontalScrollViewAdapter;
import com.ixveria.smkf_tech.adapters.CommonDoctorScrollViewAdapter;
import com.ixveria.smkf_tech.adapters.CommonHorizontalScrollViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 明天	
 * 后天
 * 周二	
 * 一周三	
 * 时间的滚动条
 */

public class CommonHorizonetalScrollView extends LinearLayout {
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

	private Button leftButton;
	private Button rightButton;

	/**
	 * Number of items that share the visible width. onMeasure divides by it, so zero would throw
	 * ArithmeticException.
	 */
	private int mCountOneScreen = 4;//平分的格子

	HorizontalScrollView scrollView;
	LinearLayout mContainer;//容器

	CommonHorizontalScrollViewAdapter adapter;
	CommonDoctorScrollViewAdapter adapter1;
	CollectionHorizontalScrollViewAdapter adapter2;
	/**
	 * Index of the selected child in mContainer. The arrow buttons step it by one, and
	 * setSelectItemIndex overwrites it.
	 */
	public int selectItemIndex = 0;
	/**
	 * Picks the adapter that restyles the selection: 1 means adapter1, 2 means adapter2, and
	 * anything else means the common adapter. Only the setAdapter overloads set it.
	 */
	private int doctorint;

	/**
	 * Read only in onMeasure, so a new value changes mChildWidth from the next measure pass
	 * onward.
	 */
	public void setmCountOneScreen(int mCountOneScreen) {
		this.mCountOneScreen = mCountOneScreen;
	}

	public CommonHorizonetalScrollView(Context context) {
		this(context, null);
	}

	public CommonHorizonetalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonHorizonetalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		View view = LayoutInflater.from(context).inflate(
				R.layout.common_horizontal_scrollview, this);

		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.scrollView);
		mContainer = (LinearLayout) view
				.findViewById(R.id.containerLayout);
		leftButton = (Button) view
				.findViewById(R.id.btn_choose_date_left);
		rightButton = (Button) view
				.findViewById(R.id.btn_choose_date_right);

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first item, so the index never goes below zero.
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
				// With no children, count - 1 is -1, so any index returns here and nothing is
				// selected.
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
		// Integer division: for example, a 720-pixel scroll view with 4 slots gives 180 per item,
		// and any remainder is dropped.
		mChildWidth = mScrollViewWitdh / mCountOneScreen;
		mChildHeight = mScrollViewHeight;
	}

	/**
	 * Each item view is built by the adapter and appended to mContainer. Existing children are not
	 * removed first.
	 */
	public void setAdapter(CommonHorizontalScrollViewAdapter adapter) {
		this.adapter = adapter;
		doctorint = 0;

		int childViewSize = adapter.getCount();// 多少时间段

		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);// 预留渲染好的视图
			mContainer.addView(view);

			// Before the first measure pass both child sizes are zero, so each item is measured
			// here at its own wanted size.
			if (mChildWidth == 0 && mChildHeight == 0) {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);
			}

			// Copying i into a final local lets each click listener keep its own position.
			final int pos = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectItemIndex(pos);
				}
			});
		}
	}
	public void setAdapter(CommonDoctorScrollViewAdapter adapter) {
		adapter1 = adapter;
		doctorint = 1;

		int childViewSize = adapter.getCount();// 多少时间段

		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);// 预留渲染好的视图
			mContainer.addView(view);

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
	public void setAdapter(CollectionHorizontalScrollViewAdapter adapter) {
		adapter2 = adapter;
		doctorint = 2;

		int childViewSize = adapter.getCount();// 多少时间段

		for (int i = 0; i < childViewSize; i++) {
			View view = adapter.getView(i, null, mContainer);// 预留渲染好的视图
			mContainer.addView(view);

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

	private void updateSelectItem1(final int pos) {
		View view = mContainer.getChildAt(pos);
		adapter1.updateSelectItem1(mContainer, view, pos);
	}
	private void updateSelectItem(final int pos) {
		View view = mContainer.getChildAt(pos);
		adapter.updateSelectItem(mContainer, view, pos);
	}
	private void updateSelectItem2(final int pos) {
		View view = mContainer.getChildAt(pos);
		adapter2.updateSelectItem(mContainer, view, pos);
	}


	//点击事件位置分布
	public void setSelectItemIndex(final int pos) {
		this.selectItemIndex = pos;
		// The scroll runs 200 ms later, after the adapter update and the listener call below.
		// Example: pos 5 with mChildWidth 180 scrolls to x = 540, so item 3 is leftmost and the
		// selection sits in the third slot. For pos 0 or 1 the target is negative.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo((pos-2)*mChildWidth, 0);
			}
		}, 200);

		// A setAdapter call must come first, because doctorint selects the adapter field that
		// overload filled.
		if(doctorint == 1){
			updateSelectItem1(pos);
		}else if(doctorint == 2){
			updateSelectItem2(pos);
		}else{
			updateSelectItem(pos);
		}
		// The listener hears about every selection, including arrow-button steps, not only taps.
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
		// Only one listener is held: a later call replaces it, and null turns notifications off.
		this.mOnClickListener = listener;
	}


}
