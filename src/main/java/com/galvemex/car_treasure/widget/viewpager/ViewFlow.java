/*
 * A ViewPager that can page forward by itself on the main thread and keeps a CircleFlowIndicator
 * in step with the selected page. Page indexes are reduced modulo mSideBuffer before reaching the
 * indicator, so the adapter may hold more pages than images. Auto paging is a self-reposting
 * Runnable gated by autoFlow; it is removed on detach and started again on attach if autoFlow is
 * still set.
 */
package com.galvemex.car_treasure.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 横向滑动的图片流，可按固定间隔自动翻到下一页。适配器给出循环的页面(见 ViewPagerImgAdapter)，
 * sideBuffer 是实际的图片张数，指示器按它取模显示当前点。
 */
public class ViewFlow extends ViewPager {

    /**
     * Never below 1, so the modulo operations cannot divide by zero.
     */
    private int mSideBuffer = 1;
    private long timeSpan = 3000;
    private CircleFlowIndicator mIndicator;
    private boolean autoFlow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoFlow && getAdapter() != null && getAdapter().getCount() > 0) {
                // Wraps to page 0 after the last page: with 5 pages, item 4 goes to 0. The
                // runnable reposts itself only while the guard holds, so stopping or an empty
                // adapter ends the loop.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onSwitched(position % mSideBuffer);
                }
            }
        });
    }

    /** 实际图片张数 */
    public void setSideBuffer(int sideBuffer) {
        this.mSideBuffer = sideBuffer > 0 ? sideBuffer : 1;
    }

    public int getSideBuffer() {
        return mSideBuffer;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.mIndicator = indicator;
        // indicator must not be null; it is synced at once to the current page.
        indicator.onSwitched(getCurrentItem() % mSideBuffer);
    }

    /** 自动翻页的间隔(毫秒) */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setSelection(int position) {
        setCurrentItem(position, false);
        if (mIndicator != null) {
            mIndicator.onSwitched(position % mSideBuffer);
        }
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing first keeps at most one pending post, so repeated starts do not make paging
        // faster.
        handler.removeCallbacks(flowRunnable);
        handler.postDelayed(flowRunnable, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(flowRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(flowRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            startAutoFlowTimer();
        }
    }
}
