/*
 * Implements a vertical picker that always shows five fixed-height rows with the selected item in
 * the middle. The rows are rebuilt from a ListAdapter whenever the selection or the data changes.
 * invalidateWheel is the single rebuild path: it clamps currentItem, removes all children and asks
 * the adapter for the two items above and below, using blank views past the ends unless cyclic
 * wrapping is on. Touch handling turns drag distance into whole-row steps and taps into row
 * offsets, and both go through setCurrentItem, which notifies listeners. setCurrentItemSilently
 * repositions the wheel without callbacks.
 */
package com.ixveria.smkf_tech.views.WheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直显示 5 行，中间一行是当前项。上下拖动按行切换，点上下的行直接选中它。
 * 每行的 View 由 setViewAdapter 传入的 ListAdapter 的 getView 提供。
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private ListAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private boolean lineGone;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * 40 dp converted to pixels once; measuring, drawing and touch math all scale by it.
     */
    private final int itemHeight;
    private final int touchSlop;
    private final Paint linePaint = new Paint();
    private float downY;
    private float lastY;

    /**
     * Any notification from the adapter rebuilds the visible rows so they match the new data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xffd0d0d0);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** 不画中间选中行的上下分隔线。 */
    public void setLineGone() {
        lineGone = true;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * The observer moves from the old adapter to the new one, so later changes to a replaced
     * adapter no longer rebuild this wheel.
     */
    public void setViewAdapter(ListAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 选中第 index 项（循环时取模，否则限制在范围内），改变时通知监听器。 */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Cyclic mode wraps negative values too: index -1 with 5 items gives ((-1 % 5) + 5) % 5 =
        // 4. Otherwise -1 is clamped to 0 and 7 to 4.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // Listeners fire only on a real change, after the rows are rebuilt, so they observe the
        // new current item.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidateWheel(false);
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** 换数据后直接定位到 index，不通知监听器（不是用户滚动）。 */
    void setCurrentItemSilently(int index) {
        // With an empty adapter the inner min gives -1, and max raises it to 0.
        currentItem = Math.max(0, Math.min(index, getItemsCount() - 1));
        invalidateWheel(false);
    }

    /** 按当前项和适配器重新生成可见的各行。 */
    public void invalidateWheel(boolean clearCaches) {
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        removeAllViews();
        // i runs from -2 to 2, and i == 0 is the selected middle row. Example: with 3 items and
        // current 0, non-cyclic gives blank, blank, 0, 1, 2, while cyclic gives 1, 2, 0, 1, 2.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View item;
            if (index < 0 || index >= count) {
                item = new View(getContext());
            } else {
                item = adapter.getView(index, null, this);
                if (item instanceof TextView) {
                    ((TextView) item).setGravity(Gravity.CENTER);
                }
                // Only the middle row is fully opaque; the rows around it are drawn at half alpha.
                item.setAlpha(i == 0 ? 1f : 0.5f);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly five rows, whatever the parent offers, so tap rows line up
        // with drawn rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!lineGone) {
            // Lines at two and three row heights frame the middle row.
            int top = itemHeight * (VISIBLE_ITEMS / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches from reaching the row views, so onTouchEvent sees
        // the whole gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY - y positive and advances to later items, and
                // the cast truncates so only full rows count. Example: with rows of 120 px, lastY
                // 500 and y 250 give 2 steps, and lastY becomes 260, carrying the 10 px remainder.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // Tap position maps to an offset from the middle row: y 30 with rows of 120
                    // gives 0 - 2 = -2, which moves two items back.
                    int row = (int) (event.getY() / itemHeight) - VISIBLE_ITEMS / 2;
                    if (row != 0) {
                        setCurrentItem(currentItem + row);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
