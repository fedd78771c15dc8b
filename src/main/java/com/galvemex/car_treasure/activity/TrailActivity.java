/*
 * Shows a car's recorded trips on a Baidu map and replays a chosen trip as an animated line, while
 * also showing the car's live position from socket GPS packets. The user picks start and end times
 * in a reused date dialog. Confirming turns them into epoch seconds and asks the presenter for the
 * trip list, whose reply fills the list view. Tapping a trip asks for its points, which are
 * scaled, converted to map coordinates and stored in points. The handler then starts a 50 ms timer
 * that draws one segment per tick. The timer, the play button and the reply callbacks share index,
 * count, isStop and drawLineTimer.
 */
package com.galvemex.car_treasure.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.adapter.TrailSearchAdapter;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.dialog.DateDialog;
import com.galvemex.car_treasure.model.JourneyLocation;
import com.galvemex.car_treasure.model.JourneyLocationList;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.trail.presenter.TrailPresenter;
import com.galvemex.car_treasure.trail.presenter.TrailPresenterImpl;
import com.galvemex.car_treasure.trail.view.TrailView;
import com.galvemex.car_treasure.util.DateUtils;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 行车记录轨迹 条件选择 选择起始时间和结束时间 进行轨迹回放
 *
 */
public class TrailActivity extends BDActivity implements TrailView {
    /**
     * tv_date_start and tv_date_end hold the full picked times as text inside the dialog view, and
     * they are what the confirm button parses.
     */
    private TextView tv_date_start;
    private TextView tv_date_end;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private AlertDialog datePickerDialog;
    private View datePickerView;
    /**
     * Scratch two-point list that drawLine clears and refills for each segment's polyline.
     */
    private List<LatLng> curPoints;
    private TrailPresenter mPresenter;
    private BitmapDescriptor mGreenPointBmp;
    private BitmapDescriptor mStartPointBmp;
    private BitmapDescriptor mEndPointBmp;
    private CountDownTimer drawLineTimer;
    /**
     * Converted points of the trip being played, read by the timer through index; a new reply
     * clears and refills it in place.
     */
    private List<LatLng> points;
    private Marker mStartMarker;
    private Marker mEndMarker;
    /**
     * Moving dot for playback, created when a query is confirmed and kept hidden until drawLine
     * first places it.
     */
    private Marker mRoundMarker;
    private TextView mPlayTv;
    /**
     * Every segment polyline drawn during playback, kept so removeOverlays can take them off the
     * map.
     */
    private List<Overlay> mLineOverlays;
    /**
     * Playback cursor: index is the start point of the next segment, and count is the number of
     * points, set when playback starts.
     */
    private int index;
    private int count;
    /**
     * True while playback is paused or has finished; the play button flips it.
     */
    private boolean isStop;
    private ListView mTrailLv;
    private LinearLayout trailList;
    private TextView btn_search;
    private TextView btn_search_start;
    private TextView btn_search_end;
    private TextView btn_trail_list;
    private TextView btn_map;
    private TrailSearchAdapter mAdapter;
    /**
     * Set to true only when a trip is tapped and never cleared in this class, so from then on live
     * GPS packets are ignored.
     */
    private boolean hasPlayTrail;
    /**
     * Parts of the time being picked, seeded with the current time in queryTrack and overwritten
     * by the dialog's selection.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    /**
     * The first live fix zooms to level 12 on the car; later fixes only call toCarLocation.
     */
    private boolean isFirstGetLocation = true;
    /**
     * Message codes for the handler below.
     */
    public static final int START_DRAW_LINE = 1;
    public static final int GPS = 2;
    public static final int NOLOGIN = 3;
    /**
     * Latest raw GPS packet, handed from the socket callback to the handler, which converts it.
     */
    private byte[] mGps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initMapLocation runs before initView, which builds the views and map state that the
        // later steps use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail);
        initMapLocation();
        initView();
    }

    @Override
    public void onResume() {
        statistic(R.string.car_track);
        super.onResume();
    }

    @Override
    public void setupView() {
        mPlayTv = UIUtil.findViewById(this, R.id.play);
        mPlayTv.setVisibility(View.VISIBLE);
        mMapView = UIUtil.findViewById(this, R.id.stroke_mv);
        trailList = UIUtil.findViewById(this, R.id.trail_list_layout);
        mTrailLv = UIUtil.findViewById(this, R.id.trail_list_lv);
        btn_search = UIUtil.findViewById(this, R.id.btn_search);
        btn_search_start = UIUtil.findViewById(this, R.id.btn_search_start);
        btn_search_end = UIUtil.findViewById(this, R.id.btn_search_end);
        btn_trail_list = UIUtil.findViewById(this, R.id.btn_trail_list);
        btn_map = UIUtil.findViewById(this, R.id.btn_full_map);

        datePickerView = getLayoutInflater().inflate(R.layout.dialog_date_choose, null);
        tv_date_start = UIUtil.findViewById(datePickerView, R.id.tv_start);
        tv_date_end = UIUtil.findViewById(datePickerView, R.id.tv_overtime);
        tv_confirm = UIUtil.findViewById(datePickerView, R.id.tv_dialog_confirm);
        tv_cancel = UIUtil.findViewById(datePickerView, R.id.tv_dialog_cancel);

        // The presenter reports back through the TrailView methods below.
        mPresenter = new TrailPresenterImpl(this, this);
    }


    @Override
    public void initData() {
        mLineOverlays = new ArrayList<>();
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // NORMAL mode, with the direction arrow on and the default location icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

        mGreenPointBmp = BitmapDescriptorFactory.fromResource(R.drawable.round);
        mStartPointBmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        mEndPointBmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

        mAdapter = new TrailSearchAdapter(this);
        mTrailLv.setAdapter(mAdapter);

        // Location display starts switched on, and the toggle and its label are kept in step.
        locationOpen = true;
        mLocationToggle.setOpen(locationOpen);
        mLocationTv.setText("定位开");

        SocketManager.getInstance(this).setmRecvMessageListener(new SocketManager.OnRecvMessageListener() {
            @Override
            public void onRecv_B001(int answerID, byte[] message) {
                // Reads the text at offset 18 of the packet. A not-logged-in reply posts NOLOGIN,
                // and the handler answers it by sending A103 and asking for car info again.
                String describeStr = SocketManager.getCmdString(message, 18);
                if ("没有登录".equals(describeStr)) {
                    handler.sendEmptyMessage(NOLOGIN);
                }
            }

            @Override
            public void onRecv_B601(String description) {

            }

            @Override
            public void onRecv_A602(List<String> llr) {

            }

            @Override
            public void onRecv_B500(byte[] message) {

            }

            @Override
            public void onRecv_CarStatus(byte[] carStatusBytes) {

            }

            @Override
            public void onRecv_Gps(byte[] gpsBytes) {
                // Once a trip has been chosen, live packets are dropped. Otherwise the bytes are
                // stored and the handler converts them.
                if (!hasPlayTrail) {
                    mGps = gpsBytes;
                    handler.sendEmptyMessage(GPS);
                }
            }

            @Override
            public void onRecv_ExtrasInfo(byte[] extrasInfoBytes) {
            }

            @Override
            public void onConnectSuccess() {
                SocketManager.getInstance(TrailActivity.this).getCarInfo();
            }

            @Override
            public void onRecv_B204(byte[] message) {

            }
        });
        SocketManager.getInstance(this).getCarInfo();
    }


    /**
     * 显示选择日期的对话框
     */
    private void showDatePickDialog() {
        // The dialog is built on the first call only. Later calls reopen it with the same view, so
        // the times picked before are still shown.
        if (datePickerDialog == null) {
            datePickerDialog = new AlertDialog.Builder(this).setView(datePickerView).create();
        }
        datePickerDialog.show();
    }

    @Override
    public void addListener() {
        // The activity is the click listener for the dialog fields and the screen buttons, and the
        // ids they carry are matched in viewClick.
        tv_date_start.setOnClickListener(this);
        tv_date_end.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_trail_list.setOnClickListener(this);
        btn_map.setOnClickListener(this);
        mPlayTv.setOnClickListener(this);
        mTrailLv.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    public void initView() {
        // Order matters: setupView finds the views before initData and addListener use them. The
        // date dialog is shown straight away, so the screen opens on time selection.
        setupView();
        initTitleBar(R.string.car_track);
        initLeftTv(R.string.main_page);
        initDialog(R.string.loading_data);
        showDatePickDialog();
        initPopupWindow(this);
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Searching needs a bound car id; without one, only a toast is shown.
                if (CommonUtil.isEmptyStr(getTboxId())) {
                    CommonUtil.showToast(TrailActivity.this, R.string.unbind_car);
                } else {
                    showDatePickDialog();
                }
                break;
            case R.id.btn_trail_list:
                // The trip list and the full map share the screen, and these two buttons show or
                // hide the list.
                trailList.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_full_map:
                trailList.setVisibility(View.GONE);
                break;
            case R.id.tv_start:
                // Status 1 fills the start fields and status 2 fills the end fields, in the
                // DateDialog callback.
                queryTrack(1);
                break;
            case R.id.tv_overtime:
                queryTrack(2);
                break;
            case R.id.tv_dialog_cancel:
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                break;
            case R.id.tv_dialog_confirm:
                // Playback moves this hidden marker along the trail in drawLine, so it is created
                // before the query is sent, in place of the last trail's. If adding it fails, the
                // error is ignored.
                if (mRoundMarker != null) {
                    mRoundMarker.remove();
                }
                try {
                    OverlayOptions roundOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(mGreenPointBmp)
                            .position(mLL)
                            .visible(false);
                    mRoundMarker = (Marker) mBaiduMap.addOverlay(roundOption);
                } catch (Exception ignored) {
                }
                // Both times must be picked. For example, a start of 10:00 and an end of 11:30 on
                // the same day give time2 − time1 = 5400 seconds, so the query is sent. Equal
                // times also pass the check.
                if (!CommonUtil.isEmptyTv(tv_date_start) && !CommonUtil.isEmptyTv(tv_date_end)) {
                    String date1 = tv_date_start.getText().toString().trim();
                    String date2 = tv_date_end.getText().toString().trim();
                    // The picked fields are two-digit strings from DateDialog.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        // Milliseconds divided by 1000 give epoch seconds, which the presenter
                        // receives as strings.
                        long time1 = format.parse(date1).getTime() / 1000;
                        long time2 = format.parse(date2).getTime() / 1000;
                        if (time2 < time1) {
                            CommonUtil.showToast(TrailActivity.this, "结束时间应该大于起始时间");
                            // keep the dialog open so the times can be corrected
                            break;
                        } else {
                            mPresenter.readJourneyLocationList(1, String.valueOf(time1), String.valueOf(time2));
                        }
                    } catch (Exception ignored) {
                    }
                    // If parsing fails, the error is swallowed and no query is sent, but the
                    // dialog is still dismissed.
                    if (datePickerDialog != null) {
                        datePickerDialog.dismiss();
                    }
                } else {
                    CommonUtil.showToast(this, "请将时间选择完整");
                }
                break;
            case R.id.play:
                // While paused, restarting the timer resumes from the current index, because
                // startDrawLine is not called again. While running, cancel keeps index as it is.
                // After playback ends the timer is null, so the button does nothing until a new
                // trail arrives.
                if (isStop) {
                    if (drawLineTimer != null) {
                        drawLineTimer.start();
                        isStop = !isStop;
                        // The play icon shows while the trail is running, and the stop icon shows
                        // while it is paused or finished.
                        mPlayTv.setBackgroundResource(R.mipmap.play);
                    }
                } else {
                    if (drawLineTimer != null) {
                        drawLineTimer.cancel();
                        isStop = !isStop;
                        mPlayTv.setBackgroundResource(R.mipmap.stop);
                    }
                }
                break;
        }
    }

    private void initMapZoom() {
        // Zooms in to level 14 if the map is further out, and never zooms out. For example, a zoom
        // of 12 becomes 14, while 16 stays at 16.
        float zoom = mBaiduMap.getMapStatus().zoom;
        if (zoom < 14) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
        }
    }

    private void startDrawLine() {
        // Resets the cursor and clears the last trail's lines and end markers. The timer's
        // Integer.MAX_VALUE ms length makes it tick every 50 ms until it cancels itself. With 3
        // points, tick one adds the start marker and draws 0→1, tick two draws 1→2, and tick three
        // adds the end marker and stops. So n points take n ticks and draw n − 1 segments. With
        // one point, the first tick shows both markers and stops. A timer that still exists is
        // started again and reads the new count.
        index = 0;
        count = points.size();
        removeOverlays();
        if (drawLineTimer == null) {
            drawLineTimer = new CountDownTimer(Integer.MAX_VALUE, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (index == 0) {
                        showStartMarker();
                    }
                    if (index == count - 1) {
                        showEndMarker();
                    }
                    if (index < count - 1) {
                        drawLine(points.get(index), points.get(index + 1));
                        index++;
                    } else {
                        // Finished: shown the same way as paused, but the timer is dropped, so the
                        // play button cannot restart it.
                        isStop = true;
                        mPlayTv.setBackgroundResource(R.mipmap.stop);
                        drawLineTimer.cancel();
                        drawLineTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        }
        drawLineTimer.start();
    }

    private void drawLine(LatLng latLng1, LatLng latLng2) {
        // Adds one green polyline of width 8 from latLng1 to latLng2 and records it in
        // mLineOverlays. It then moves the dot to the segment's start and pans the map there. It
        // relies on mRoundMarker having been created at the confirm step.
        if (curPoints == null) {
            curPoints = new LinkedList<>();
        } else {
            curPoints.clear();
        }
        curPoints.add(latLng1);
        curPoints.add(latLng2);
        OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xFF00FF00).points(curPoints);
        mLineOverlays.add(mBaiduMap.addOverlay(ooPolyline));

        mRoundMarker.setPosition(latLng1);
        mRoundMarker.setVisible(true);

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng1);
        try {
            mBaiduMap.animateMapStatus(u);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeOverlays() {
        // Takes the segments and the start and end markers off the map. The moving dot stays and
        // is replaced at the next confirm.
        if (!CommonUtil.isEmptyList(mLineOverlays)) {
            for (Overlay overlay : mLineOverlays) {
                overlay.remove();
            }
        }
        if (mStartMarker != null) {
            mStartMarker.remove();
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
        }
    }

    private void showStartMarker() {
        // The bitmap is normally set in initData and is only rebuilt here if it is null. A failed
        // add is printed, and playback goes on.
        if (mStartPointBmp == null) {
            mStartPointBmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }
        try {
            OverlayOptions option = new MarkerOptions().position(points.get(0)).icon(mStartPointBmp);
            mStartMarker = (Marker) mBaiduMap.addOverlay(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEndMarker() {
        if (mEndPointBmp == null) {
            mEndPointBmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
        try {
            // The end marker sits on the last point, index count − 1.
            OverlayOptions option = new MarkerOptions().position(points.get(count - 1)).icon(mEndPointBmp);
            mEndMarker = (Marker) mBaiduMap.addOverlay(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryTrack(final int status) {
        // Opens a DateDialog seeded with the current time and sized to the screen. Its listener
        // stores the chosen parts in the year to minute fields, then runs the callback, which
        // writes them into the start or end fields by status.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so January is 0 and needs the +1.
        month = calendar.get(Calendar.MONTH) + 1 + "";
        day = calendar.get(Calendar.DATE) + "";
        hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        minute = calendar.get(Calendar.MINUTE) + "";

        final DateDialog dateDiolog = new DateDialog(this, new DateDialog.PriorityListener() {
            public void refreshPriorityUI(String sltYear, String sltMonth, String sltDay, String slthour, String sltmin, DateDialog.CallBack back) {
                year = sltYear;
                month = sltMonth;
                day = sltDay;
                hour = slthour;
                minute = sltmin;
                back.execute();
            }
        }, new DateDialog.CallBack() {
            @Override
            public void execute() {
                switch (status) {
                    case 1:
                        // The full text is what confirm parses, while the button label drops the
                        // year.
                        tv_date_start.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                        btn_search_start.setText(month + "-" + day + " " + hour + ":" + minute);
                        break;
                    case 2:
                        tv_date_end.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                        btn_search_end.setText(month + "-" + day + " " + hour + ":" + minute);
                        break;
                }
            }
        }, year, month, day, hour, minute, width, height, "选择日期", 1);

        dateDiolog.getWindow().setGravity(Gravity.CENTER);
        dateDiolog.setCancelable(true);
        dateDiolog.show();
    }

    @Override
    public String getTboxId() {
        // An empty value blocks the search button.
        return Method.getTboxId(this);
    }

    @Override
    public void readJourneyLocationSuccess(List<JourneyLocation> journeyLocations) {
        // The points list is reused across queries and cleared before each one. The last trail's
        // playback ends first, so its timer never reads the new list.
        if (!CommonUtil.isEmptyList(journeyLocations)) {
            if (points == null) {
                points = new ArrayList<>();
            } else {
                if (drawLineTimer != null) {
                    drawLineTimer.cancel();
                    drawLineTimer = null;
                }
                points.clear();
            }
            for (JourneyLocation journeyLocation : journeyLocations) {
                // Coordinates arrive as integers in millionths of a degree, so 12345678 becomes
                // 12.345678. Points with a zero latitude or longitude are dropped. Each kept point
                // is converted from GPS to map coordinates before it is added.
                double latitude = Double.valueOf(journeyLocation.getLatitude()) / 1000000.0;
                double longitude = Double.valueOf(journeyLocation.getLongitude()) / 1000000.0;
                if (latitude != 0 && longitude != 0) {
                    LatLng point = new LatLng(latitude, longitude);
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(point);
                    point = converter.convert();
                    LogUtil.e(point.latitude + "," + point.longitude);
                    points.add(point);
                }
            }
            // If every point was dropped, nothing plays and no toast is shown. The toast in the else
            // branch covers only an empty reply.
            if (!CommonUtil.isEmptyList(points)) {
                // Starts in the playing state with the list hidden. The handler then zooms and
                // starts the timer.
                isStop = false;
                mPlayTv.setBackgroundResource(R.mipmap.play);
                trailList.setVisibility(View.GONE);
                handler.sendEmptyMessage(START_DRAW_LINE);
            }
        } else {
            CommonUtil.showToast(TrailActivity.this, "没有查到相关历史数据");
        }
    }

    @Override
    public void readJourneyLocationListSuccess(List<JourneyLocationList> journeyLocationLists) {
        for (JourneyLocationList location : journeyLocationLists) {
            LatLng startLL = new LatLng(Double.parseDouble(location.getStarty()), Double.parseDouble(location.getStartx()));
            LogUtil.d(startLL.latitude + "," + startLL.longitude);
            LatLng endLL = new LatLng(Double.parseDouble(location.getEndy()), Double.parseDouble(location.getEndx()));
            LogUtil.d(endLL.latitude + "," + endLL.longitude);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(startLL);
            startLL = converter.convert();
            LogUtil.d("起点：" + startLL.latitude + "," + startLL.longitude);
            CoordinateConverter endConverter = new CoordinateConverter();
            endConverter.from(CoordinateConverter.CoordType.GPS);
            endConverter.coord(startLL);
            endConverter.coord(endLL);
            endLL = endConverter.convert();
            LogUtil.d("终点：" + endLL.latitude + "," + endLL.longitude);

            location.setStartLl(startLL);
            location.setEndLl(endLL);
        }
        trailList.setVisibility(View.VISIBLE);
        mAdapter.refreshData(journeyLocationLists);
    }


    @Override
    public void readJourneyLocationFailed() {
        // Same toast as an empty reply.
        CommonUtil.showToast(TrailActivity.this, "没有查到相关历史数据");
    }

    @Override
    public void showLoading() {
        // Uses the loading dialog built by initDialog in initView.
        showDialog();
    }

    @Override
    public void hideLoading() {
        hideDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        CommonUtil.showToast(TrailActivity.this, msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DRAW_LINE:
                    // Zooming first means playback starts at level 14 or closer.
                    initMapZoom();
                    startDrawLine();
                    break;
                case GPS:
                    // A null result skips this packet. Otherwise the car position is stored in the
                    // carLL, carLatitude and carLongtitude fields and its marker is drawn.
                    carLL = MyUtil.gpsToBaidu(mGps, TrailActivity.this);
                    if (carLL != null) {
                        carLatitude = carLL.latitude;
                        carLongtitude = carLL.longitude;
                        showCarMarker(carLL);
                        if (isFirstGetLocation) {
                            isFirstGetLocation = false;
                            MapStatusUpdate  update = MapStatusUpdateFactory.newLatLngZoom(carLL, 12);
                            try {
                                mBaiduMap.animateMapStatus(update);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            toCarLocation();
                        }
                    }
                    break;
                case NOLOGIN:
                    // A103 is sent before the car info request is repeated.
                    SocketManager.getInstance(TrailActivity.this).sendA103();
                    SocketManager.getInstance(TrailActivity.this).getCarInfo();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancels the timer first, so no tick touches the map after teardown. It then recycles the
        // three bitmaps, drops every pending handler message (null matches all of them) and lets
        // the base class finish last.
        if (drawLineTimer != null) {
            drawLineTimer.cancel();
            drawLineTimer = null;
        }
        if (mEndPointBmp != null) {
            mEndPointBmp.recycle();
        }
        if (mStartPointBmp != null) {
            mStartPointBmp.recycle();
        }
        if (mGreenPointBmp != null) {
            mGreenPointBmp.recycle();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Replays a tapped trip. Its start and end dates become timestamps for the presenter, whose
     * reply arrives in readJourneyLocationSuccess.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JourneyLocationList location = (JourneyLocationList) mAdapter.getItem(position);
            long time1 = DateUtils.getTimeStamp(location.getStartdate());
            long time2 = DateUtils.getTimeStamp(location.getEnddate());
            mPresenter.readJourneyLocation(2, String.valueOf(time1), String.valueOf(time2));
            // From here on, live GPS packets are ignored, so they no longer move the car marker or
            // the map during replay.
            hasPlayTrail = true;
        }

    }
}
