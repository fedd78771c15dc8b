/*
 * Shows a Baidu map with the phone's own position and a car marker, and wires a shared control
 * panel for zoom, framing, recentring and five layer switches. initMapLocation starts the location
 * client, and its fixes arrive in onReceiveLocation. That method stores the phone position in mLL
 * and, on the first fix only, starts the orientation sensor, whose readings re-push the same
 * position with a new heading. initPopupWindow binds the panel views from the host activity, and
 * its click handlers and the move helpers all act on mBaiduMap, so the map must be assigned before
 * any click. The lifecycle overrides stop location and sensor work in onStop and restart it in
 * onResume.
 */
package com.galvemex.car_treasure.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.BaiduMapConfig;
import com.galvemex.car_treasure.listener.MyOrientationListener;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.car_treasure.widget.FenceToogleButton;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CheckImageView;

/**
 * 百度地图的父类
 */
public class BDActivity extends BaseActivity implements BDLocationListener {
    /**
     * Created and started only by initMapLocation; the lifecycle methods null-check it, so a
     * subclass that never calls initMapLocation simply gets no location updates.
     */
    protected LocationClient mLocationClient;
    protected MapView mMapView;
    protected BaiduMap mBaiduMap;
    /**
     * Stays null until the first location fix is handled, so onResume and onStop skip the sensor
     * before then.
     */
    protected MyOrientationListener myOrientationListener;
    //方向传感器x方向的值
    protected int mXDirection;
    /**
     * Marker currently drawn for the car; showCarMarker removes it before adding a new one, so
     * that method keeps at most one car marker on the map.
     */
    protected Marker mCarMarker;
    /**
     * Accuracy radius sent with each my-location update. It starts at 5.0 and is replaced by each
     * fix's radius, so sensor-only updates reuse the last fix's accuracy.
     */
    protected float mCurrentAccracy = 5.0f;
    /**
     * True until the first fix has been handled in onReceiveLocation, which uses it to run
     * one-time setup.
     */
    protected boolean isFirstInit = true;
    protected BitmapDescriptor mCarBmp;

    /**
     * mLL is the phone's latest fix and stays null until the first one arrives; carLL is the car
     * position, and the checks below treat a null carLL as no car position.
     */
    protected LatLng mLL, carLL;
    /**
     * toCarLocation also treats a zero in either of these as no car position.
     */
    protected double carLatitude, carLongtitude;
    protected LinearLayout mPop;
    protected CheckImageView mMapPlusIv, mMapMinusIv, mFenceTypeCiv;
    protected ImageView mFenceLocationCiv, mFenceAllCiv;
    /**
     * Whether the switch panel mPop is shown. mFenceTypeCiv toggles it.
     */
    private boolean popShown = false;
    /**
     * Alternates the recentre button between phone and car: the first click sets it true and moves
     * to the phone, the second moves to the car, and so on.
     */
    protected boolean mLocationCheck = false;
    protected LinearLayout mLocationLL, mHeatMapLL, mOverlookLL, mSatelliteLL, mTrafficLL;
    protected FenceToogleButton mLocationToggle, mHeatMapToggle, mOverlookToggle, mSatelliteToggle, mTrafficToggle;
    protected TextView mLocationTv, mHeatMapTv, mOverlookTv, mSatelliteTv, mTrafficTv;
    /**
     * On/off state of the five panel switches: my location, heat map, overlook, satellite and
     * traffic. All start off.
     */
    protected boolean locationOpen, heatMapOpen, overlookOpen, satelliteOpen, trafficOpen;

    @Override
    public void initData() {

    }

    @Override
    public void setupView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void viewClick(View v) {

    }

    /**
     * 初始化定位
     */
    protected void initMapLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置百度地图坐标
        option.setPriority(2);//是否使用gps和网络定位
        option.setProdName("locSDKDemo2");
        option.setScanSpan(BaiduMapConfig.SCAN_SPAN); // 设置多长时间更新一次坐标
        mLocationClient.setLocOption(option);
        // start begins periodic updates at the SCAN_SPAN interval, and requestLocation asks for a
        // fix right away instead of waiting for the first period.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * 手机方向传感器监听器：可以用于刷新手机的方向
     */
    protected void initOritationListener() {
        // This method is called only while handling the first fix, so mLL is already set when the
        // callback below reads its latitude and longitude.
        myOrientationListener = new MyOrientationListener(this);
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener
                        .OnOrientationListener() {

                    @Override
                    public void onOrientationChanged(float x) {
                        // The float heading is truncated toward zero, e.g. 123.7 becomes 123.
                        mXDirection = (int) x;

                        // 构造定位数据
                        MyLocationData locData = new
                                MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(mXDirection).latitude(mLL.latitude)
                                .longitude(mLL.longitude).build();
                        // Each sensor reading re-sends the last fix with only the direction
                        // changed, so the heading arrow turns without waiting for the next
                        // location fix.
                        mBaiduMap.setMyLocationData(locData);

                    }
                });
        myOrientationListener.start();
    }

    /**
     * 初始化组件，设置点击事件
     *
     * @param activity 这个Activity代表整个地图系列Activity类的宿主
     */
    protected void initPopupWindow(final Activity activity) {
        // The car icon is loaded here, and showCarMarker reloads it when it is null, so a marker
        // can still be drawn if this has not run yet.
        mCarBmp = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
        // Every view is looked up in the given activity, so its content view must already be set
        // and must contain all of these ids.
        mPop = UIUtil.findViewById(activity, R.id.popup);

        mMapPlusIv = UIUtil.findViewById(activity, R.id.mapplus_iv);
        mMapMinusIv = UIUtil.findViewById(activity, R.id.mapminus_iv);
        mFenceTypeCiv = UIUtil.findViewById(activity, R.id.fence_type_choose);
        mFenceAllCiv = UIUtil.findViewById(activity, R.id.fence_all_display);
        mFenceLocationCiv = UIUtil.findViewById(activity, R.id.fence_location_change);
        mLocationLL = UIUtil.findViewById(activity, R.id.layout1);
        mHeatMapLL = UIUtil.findViewById(activity, R.id.layout2);
        mOverlookLL = UIUtil.findViewById(activity, R.id.layout3);
        mSatelliteLL = UIUtil.findViewById(activity, R.id.layout4);
        mTrafficLL = UIUtil.findViewById(activity, R.id.layout5);
        mLocationToggle = UIUtil.findViewById(activity, R.id.toggle1);
        mHeatMapToggle = UIUtil.findViewById(activity, R.id.toggle2);
        mOverlookToggle = UIUtil.findViewById(activity, R.id.toggle3);
        mSatelliteToggle = UIUtil.findViewById(activity, R.id.toggle4);
        mTrafficToggle = UIUtil.findViewById(activity, R.id.toggle5);
        mLocationTv = UIUtil.findViewById(activity, R.id.bt_tv1);
        mHeatMapTv = UIUtil.findViewById(activity, R.id.bt_tv2);
        mOverlookTv = UIUtil.findViewById(activity, R.id.bt_tv3);
        mSatelliteTv = UIUtil.findViewById(activity, R.id.bt_tv4);
        mTrafficTv = UIUtil.findViewById(activity, R.id.bt_tv5);
        mMapMinusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        mMapPlusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        mFenceTypeCiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popShown holds whether the switch panel is open. The button's checked state and
                // the panel's visibility both follow it.
                popShown = !popShown;
                mFenceTypeCiv.setChecked(popShown);
                if (popShown)
                    mPop.setVisibility(View.VISIBLE);
                else
                    mPop.setVisibility(View.GONE);
            }
        });
        mFenceAllCiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Framing needs both points; without the car position a toast is shown and the map
                // does not move.
                if (carLL == null) {
                    CommonUtil.showToast(BDActivity.this, R.string.no_car_position);
                    return;
                }
                // Nor without the phone's own position, which mLL holds from the first fix on.
                if (mLL == null) {
                    CommonUtil.showToast(BDActivity.this, "定位失败,请稍后再试");
                    return;
                }
                float zoom = MyUtil.calZoomByLL(carLL, mLL);
                // The centre is the plain mean of the two points, e.g. car at (30.0, 120.0) and
                // phone at (30.2, 120.4) give (30.1, 120.2), and MyUtil.calZoomByLL picks the zoom
                // level from the same two points.
                double centerLat = (carLL.latitude + mLL.latitude) / 2;
                double centerLon = (carLL.longitude + mLL.longitude) / 2;
                LatLng cenpt = new LatLng(centerLat, centerLon);
                //以车辆和当前位置的中点为中心，同时显示两者
                MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(cenpt, zoom);
                //改变地图状态
                mBaiduMap.animateMapStatus(mapStatus);
            }
        });
        mFenceLocationCiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationCheck = !mLocationCheck;
                if (mLocationCheck)
                    toCurrentLocation();
                else
                    toCarLocation();
            }
        });
        mLocationLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each switch handler flips its flag and then sets the toggle widget, the label
                // and the map to match. Turning location on shows the my-location layer and
                // recentres on the phone, while turning it off only hides the layer and leaves the
                // map where it is.
                locationOpen = !locationOpen;
                mLocationToggle.setOpen(locationOpen);
                mLocationTv.setText(locationOpen ? "定位开" : "定位关");
                if (locationOpen) {
                    mBaiduMap.setMyLocationEnabled(true);
                    toCurrentLocation();
                } else
                    mBaiduMap.setMyLocationEnabled(false);
            }
        });
        mHeatMapLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heatMapOpen = !heatMapOpen;
                mHeatMapToggle.setOpen(heatMapOpen);
                mBaiduMap.setBaiduHeatMapEnabled(heatMapOpen);
                mHeatMapTv.setText(heatMapOpen ? "热图开" : "热图关");
            }
        });
        mOverlookLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlookOpen = !overlookOpen;
                if (overlookOpen) {
                    // On tilts the map to an overlook of -30; off returns it to 0, the flat view.
                    MapStatus ms = new MapStatus.Builder().overlook(-30).build();
                    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
                    mBaiduMap.animateMapStatus(u);
                } else {
                    MapStatus ms = new MapStatus.Builder().overlook(0).build();
                    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
                    mBaiduMap.animateMapStatus(u);
                }
                mOverlookToggle.setOpen(overlookOpen);
                mOverlookTv.setText(overlookOpen ? "俯视开" : "俯视关");
            }
        });
        mSatelliteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                satelliteOpen = !satelliteOpen;
                mSatelliteToggle.setOpen(satelliteOpen);
                // Turning satellite off always selects the normal map type, not whatever type was
                // shown before.
                mBaiduMap.setMapType(satelliteOpen ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
                mSatelliteTv.setText(satelliteOpen ? "卫星开" : "卫星关");
            }
        });
        mTrafficLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficOpen = !trafficOpen;
                mBaiduMap.setTrafficEnabled(trafficOpen);
                mTrafficToggle.setOpen(trafficOpen);
                mTrafficTv.setText(trafficOpen ? "路况开" : "路况关");
            }
        });
    }


    /**
     * 设置单次定位，或者多次定位的时候的回调
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // map view 销毁后不在处理新接收的位置
        if (bdLocation == null || mMapView == null)
            return;

        // mLL is replaced on every fix, so later framing and recentring use the newest phone
        // position.
        mLL = new LatLng(bdLocation.getLatitude(), bdLocation
                .getLongitude());
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mXDirection)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        // Stored so that later sensor-driven updates reuse this fix's accuracy radius.
        mCurrentAccracy = bdLocation.getRadius();
        // One-time setup. The orientation sensor starts now that mLL exists, and the map jumps to
        // the phone only if no car position is known yet, so a car view that is already shown is
        // not replaced.
        if (isFirstInit) {
            initOritationListener();
            if (carLL == null)
                toCurrentLocation();
            isFirstInit = false;
        }
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * 显示车辆的坐标点
     */
    protected void showCarMarker(LatLng carLL) {
        // Removing before adding keeps a single car marker; the anchor of (0.5, 0.5) centres the
        // icon on the car's point.
        if (mCarMarker != null) {
            mCarMarker.remove();
        }
        if (mCarBmp == null) {
            mCarBmp = BitmapDescriptorFactory
                    .fromResource(R.drawable.car_icon);
        }
        try {
            OverlayOptions option = new MarkerOptions()
                    .position(carLL).icon(mCarBmp).anchor(0.5f, 0.5f).title("车辆");
            mCarMarker = (Marker) mBaiduMap.addOverlay(option);
        } catch (Exception e) {
        }
    }

    /**
     * 移动到当前位置
     */
    protected void toCurrentLocation() {
        //定义地图状态
        @SuppressWarnings("deprecation")
        MapStatus mapStatus = new MapStatus.Builder()
                .overlook(0).target(mLL).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mapStatus);
        //改变地图状态
        try {
            // The status built above sets overlook to 0, so recentring on the phone also flattens
            // any tilt set by the overlook switch.
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动到车辆的位置
     */
    protected void toCarLocation() {
        // All three checks must pass: a null carLL, a zero latitude or a zero longitude each count
        // as no car position and only show a toast.
        if (carLL == null || carLatitude == 0 || carLongtitude == 0) {
            CommonUtil.showToast(this, R.string.no_car_position);
            return;
        }
        // newLatLng only moves the centre to the car and sets no zoom level.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(carLL);
        try {
            mBaiduMap.animateMapStatus(mapStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // MapView has to receive the activity's pause, resume and destroy calls; the null checks
        // let subclasses that never assign mMapView use this class.
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Mirrors onResume. The my-location layer, location updates and the orientation sensor stay
        // off while the screen is not visible and are restarted on resume.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        // super.onStop runs last; when the app has left the foreground it posts statistics and
        // destroys the socket, which onResume reconnects.
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
        if (mBaiduMap != null)
            mBaiduMap.setMyLocationEnabled(true);
        if (mLocationClient != null)
            mLocationClient.start();
        if (myOrientationListener != null)
            myOrientationListener.start();
        // Reconnects the shared socket, which BaseActivity.onStop destroys when the app goes to
        // the background.
        if (!SocketManager.getInstance(this).mSocketConnected()) {
            SocketManager.getInstance(this).connect();
        }
    }


    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Unregistering before stopping means this activity gets no further fixes, and
            // onReceiveLocation also ignores any fix once mMapView is null.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        if (mCarBmp != null)
            mCarBmp.recycle();
        if (mMapView != null)
            mMapView.onDestroy();
        if (myOrientationListener != null)
            myOrientationListener.stop();
        super.onDestroy();
    }
}
