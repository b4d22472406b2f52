/*
 * FrameLayout holding a single ViewPager, with a rubber-band pull at both ends. dispatchTouchEvent
 * watches each touch and always passes it on. When a drag pushes past the first or last page, half
 * of each move goes into overscroll and is applied as the pager's translationX. On release or
 * cancel the pager animates back to 0 over 200 ms. Callers reach the pager through
 * getOverscrollView.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 带回弹效果的 ViewPager 容器：在第一页继续右拉、最后一页继续左拉时页面跟手偏移，松手后弹回。
 * 里面的 ViewPager 由 getOverscrollView() 取得。
 */
public class ReboundViewPager extends FrameLayout {

    private final ViewPager viewPager;
    /**
     * X of the previous event, used to get each move's delta.
     */
    private float lastX;
    /**
     * Current pull in pixels: positive past the first page, negative past the last, 0 when idle.
     */
    private float overscroll;

    public ReboundViewPager(Context context) {
        this(context, null);
    }

    public ReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getOverscrollView() {
        return viewPager;
    }

    /** 清掉所有页面，由适配器按当前数据重新生成（删除图片后刷新用）。 */
    @Override
    public void removeAllViews() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Setting null and then the same adapter makes the pager drop its page views and rebuild
        // them from the adapter's current data. The pager itself stays as the only child.
        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                overscroll = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                PagerAdapter adapter = viewPager.getAdapter();
                // An empty adapter gives -1, so any position counts as the end; a null adapter
                // gives 0.
                int last = adapter == null ? 0 : adapter.getCount() - 1;
                boolean atStart = viewPager.getCurrentItem() == 0 && !viewPager.canScrollHorizontally(-1);
                boolean atEnd = viewPager.getCurrentItem() >= last && !viewPager.canScrollHorizontally(1);
                // Once a pull has started, every move is handled here even if the finger reverses.
                // For example, overscroll 30 with dx -80 becomes -10, which is then reset to 0 at
                // the first page, so the pull never crosses to the wrong side.
                if (overscroll != 0 || (dx > 0 && atStart) || (dx < 0 && atEnd)) {
                    // Halving the finger movement makes the page lag behind the finger, which
                    // gives the stretchy feel.
                    overscroll += dx / 2;
                    if ((overscroll > 0 && !atStart) || (overscroll < 0 && !atEnd)) {
                        overscroll = 0;
                    }
                    viewPager.setTranslationX(overscroll);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overscroll != 0) {
                    overscroll = 0;
                    viewPager.animate().translationX(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        // The event always reaches the pager, so normal paging keeps working under the pull
        // effect.
        return super.dispatchTouchEvent(ev);
    }
}
