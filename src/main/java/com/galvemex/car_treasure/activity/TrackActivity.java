/*
 * Shows a vehicle's position on a Baidu map, keeps the title bar in step with the vehicle's
 * connection state, and can start navigation from the user's location to the vehicle. A socket
 * listener set in initData stores incoming state bytes or GPS bytes in fields and posts a message
 * code to handler. That handler updates the marker or title, or starts one of three polling
 * timers. Each timer repeats a socket request every 3 seconds only while carState keeps the value
 * it was started for, and clears its own field when it stops; onStop cancels all three. An HTTP
 * request in onCreate places the car once if no socket fix has arrived yet, and tapping the car
 * marker leads through initDirs, initNavi, initSetting and routeplanToNavi to
 * DemoRoutePlanListener, which opens the guide screen.
 */
package com.galvemex.car_treasure.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.ReadCurrentLocation;
import com.galvemex.car_treasure.model.CurrentLocation;
import com.galvemex.car_treasure.navigation.BNDemoGuideActivity;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.galvemex.third_party_library.util.GsonService;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses inherited fields such as mMapView, mBaiduMap, carLL, mLL and mCarMarker; setupView assigns
 * the map fields, so it must run before anything that draws on the map.
 */
public class TrackActivity extends BDActivity {

    /**
     * Folder created under the external storage root by initDirs and passed with that root to the
     * navigation engine's init.
     */
    private static final String APP_FOLDER_NAME = "RWQ";
    /**
     * Message codes for handler. GPS, NOLOGIN and CAR_STATE are sent at once from socket
     * callbacks; ONLINE_STATE, SLEEP_STATE and CHECK_STATE arrive after a 3, 5 or 3 second delay
     * and start their timers.
     */
    private static final int GPS = 1;
    private static final int NOLOGIN = 2;
    private static final int CAR_STATE = 3;
    private static final int ONLINE_STATE = 4;
    private static final int SLEEP_STATE = 5;
    private static final int CHECK_STATE = 6;
    /**
     * Bundle key under which DemoRoutePlanListener passes the route's start node to
     * BNDemoGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private Context mContext;
    private ImageView mLocationIv;
    private ImageView mRightIv;
    private String mSDCardPath = null;
    /**
     * Last state byte decoded from a B204 reply, or 1 after any GPS packet; initCarState handles
     * -1, 0, 1, 2 and 3, and each timer runs only while it holds that timer's own value.
     */
    private int carState = 0;
    /**
     * Word read at offset 14 of the B204 reply; the title shows it only for state 2.
     */
    private long carTime = 0;
    /**
     * Each timer field is non-null only while its polling task is scheduled; the tasks and
     * cancelTimer clear these fields while holding the activity's monitor.
     */
    private Timer onLineTimer;
    private Timer checkStateTimer;
    private Timer sleepTimer;
    private boolean firstGetGps = true;    //第一次获取gps位置
    /**
     * Position before the latest GPS update; calDegree compares it with carLL to rotate the
     * marker.
     */
    private LatLng lastCarLL;
    /**
     * Written by the GPS callback and read when handler processes GPS, so each message decodes the
     * newest packet.
     */
    private byte[] carGps;    //接收到服务器返回的GPS字节数组
    String authinfo = null;

    /**
     * Static list shared by all instances; TrackActivity adds itself in onCreate and removes
     * itself in onDestroy, and onJumpToNavigator scans it by class name before opening a guide
     * screen.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_track);
        initMapLocation();
        TrackActivity.activityList.add(this);

        BNOuterLogUtil.setLogSwitcher(true);
        // initView must run before getCurrentLocation, since the HTTP callback draws on mBaiduMap,
        // which setupView assigns.
        initView();
        // 获取车辆当前位置
        getCurrentLocation();
    }

    @Override
    public void onResume() {
        // Clears any loading dialog still showing when the screen comes back into view, such as
        // the one opened by the marker's navigation prompt.
        hideDialog();
        statistic(R.string.car_position);
        super.onResume();
    }

    @Override
    public void initView() {
        // Order matters: setupView assigns mBaiduMap, which initPopWindowState and addListener
        // use. initData runs after initPopWindowState, so its forced location setting replaces the
        // saved one.
        setupView();
        initTitleBar(R.string.car_position);
        initLeftTv(R.string.main_page);
        initDialog(R.string.loading_data);
        initPopupWindow(this);
        initPopWindowState();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mLocationIv = UIUtil.findViewById(this, R.id.trake_location_iv);
        mRightIv = UIUtil.findViewById(this, R.id.right_iv);
        mRightIv.setVisibility(View.VISIBLE);
        mMapView = UIUtil.findViewById(this, R.id.track_mv);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Turns on the user-location layer in NORMAL mode with direction shown and the default
        // icon (null).
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
    }

    /**
     * Sets the title for the value in carState. The car is named by cph, or by the last four
     * characters of the tbox id when cph is empty; for the id "T0012345" that tail is "2345". A
     * missing id, or one shorter than 4 characters, leaves the title unchanged. States 1 and 3
     * also queue the message that starts their polling timer.
     */
    private void initCarState() {
        String tboxId = Method.getTboxId(TrackActivity.this);
        String cph = Method.getCph(TrackActivity.this);
        if (tboxId == null || tboxId.length() < 4) {
            return;
        }
        int length = tboxId.length();
        String tboxTail = tboxId.substring(length - 4, length);
        try {
            // Values outside -1 to 3 match no case and leave the title unchanged.
            switch (carState) {
                case -1:    // 连接中
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_connectting, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_connectting, cph));
                    }
                    break;
                case 0:    // 离线
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_noline, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_noline, cph));
                    }
                    break;
                case 1:    // 在线
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_online, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_online, cph));
                    }
                    // Starts polling car info 3 seconds later; the ONLINE_STATE case ignores the
                    // message while a timer already runs, so repeated B204 replies do not stack
                    // timers.
                    handler.sendEmptyMessageDelayed(ONLINE_STATE, 3000);
                    break;
                case 2:    // 离线
                    if (CommonUtil.isEmptyStr(cph)) {
                        // MessageFormat fills {0} with carTime and {1} with the car name.
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), carTime, tboxTail));
                    } else {
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), carTime, cph));
                    }
                    break;
                case 3:    // 休眠
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_dormant, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_dormant, cph));
                    }
                    // After 5 seconds this starts the sleep timer, which resends the state request
                    // every 3 seconds while the state stays 3.
                    handler.sendEmptyMessageDelayed(SLEEP_STATE, 5000);
                    break;
            }
        } catch (Exception e) {
            // If building the title throws, a plain title is shown and the state is requested
            // again, so a later reply can set it.
            mTitleTv.setText(R.string.control);
            SocketManager.getInstance(this).sendStateRequest();
        }
    }

    /**
     * Restores the four map switches from preferences under the keys open1, open2, open4 and
     * open5, with location on and the rest off by default; onStop writes the same keys back. Only
     * switches that are on change the map here.
     */
    private void initPopWindowState() {
        locationOpen = PrefUtil.getBoolean(this, "open1", true);
        heatMapOpen = PrefUtil.getBoolean(this, "open2", false);
        satelliteOpen = PrefUtil.getBoolean(this, "open4", false);
        trafficOpen = PrefUtil.getBoolean(this, "open5", false);
        mLocationToggle.setOpen(locationOpen);
        mHeatMapToggle.setOpen(heatMapOpen);
        mSatelliteToggle.setOpen(satelliteOpen);
        mTrafficToggle.setOpen(trafficOpen);
        mLocationTv.setText(locationOpen ? "定位开" : "定位关");
        mHeatMapTv.setText(heatMapOpen ? "热图开" : "热图关");
        mSatelliteTv.setText(satelliteOpen ? "卫星开" : "卫星关");
        mTrafficTv.setText(trafficOpen ? "路况开" : "路况关");
        if (locationOpen)
            toCurrentLocation();
        if (heatMapOpen)
            mBaiduMap.setBaiduHeatMapEnabled(heatMapOpen);
        if (satelliteOpen)
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        if (trafficOpen)
            mBaiduMap.setTrafficEnabled(trafficOpen);
    }

    @Override
    public void initData() {
        // handler, the timer tasks and the marker dialog read mContext, and it is assigned before
        // the socket listener is registered.
        mContext = this;
        // Location is forced on whatever the saved preference said, because initView calls this
        // after initPopWindowState.
        locationOpen = true;
        mLocationToggle.setOpen(locationOpen);
        mLocationTv.setText("定位开");

        // The callbacks only store decoded values in fields and post a message; handler then does
        // the view and timer work.
        SocketManager.getInstance(this).setmRecvMessageListener(new SocketManager.OnRecvMessageListener() {

            @Override
            public void onRecv_A602(final List<String> llr) {

            }

            @Override
            public void onRecv_B500(byte[] data) {

            }

            @Override
            public void onRecv_B204(byte[] data) {    //发送在线请求，车辆返回的状态
                // The state is the byte at offset 13 and carTime is the word G_WORD_H reads at
                // offset 14; CAR_STATE then runs initCarState.
                carState = SocketManager.G_BYTE(data, 13);
                carTime = SocketManager.G_WORD_H(data, 14);
                handler.sendEmptyMessage(CAR_STATE);
            }

            @Override
            public void onRecv_B601(String description) {    //B601指令
            }

            @Override
            public void onRecv_B001(int answerID, byte[] message) {
                // The reply text starts at offset 18; only the exact text 没有登录 posts NOLOGIN.
                String describeStr = SocketManager.getCmdString(message, 18);
                if ("没有登录".equals(describeStr)) {
                    handler.sendEmptyMessage(NOLOGIN);
                }
            }

            @Override
            public void onRecv_Gps(byte[] data) {
                // Any GPS packet counts as the car being online, so carState becomes 1 before the
                // GPS message is handled.
                carGps = data;
                carState = 1;
                handler.sendEmptyMessage(GPS);
            }

            @Override
            public void onRecv_ExtrasInfo(byte[] pBytes) {
            }

            @Override
            public void onRecv_CarStatus(byte[] pBytes) {
            }

            @Override
            public void onConnectSuccess() {
                // Each time the socket connects, both requests are sent again, and 3 seconds later
                // CHECK_STATE starts a timer that keeps resending them while the state stays -1.
                SocketManager.getInstance(TrackActivity.this).getCarInfo();
                SocketManager.getInstance(TrackActivity.this).sendStateRequest();
                handler.sendEmptyMessageDelayed(CHECK_STATE, 3000);
            }
        });
        // Requests car info and state at once, after the listener is set so no reply is lost.
        SocketManager.getInstance(this).getCarInfo();
        SocketManager.getInstance(this).sendStateRequest();
    }


    /**
     * Created as a field while the activity is constructed, so it runs on the main thread; each
     * case touches views or creates timers there, while the timer tasks run on each Timer's own
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GPS: //  接收到gps时,解析并显示
                    // Keeps the old position before replacing it, so showCarMarker can rotate the
                    // icon by the move between the two fixes.
                    lastCarLL = carLL;
                    // A null result from gpsToBaidu skips every update, leaving the old marker and
                    // title.
                    carLL = MyUtil.gpsToBaidu(carGps, mContext);
                    if (carLL != null) {
                        carLatitude = carLL.latitude;
                        carLongtitude = carLL.longitude;
                        showCarMarker(carLL);
                        // Only the first fix zooms to level 12 on the car; later fixes call
                        // toCarLocation instead.
                        if (firstGetGps) {    //第一次获取GPS时
                            firstGetGps = false;    //设为false
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(carLL, 12f);
                            try {
                                mBaiduMap.animateMapStatus(u);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {    //如果不是,则更新车辆位置
                            toCarLocation();
                        }

                        // A GPS fix also marks the car online in the title, using cph or else the
                        // tbox id's last four characters, as initCarState does.
                        if (CommonUtil.isEmptyStr(Method.getCph(TrackActivity.this))) { // 显示车牌号
                            mTitleTv.setText(getString(R.string.title_control_online, Method.getTboxId(TrackActivity.this).substring(Method.getTboxId(TrackActivity.this).length() - 4, Method.getTboxId(TrackActivity.this).length())));
                        } else {
                            mTitleTv.setText(getString(R.string.title_control_online, Method.getCph(TrackActivity.this)));
                        }
                    }

                    break;

                case NOLOGIN:    // 没有登陆
                    // A103 goes first, ahead of the state and car-info requests that the server
                    // answered with 没有登录.
                    SocketManager.getInstance(TrackActivity.this).sendA103();
                    SocketManager.getInstance(TrackActivity.this).sendStateRequest();
                    SocketManager.getInstance(TrackActivity.this).getCarInfo();
                    break;

                case CAR_STATE:    // 获取到车辆状态
                    initCarState();
                    break;

                case ONLINE_STATE:
                    // The null check keeps a single polling timer. The task cancels its timer and
                    // clears the field once the car leaves state 1 or the socket drops, so a later
                    // ONLINE_STATE starts a new one.
                    if (onLineTimer == null) {
                        final Timer timer = new Timer();
                        onLineTimer = timer;
                        // A delay of 0 and a period of 3000 send one request at once and another
                        // every 3 seconds after.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (carState == 1 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    SocketManager.getInstance(mContext).getCarInfo();
                                } else {
                                    timer.cancel();
                                    synchronized (TrackActivity.this) {
                                        onLineTimer = null;
                                    }
                                }
                            }
                        }, 0, 3000);
                    }
                    break;

                case SLEEP_STATE:    // 休眠状态
                    // Same pattern as the online timer, but for state 3, and it resends the state
                    // request instead of car info; the null check keeps a single sleep timer.
                    if (sleepTimer == null) {
                        final Timer timer = new Timer();
                        sleepTimer = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (carState == 3 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    SocketManager.getInstance(mContext).sendStateRequest();
                                } else {
                                    timer.cancel();
                                    synchronized (TrackActivity.this) {
                                        sleepTimer = null;
                                    }
                                }
                            }
                        }, 0, 3000);
                    }
                    break;

                case CHECK_STATE:    // 服务器未响应时,定时检测
                    // Polls while the server has not answered: the first run waits 3 seconds, and
                    // each run resends the state and car-info requests while carState is -1 and
                    // the socket is up.
                    if (checkStateTimer == null) {
                        final Timer timer = new Timer();
                        checkStateTimer = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (carState == -1 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    LogUtil.e("onConnectSuccess", "服务器没响应--重发A203,A204");
                                    SocketManager.getInstance(TrackActivity.this).sendStateRequest();
                                    SocketManager.getInstance(TrackActivity.this).getCarInfo();
                                } else {
                                    timer.cancel();
                                    // Locks the activity, the same monitor cancelTimer uses, while
                                    // clearing the field.
                                    synchronized (TrackActivity.this) {
                                        checkStateTimer = null;
                                    }
                                }
                            }

                        }, 3000, 3000);
                    }
                    break;
            }
        }
    };

    /**
     * Asks the server over HTTP for the car's last stored position, so the map can show the car
     * before any socket GPS packet. The reply is used only while carLL is still null, so a socket
     * fix that came first is kept. Coordinates come as strings in millionths of a degree; for
     * example "39915000" becomes 39.915.
     */
    private void getCurrentLocation() {
        CallServerManager.PostServerPlain(1, GsonUtil.toJson(new ReadCurrentLocation(Method.getTboxId(this))), "ReadCurrentLocation", new HttpCallback<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                if (carLL == null) {
                    CurrentLocation location = null;
                    try {
                        // A parse failure leaves location null, so nothing is drawn; a latitude of
                        // exactly "0000000" is skipped as well.
                        location = GsonService.parseJson(response.get().toString(), CurrentLocation.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (location != null && !location.getLatitude().equals("0000000")) {
                        double lat = Double.valueOf(location.getLatitude()) / 1000000;
                        double lng = Double.valueOf(location.getLongitude()) / 1000000;
                        LatLng tempLatLng = new LatLng(lat, lng);
                        // Converts the point from GPS coordinates to the Baidu frame that the map
                        // and the BD09LL route nodes in routeplanToNavi use.
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(tempLatLng);
                        carLL = converter.convert();
                        if (carLL != null) {
                            carLatitude = carLL.latitude;
                            carLongtitude = carLL.longitude;
                            // lastCarLL is not set on this path, so this marker is drawn without
                            // rotation unless an earlier GPS fix set it.
                            showCarMarker(carLL);
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(carLL, 12f);
                            try {
                                mBaiduMap.animateMapStatus(u);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtil.e(response.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    @Override
    public void addListener() {
        mRightIv.setOnClickListener(this);
        mLocationIv.setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only the marker titled 车辆, which showCarMarker creates, opens the navigation
                // prompt; returning false for other markers leaves them to the map's default
                // handling.
                if (marker != null && "车辆".equals(marker.getTitle())) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("确认导航到车辆位置？");
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 初始化导航引擎
                            dialog.dismiss();
                            // The loading dialog stays up until onJumpToNavigator,
                            // onRoutePlanFailed or initFailed hides it.
                            showDialog();
                            // Engine init needs a storage folder, so it starts only when initDirs
                            // provides one.
                            if (initDirs()) {
                                initNavi();
                            }
                        }
                    });
                    alertDialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示车辆位置
     */
    @Override
    protected void showCarMarker(LatLng point) {
        // Rotation stays 0 until there are two positions to compare.
        float degree = 0;
        if (point != null && lastCarLL != null) {
            degree = calDegree();
        }
        if (mCarMarker != null) {
            // Removing the old marker first keeps a single car marker on the map.
            mCarMarker.remove();
        }
        // The icon descriptor is created once and reused for every redraw.
        if (mCarBmp == null) {
            mCarBmp = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
        }
        try {
            // Anchor 0.5,0.5 centres the icon on the point, so the rotation turns it in place; the
            // title is the key the marker click listener matches.
            OverlayOptions option = new MarkerOptions()
                    .rotate(degree)
                    .position(point)
                    .anchor(0.5f, 0.5f)
                    .icon(mCarBmp)
                    .title("车辆");
            mCarMarker = (Marker) mBaiduMap.addOverlay(option);
        } catch (Exception e) {
        }

    }

    /**
     * 计算方向角度
     */
    private float calDegree() {
        // Differences run from the new position to the previous one. Traced cases: a move east by
        // 0.1 gives x = -0.1, y = 0, atan 0, so 90; a move west gives x = 0.1 and 270; a move
        // north-east by 1 in both gives x = y = -1, atan(1) is 45 degrees, so 135. When x is 0, as
        // in a move due north or south, the result is 0.
        double y = lastCarLL.latitude - carLL.latitude;
        double x = lastCarLL.longitude - carLL.longitude;
        float degree = 0;
        if (x == 0) {
            degree = 0;
        } else {
            double tan = Math.atan(y / x);
            if (x >= 0) {
                degree = (float) (270 + 180 * tan / Math.PI);
            } else {
                degree = (float) (90 + 180 * tan / Math.PI);
            }
        }
        return degree;
    }

    /**
     * 初始化SDcard目录
     *
     * @return true：初始化成功 false：初始化失败
     */
    private boolean initDirs() {
        // Returns true when external storage is mounted and the RWQ folder already exists or mkdir
        // did not throw.
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 初始化导航引擎
     */
    private void initNavi() {
        // Results arrive through this listener: on success initSetting applies the settings and
        // starts route planning, and on failure a toast is shown and the loading dialog is hidden.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means the key check passed.
                if (status == 0) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            public void initSuccess() {
                initSetting();
            }

            public void initStart() {
            }

            public void initFailed() {
                Toast.makeText(mContext, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        }, null, ttsHandler, null);

    }

    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler() {
        // Passed to the navigation engine as its TTS status handler; every message falls to
        // default and is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * 获取SDcard路径
     */
    private String getSdcardDir() {
        // Returns null when external storage is not mounted, which makes initDirs return false and
        // stops the navigation flow.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 启动GPS导航
     */
    private void routeplanToNavi(int coType) {
        // Without mLL there is no start node, so a toast asks the user to try again later.
        if (mLL == null) {
            CommonUtil.showToast(this, "定位失败,请稍后再试");
            return;
        }

        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;

        // Only coType 1 builds nodes, from mLL to the car; any other value leaves both null, and
        // nothing is launched.
        switch (coType) {
            case 1:
                // The node constructor takes longitude before latitude; BD09LL is the Baidu frame
                // that carLongtitude and carLatitude were converted to.
                sNode = new BNRoutePlanNode(mLL.longitude, mLL.latitude, "当前位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
                eNode = new BNRoutePlanNode(carLongtitude, carLatitude, "车辆位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
                break;
            default:
                break;
        }
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The route result arrives in DemoRoutePlanListener, which keeps the start node for
            // the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * 百度导航引擎设置
     */
    private void initSetting() {
        // 设置导航模式，昼夜模式
        BNaviSettingManager.setDayNightMode(2);
        // 设置是否显示路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置语音播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 设置省电模式
        BNaviSettingManager.setPowerSaveMode(2);
        // 设置实时路况条
        BNaviSettingManager.setRealRoadCondition(1);
        // Route planning starts only once the engine reports itself initialised.
        if (BaiduNaviManager.isNaviInited()) {
            routeplanToNavi(1);
        }
    }

    /**
     * Receives the route-plan result and holds the start node, because the guide screen gets it as
     * an extra.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // If any registered activity's class name ends with BNDemoGuideActivity, a guide
            // screen is already open, so no second one is started.
            for (Activity ac : activityList) {
                String name = ac.getClass().getName();
                if (name.endsWith("BNDemoGuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(TrackActivity.this.mContext, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
            hideDialog();
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(TrackActivity.this.mContext, "算路失败", Toast.LENGTH_SHORT).show();
            hideDialog();
        }
    }

    @Override
    public void viewClick(View v) {
        // The locate button recentres the map on the user, and the top-right button recentres it
        // on the car.
        switch (v.getId()) {
            case R.id.trake_location_iv:    // 我的位置
                toCurrentLocation();
                break;

            case R.id.right_iv:    // 车辆位置
                toCarLocation();
                break;

            default:
                break;
        }
    }

    /**
     * Synchronized on the activity, the same lock each timer task holds while clearing its field,
     * so this method and a task that stops itself do not clear a field at the same time.
     */
    private synchronized void cancelTimer() {
        if (checkStateTimer != null) {
            checkStateTimer.cancel();
            checkStateTimer = null;
        }
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        if (onLineTimer != null) {
            onLineTimer.cancel();
            onLineTimer = null;
        }
    }

    @Override
    protected void onStop() {
        // Stopping the timers here ends polling while the screen is not visible.
        cancelTimer();
        // Saves the map switches under the keys initPopWindowState reads on the next start.
        PrefUtil.putBoolean(this, "open1", locationOpen);
        PrefUtil.putBoolean(this, "open2", heatMapOpen);
        PrefUtil.putBoolean(this, "open4", satelliteOpen);
        PrefUtil.putBoolean(this, "open5", trafficOpen);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops pending messages, including a delayed ONLINE_STATE, SLEEP_STATE or
            // CHECK_STATE, so none of them starts a timer after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        // Unregisters from the shared list, so the scan in onJumpToNavigator no longer sees this
        // instance.
        TrackActivity.activityList.remove(this);
        if (ttsHandler != null) {
            ttsHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

}
