/*
 * Feeds the home carousel with LOOP_COUNT pages that cycle through pics, so swiping forward goes
 * far past the real image count. Each page gets a new ImageView added to the container, and that
 * view is returned as the page key. isViewFromObject therefore compares by identity, and
 * destroyItem removes the same view.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首页轮播图：页数很大，第 position 页显示 pics[position % pics.length]，所以可以一直往后翻。
 */
public class ViewPagerImgAdapter extends PagerAdapter {

    /**
     * Fixed page count; with 3 pictures, page 7 shows pics[7 % 3] = pics[1], and paging stops at
     * index 99999.
     */
    private static final int LOOP_COUNT = 100000;

    private Context context;
    private int[] pics;

    public ViewPagerImgAdapter(Context context, int[] pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // An empty array reports zero pages, so instantiateItem never computes position % 0, which
        // would throw ArithmeticException.
        return pics.length == 0 ? 0 : LOOP_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(pics[position % pics.length]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
