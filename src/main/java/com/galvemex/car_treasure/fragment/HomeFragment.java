/*
 * Home screen with an auto-scrolling carousel of car pictures and a grid of six vehicle features.
 * The picture set is chosen from the device name during setup and replaced when EventBus delivers
 * a String that holds a model code. The fragment registers with EventBus in onStart and
 * unregisters in onDestroy. On resume it redraws the grid when REFRESH_DATA or
 * EfenceActivity.isAlert is set, and initData reconnects the socket when the stored tbox id
 * differs from the current one.
 */
package com.galvemex.car_treasure.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarManageActivity;
import com.galvemex.car_treasure.activity.CarServiceActivity;
import com.galvemex.car_treasure.activity.EfenceActivity;
import com.galvemex.car_treasure.activity.NoticeActivity;
import com.galvemex.car_treasure.activity.TrackActivity;
import com.galvemex.car_treasure.activity.TrailActivity;
import com.galvemex.car_treasure.adapter.MainGvAdapter;
import com.galvemex.car_treasure.adapter.ViewPagerImgAdapter;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.car_treasure.widget.MainGridView;
import com.galvemex.car_treasure.widget.viewpager.CircleFlowIndicator;
import com.galvemex.car_treasure.widget.viewpager.ViewFlow;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private ViewPagerImgAdapter viewPagerAdapter;
    /**
     * Both picture sets have 4 entries, which must match setSideBuffer(4).
     */
    private int[] picsx7 = {
            R.mipmap.car1, R.mipmap.car2, R.mipmap.car3,
            R.mipmap.car4
    };
    /**
     * Used when the device name equals "Y20100" exactly or when an event string contains "Y201".
     */
    private int[] picsx3={
            R.mipmap.car1201,R.mipmap.car2201,R.mipmap.car3201,
            R.mipmap.car4201,
    };
    private ViewFlow viewFlow;

    private MainGridView mainGv;
    private MainGvAdapter mainAdapter;
    /**
     * Static, so it holds across instances; onResume clears it after redrawing the grid, but it
     * does not clear isAlert, so the grid redraws on every resume while isAlert stays true.
     */
    public static boolean REFRESH_DATA=false;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment returns to the foreground, while unregister only
        // happens in onDestroy; registering twice throws in EventBus, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main, null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null)
            parent.removeView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        statistic(R.string.main_page);
        if (REFRESH_DATA||EfenceActivity.isAlert){
            mainAdapter.notifyDataSetChanged();
            REFRESH_DATA=false;
        }

    }

    @Override
    public void initView() {
        // A left value of 0 makes the title bar show this drawable in place of text.
        initTitleBar(0,R.drawable.swm);
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {

    }

    /**
     * Each call creates a new adapter, so a swap restarts the carousel on the given pictures.
     */
    private void initViewPager(int[] pics){
        viewPagerAdapter = new ViewPagerImgAdapter(getContext(),pics);
        viewFlow.setAdapter(viewPagerAdapter);
    }

    @Override
    public void setupView() {
        viewFlow = UIUtil.findViewById(mRootView, R.id.viewflow);
        String deviceName = Method.getDeviceName(getContext());
        // Here the name must match exactly, while onMessageEvent only checks whether the string
        // contains the code.
        if (!TextUtils.isEmpty(deviceName)&&deviceName.equals("Y20100")){
            initViewPager(picsx3);
        }else {
            initViewPager(picsx7);
        }

        mainGv=UIUtil.findViewById(mRootView,R.id.main_gv);
        mainAdapter=new MainGvAdapter(getContext());
        mainGv.setAdapter(mainAdapter);
        // Must equal the number of pictures in either array, which is 4 for both.
        viewFlow.setSideBuffer(4); //实际图片张数
        CircleFlowIndicator indic = UIUtil.findViewById(mRootView,R.id.viewflowindic);
        indic.setViewFlow(viewFlow);
        viewFlow.setFlowIndicator(indic);
        viewFlow.setTimeSpan(1500);
        viewFlow.setSelection(1000); //设置初始位置
        viewFlow.startAutoFlowTimer(); //启动自动播放
    }

    @Override
    public void initData() {
        // The stored "tboxid" defaults to "", so the first run always connects. For example,
        // stored "" with current "A1" repoints the socket, connects and stores "A1", and a later
        // view with the same id skips all three steps.
        if (!Method.getTboxId(getContext()).equals(PrefUtil.getString(getContext(),"tboxid",""))){
            SocketManager.getInstance(getContext()).setServer();
            SocketManager.getInstance(getContext()).connect();
            PrefUtil.putString(getContext(), "tboxid",Method.getTboxId(getContext()));
        }
    }

    /**
     * Receives every String posted on the default bus, on the main thread; "Y101" is checked
     * first, and strings holding neither code leave the carousel unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String equipment) {
        LogUtil.e("HomeFragment="+equipment);
        viewFlow.clearDisappearingChildren();
        if (equipment.contains("Y101")){
            initViewPager(picsx7);
        }else if (equipment.contains("Y201")){
            initViewPager(picsx3);
        }
    }

    @Override
    public void addListener() {
        mainGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must follow the tile order of MainGvAdapter; any position above 5 does
                // nothing.
                switch (position) {
                    case 0:
                        CommonUtil.openActivity(getContext(), TrailActivity.class);//轨迹
                        break;
                    case 1:
                        CommonUtil.openActivity(getContext(), TrackActivity.class);//车辆跟踪
                        break;
                    case 2:
                        CommonUtil.openActivity(getContext(), EfenceActivity.class);
                        break;
                    case 3:
                        CommonUtil.openActivity(getContext(), NoticeActivity.class);
                        break;
                    case 4:
                        CommonUtil.openActivity(getContext(), CarManageActivity.class);
                        break;
                    case 5:
                        CommonUtil.openActivity(getContext(), CarServiceActivity.class);
                        break;
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        if (viewFlow != null) {
            // The auto-play timer is stopped before teardown so it does not keep running after the
            // fragment is gone.
            viewFlow.stopAutoFlowTimer();// 停止定时器
        }
        super.onDestroy();
        // Pairs with the guarded register in onStart.
        EventBus.getDefault().unregister(this);
    }


}
