/*
 * An auto-advancing image carousel. Four fixed images become ImageViews served by an adapter that
 * reports Integer.MAX_VALUE pages and maps each page to a view by position modulo list size, so
 * paging never runs out. A Handler moves one page forward every delayTime while isRunning is true.
 * Dragging cancels the pending step and releasing restarts it; detach stops the loop and attach
 * restarts it. A page listener keeps the caption and the row of dots in step with the page shown.
 */
package com.galvemex.car_treasure.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvemex.car_treasure.R;

import java.util.ArrayList;
import java.util.List;

public class PlayViewPager extends RelativeLayout {

	private List<View> mListViews;
	private ViewPager mVp;
	private TextView mText;
	/**
	 * 存放引导点
	 */
	private LinearLayout mPoint;
	private int[] picture_vp = {R.mipmap.car1,R.mipmap.car2,R.mipmap.car3,R.mipmap.car4};
	private String [] text_vp = {"1","1","1","1"};
	private int lastPosition;
	private boolean isRunning = false; 
	private boolean isChange = false;
	private boolean isFirst = true;
	private PagerAdapter mAdapter;
	private long delayTime = 2000;
	/**
	 * Each message advances one page and, while isRunning, queues the next, forming a loop. Only
	 * message code 0 is used, so removeMessages(0) breaks it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mVp.setCurrentItem(mVp.getCurrentItem()+1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, delayTime);
			}
		}
		
	};
	ViewPager.OnPageChangeListener listener ;
	public PlayViewPager(Context context) {
		super(context);
		initView(context);
	}
	
	public PlayViewPager(Context context, AttributeSet attrs){
		super(context,attrs);
		initView(context);
	}
	
	private void initView(Context context){
		View.inflate(context, R.layout.play_viewpager, this);
		setupView(context);
	}
	
	/**
	 * 设置view
	 * @param context
	 */
	private void setupView(Context context){
		mListViews = new ArrayList<View>();
		mVp = findViewById(R.id.vp);
		mText = findViewById(R.id.vp_tv);
		mPoint = findViewById(R.id.vp_point);
		mText.setText(text_vp[0]);
		// Its length of 4 matches picture_vp and sets how many pages and dots are built.
		int [] arr = new int[4];
		for (int i = 0; i <picture_vp.length; i++) {
			arr[i] = picture_vp[i];
		}
		ImageView iv ;
		//生成轮播图片
		for (int i = 0; i < arr.length; i++) {
			iv = new ImageView(context);
			iv.setImageResource(arr[i]);
			mListViews.add(iv);
		}
		
		//生成标记点
		for (int i = 0; i < arr.length; i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(R.drawable.point_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 15;
			point.setLayoutParams(params);
			mPoint.addView(point);
			// Only the first dot starts enabled, which point_selector shows as selected;
			// lastPosition tracks it.
			if (i == 0) {
				lastPosition = i;
				point.setEnabled(true);
			}else {
				point.setEnabled(false);
			}
			isFirst = false;
		}   
		mAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				// The huge count makes the pager effectively endless; the real page is position %
				// size.
				return Integer.MAX_VALUE;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page's own view: after nofityData the list holds new views.
				container.removeView((View) object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mListViews.get(position%mListViews.size()));
				
				return mListViews.get(position%mListViews.size());
				
			}
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which
				// nofityData relies on to show its new views.
				return POSITION_NONE;
			}
		};
		mVp.setAdapter(mAdapter);
		// Starts near the middle, aligned to a multiple of the size: 2147483647/2 = 1073741823, %4
		// = 3, so item 1073741820 shows image 0, matching the caption and first dot.
		int index = (Integer.MAX_VALUE/2)%mListViews.size();
		mVp.setCurrentItem(Integer.MAX_VALUE/2 - index);
		/**
		 * viewpager滑动监听
		 */
		listener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps the endless position back to 0..3 for the caption and dot lookups.
				int newPosition = position % mListViews.size();
				String msg = text_vp[newPosition];
				mText.setText(msg);
				// 设置当前引导点被选中
				// 点击某一个page的时候,需要把上一个page指定位置的point设置为非球状态
				mPoint.getChildAt(newPosition).setEnabled(true);
				// The previous dot is switched off, and lastPosition records the new one for the
				// next change.
				mPoint.getChildAt(lastPosition).setEnabled(false);
				// 要把新的位置记住
				lastPosition = newPosition;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// 当手指滑动时 停止滑动
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// Pending auto-advance is removed so it does not fight the finger.
					isChange = true;
					handler.removeMessages(0);
				}else {
					// 手指离开时
					if (isChange) {
						// 再设置轮播
						handler.sendEmptyMessageDelayed(0, delayTime);
						// isChange restricts the restart to the state change that follows a drag,
						// so the auto-advance's own settling never queues a second loop.
						isChange = false;
					}
				}
			}
		};
		mVp.addOnPageChangeListener(listener);
		isRunning = true;
		// A delay of 0 means the first advance happens as soon as the looper handles it.
		handler.sendEmptyMessageDelayed(0, 0);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Started again when the view comes back after a detach.
		if (!isRunning) {
			isRunning = true;
			// The isRunning check stops a second loop when attach follows construction, where the
			// loop already runs.
			handler.sendEmptyMessageDelayed(0, delayTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the auto-advance, so the handler no longer holds the view and its context.
		isRunning = false;
		handler.removeMessages(0);
	}

	public void nofityData(Context context){
		if (mListViews == null) {
			mListViews = new ArrayList<View>();
		}else {
			mListViews.clear();
		}
		for (int i = 0; i < picture_vp.length; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(picture_vp[i]);
			mListViews.add(iv);
		}
		// With POSITION_NONE every page is recreated from the new list, and destroyItem removes
		// each old view object.
		mAdapter.notifyDataSetChanged();
	}
}
