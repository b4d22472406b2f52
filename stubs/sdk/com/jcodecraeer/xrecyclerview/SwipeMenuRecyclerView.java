/* Stand-in for the XRecyclerView fork with swipe menus (not served by any registry). A RecyclerView
 * whose adapter is wrapped with, in order: a pull-down refresh header, the header views added with
 * addHeaderView(), the caller's items (bound with their own, header-free positions) and a load-more
 * footer. Pulling down at the top past the threshold calls LoadingListener.onRefresh() until
 * refreshComplete(); scrolling to the end calls onLoadMore() until loadMoreComplete(). The empty view
 * is shown while the caller's adapter has no items. */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SwipeMenuRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_HEADER_BASE = -20000;

    private final List<View> headers = new ArrayList<View>();
    private final Map<View, Integer> headerTypes = new IdentityHashMap<View, Integer>();
    private int nextHeaderType = TYPE_HEADER_BASE;
    private final TextView refreshHeader;
    private final TextView footer;
    private final int refreshThreshold;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private Adapter inner;
    private View emptyView;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    private final AdapterDataObserver innerObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        refreshThreshold = (int) (60 * density);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footer.setText("正在加载...");
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (!enabled) {
            loadingMoreComplete();
        }
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        if (!headerTypes.containsKey(view)) {
            headerTypes.put(view, nextHeaderType--);
            headers.add(view);
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeadView(View view) {
        if (headers.remove(view)) {
            headerTypes.remove(view);
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) {
            inner.unregisterAdapterDataObserver(innerObserver);
        }
        inner = adapter;
        if (inner != null) {
            inner.registerAdapterDataObserver(innerObserver);
        }
        super.setAdapter(wrapAdapter);
        wrapAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void refreshComplete() {
        refreshing = false;
        setRefreshHeight(0);
    }

    public void loadMoreComplete() {
        loadingMoreComplete();
    }

    private void loadingMoreComplete() {
        loadingMore = false;
        setFooterShown(false);
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(inner == null || inner.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /** Rows are hidden by height, not visibility: a GONE row still takes its measured height. */
    private void setFooterShown(boolean shown) {
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        lp.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        footer.setLayoutParams(lp);
    }

    private int refreshHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setRefreshHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
        refreshHeader.setText(refreshing ? "正在刷新..." : height >= refreshThreshold ? "释放立即刷新" : "下拉刷新");
    }

    private boolean canPull() {
        return pullRefreshEnabled && listener != null && !refreshing && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (e.getRawY() - lastY) / 2;
                lastY = e.getRawY();
                if (canPull() && (dy > 0 || refreshHeight() > 0)) {
                    setRefreshHeight(refreshHeight() + (int) dy);
                    if (refreshHeight() > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull() && refreshHeight() > 0) {
                    if (refreshHeight() >= refreshThreshold) {
                        refreshing = true;
                        setRefreshHeight(refreshThreshold);
                        listener.onRefresh();
                    } else {
                        setRefreshHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore || refreshing
                || inner == null || inner.getItemCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            setFooterShown(true);
            listener.onLoadMore();
        }
    }

    private static final class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    private final class WrapAdapter extends Adapter<ViewHolder> {

        private int refreshCount() {
            return pullRefreshEnabled ? 1 : 0;
        }

        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return refreshCount() + headers.size() + innerCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < refreshCount()) {
                return TYPE_REFRESH;
            }
            position -= refreshCount();
            if (position < headers.size()) {
                return headerTypes.get(headers.get(position));
            }
            position -= headers.size();
            if (position < innerCount()) {
                return inner.getItemViewType(position);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                return new FixedHolder(detached(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(detached(footer));
            }
            for (View header : headers) {
                if (headerTypes.get(header) == viewType) {
                    // In a frame, so that a header set GONE takes no room (a row of its own would keep its height).
                    android.widget.FrameLayout frame = new android.widget.FrameLayout(parent.getContext());
                    frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    frame.addView(detached(header));
                    return new FixedHolder(frame);
                }
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        /** A header left in an earlier list (the fragment's view was made again) moves to this one. */
        private View detached(View view) {
            if (view.getParent() instanceof ViewGroup && view.getParent() != SwipeMenuRecyclerView.this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemPosition = position - refreshCount() - headers.size();
            if (!(holder instanceof FixedHolder) && itemPosition >= 0 && itemPosition < innerCount()) {
                inner.onBindViewHolder(holder, itemPosition);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder) && inner != null) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
