/*
 * A vertical LinearLayout holds a header TextView, the refreshable view and a footer TextView.
 * Both indicators start at height 0, and the middle view takes all remaining space through weight
 * 1. onInterceptTouchEvent watches drags and takes over the gesture once startPull finds a
 * permitted direction in which the child cannot scroll further. onTouchEvent then resizes the
 * indicator as the finger moves and decides on release whether to collapse it or call
 * startRefresh. While refreshing is true, all touches pass through untouched, until
 * onRefreshComplete resets the state.
 */
package com.ixveria.smkf_tech.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器：上面是提示条，中间是可刷新的视图 (getRefreshableView())，下面是提示条。
 * 可刷新视图已滚到顶（或底）时继续拖动会拉出提示条，拉够距离后松手就回调监听器，
 * 直到调用 onRefreshComplete() 才收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * DISABLED and MANUAL_REFRESH_ONLY both answer false to canPullStart and canPullEnd, so
         * touches are never taken over in either mode.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 任一方向拉动刷新都回调 onRefresh。 */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 下拉、上拉分开回调。 */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * 60dp in pixels, e.g. 120px at density 2; the indicator must reach this height for a release
     * to trigger a refresh.
     */
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    /** 1 正在下拉，-1 正在上拉，0 没有拉动 */
    private int pulling;
    /**
     * Set on ACTION_DOWN in both touch methods; every later dy is measured from here.
     */
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createIndicator(context);
        footerView = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        // super.addView bypasses this class's addView override, so these three views stay children
        // of the container itself.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** 结束刷新，收起提示条。 */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        setIndicatorHeight(headerView, 0);
        setIndicatorHeight(footerView, 0);
    }

    /** 布局里写在本控件内的子控件放进可刷新视图（如 ScrollView 的内容）。 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // AdapterView does not support adding children, so inflated children of a list stay in
        // this container instead.
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || !(mode.canPullStart() || mode.canPullEnd())) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Returning false on the down event lets the child receive it; interception happens
            // only on a later move that startPull accepts.
            pulling = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return startPull(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || !(mode.canPullStart() || mode.canPullEnd())) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                // Claiming the down event keeps the rest of the gesture here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling != 0 || startPull(dy)) {
                    // Half the drag distance, clamped to 0..2×threshold. At threshold 120, a 200px
                    // pull gives 100 ("下拉刷新"), 300px gives 150 ("松开立即刷新"), and 600px is capped at
                    // 240. Multiplying by pulling makes upward drags positive; dragging back past
                    // the start clamps to 0.
                    int height = (int) Math.max(0, Math.min(dy * pulling / 2, threshold * 2));
                    TextView indicator = pulling > 0 ? headerView : footerView;
                    setIndicatorHeight(indicator, height);
                    indicator.setText(height >= threshold ? "松开立即刷新" : (pulling > 0 ? "下拉刷新" : "上拉加载更多"));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    TextView indicator = pulling > 0 ? headerView : footerView;
                    // The height set by the last move decides the outcome: at or above threshold
                    // it refreshes, otherwise the indicator collapses.
                    if (indicator.getLayoutParams().height >= threshold) {
                        startRefresh(pulling);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startPull(float dy) {
        // Movements within the system touch slop count as taps or jitter, not pulls.
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        // A downward drag pulls the header only when the child is already at its top (cannot
        // scroll up); the footer needs the child at its bottom.
        if (dy > 0 && mode.canPullStart() && !refreshableView.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < 0 && mode.canPullEnd() && !refreshableView.canScrollVertically(1)) {
            pulling = -1;
        }
        return pulling != 0;
    }

    private void startRefresh(int direction) {
        refreshing = true;
        TextView indicator = direction > 0 ? headerView : footerView;
        // The indicator is held at exactly threshold height while refreshing, whatever height it
        // was released at.
        setIndicatorHeight(indicator, threshold);
        indicator.setText(direction > 0 ? "正在刷新..." : "正在加载...");
        // Both listener kinds are called if both are set, the simple one first.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            if (direction > 0) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static TextView createIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff808080);
        return tv;
    }

    private static void setIndicatorHeight(View indicator, int height) {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        // setLayoutParams requests a new layout, so it is skipped when the height has not changed
        // between move events.
        if (lp.height != height) {
            lp.height = height;
            indicator.setLayoutParams(lp);
        }
    }
}
