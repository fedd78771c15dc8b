/*
 * Builds one equal-width text tab per page of a ViewPager's adapter, switches the pager when a tab
 * is tapped, and recolours the tabs whenever the pager selects a page. setViewPager registers the
 * page listener and rebuilds the tabs; setCurrentTab serves both that listener and the first
 * highlight.
 */
package net.hks360.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的一排标签，文字取自适配器的 getPageTitle；点标签切到对应页，翻页时高亮当前标签。
 */
public class TabPageIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#01d2a2");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private ViewPager mViewPager;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        // Clears any earlier tabs so the row always matches the adapter's current page count.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter, count is 0 and the row stays empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of i, so each tab's click handler keeps its own page index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 10dp converted to pixels and truncated: density 1.5 gives 15, density 2.75 gives 27.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly; three tabs take a third each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Highlights the page shown now, which no onPageSelected call reports.
        setCurrentTab(viewPager.getCurrentItem());
    }

    private void setCurrentTab(int position) {
        // A position outside 0..count-1 leaves every tab in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
