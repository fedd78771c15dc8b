/*
 * Shows a vehicle's circular geofence on a map, lets the user edit it, and switches it on or off
 * over the socket connection. Socket callbacks only store data and post message codes to the
 * handler, and the handler makes every view and fence update. The open flag sets the mode. While
 * it is false, map taps, the car marker and the slider move and resize a draft fence. While it is
 * true, edits are refused and the slider row is hidden. A toggle sends a set or close request,
 * shows a dialog and starts a 10-second timeout that a reply cancels.
 */
package com.galvemex.car_treasure.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.fence.GeoFence;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.car_treasure.widget.FenceToogleButtonPlus;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class EfenceActivity extends BDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_efence);
		
		initMapLocation();
		initView();
		initSeekBarProgress();
	}
	@Override
	protected void onResume() {
		statistic(R.string.efence);
		super.onResume();
	}
	
	private Context context;
	private static final int LLR = 0;//查询围栏成功
	private static final int NOFENCE = 1;//查询围栏失败
	private static final int B601 = 2;//电子围栏提示
	private static final int GPS = 3;//定位成功
	private static final int NOLOGIN = 4;//服务器没有登录
	private static final int SET_FENCE_SUCCEED = 5;//设置电子围栏成功
	private static final int SET_FENCE_FAIL= 6;//设置电子围栏失败
	private static final int COMMAND_TIMEOUT = 7;//命令超时
	private FenceToogleButtonPlus mFtbp;
	private GeoFence mFence;
	private SeekBar mSeekBar;
	private RelativeLayout mSeekBarRL;
	private InfoWindow mInfoWindow;
	/**
	 * Only the handler changes this, in the LLR, NOFENCE, first-GPS and SET_FENCE_SUCCEED cases.
	 * The toggle listener reads it but leaves the change to the server reply.
	 */
	private boolean open;//开关
	private byte[] mGps;//车辆gps信息
	/**
	 * Pixels of slider track per meter of radius, set in initSeekBarProgress by dividing the track
	 * width by 10000, the largest radius.
	 */
	private double fDensity;//半径与像素的比例
	private double width;
	private TextView num_tv;
	/**
	 * Last radius picked with the slider (progress plus 50). It stays 0 until the slider first
	 * reports a change.
	 */
	private int sliderRadius;
	private List<String> fenceValues;
	private boolean hasFence;//TBOX与服务器是否有电子围栏记录

	/**
	 * Lets only the first GPS fix draw the default fence and zoom the map; later fixes just follow
	 * the car.
	 */
	private boolean isFirstGetGPS = true;
	/**
	 * Static, so every instance shares it; initData clears it each time the screen is created.
	 */
	public static boolean isAlert;
	/**
	 * The GPS case uses this to hold off automatic recentering for 10 s after the user touches the
	 * map.
	 */
	private long lastTime;//上次触摸地图时间戳
	
	@Override
	public void initView() {
		setupView();
		initTitleBar(R.string.efence);
		initLeftTv(R.string.main_page);
		initDialog(R.string.efence_tip,false);
		initPopupWindow(this);
		initData();
		addListener();
	}

	@Override
	public void setupView() {
		mFtbp = UIUtil.findViewById(this, R.id.toggleButton);
		mFtbp.setVisibility(View.VISIBLE);
		mMapView = UIUtil.findViewById(this, R.id.fence_tmv);
		mSeekBar = UIUtil.findViewById(this, R.id.efence_seekBar);
		mSeekBarRL=UIUtil.findViewById(this,R.id.seekvar_rl);
		num_tv=UIUtil.findViewById(this,R.id.num_tv);
		
		// Progress 0..9950 maps to a radius of 50..10000 m, because every reader of the progress
		// adds 50.
		mSeekBar.setMax(9950);

		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);//显示定位图层
		MyLocationConfiguration config=new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, 
				true, 
				null);
		mBaiduMap.setMyLocationConfigeration(config);
		mFence = new GeoFence();
		mFence.setBaiduMap(mBaiduMap);
	}

	@Override
	public void initData() {
		context = this;
		isAlert = false;
		
		locationOpen=true;
		mLocationToggle.setOpen(locationOpen);
		mLocationTv.setText("定位开");
		
		// Sets this screen's listener on the shared socket manager; each callback only stores data
		// and hands the UI work to the handler.
		SocketManager.getInstance(this).setmRecvMessageListener(new SocketManager.OnRecvMessageListener() {

			@Override
			public void onRecv_B204(byte[] message) {

			}

			@Override
			public void onRecv_B001(int answerID, byte[] message) {
				// A description read from offset 18 that matches the not-logged-in text triggers a
				// re-login through NOLOGIN, whatever the answerID is.
				String describeStr = SocketManager.getCmdString(message, 18);
				if("没有登录".equals(describeStr)){
					handler.sendEmptyMessage(NOLOGIN);
				}
				switch (answerID) {
				case 0xA602:// 设置电子围栏的应答
					// Byte 17 is the result: 0x00 posts success and 0x01 posts failure. Any other
					// value posts nothing, so the 10 s timeout ends the wait.
					Byte success = SocketManager.getCmdStringByte(message, 17);
					if (success == 0x00) {//设置电子围栏成功
						handler.sendEmptyMessage(SET_FENCE_SUCCEED);
					} else if (success == 0x01) {//围栏参数错误
						handler.sendEmptyMessage(SET_FENCE_FAIL);
					}
					break;

				default:
					break;
				}
			}

			//电子围栏提示推送
			@Override
			public void onRecv_B601(String description) {
				handler.obtainMessage(B601,description).sendToTarget();
			}

			//查询服务器上的电子围栏信息
			@Override
			public void onRecv_A602(List<String> values) {
				// A null list means the server has no fence record.
				if (null != values) {
					fenceValues = values;
					handler.sendEmptyMessage(LLR);
				}else{
					handler.sendEmptyMessage(NOFENCE);
				}
			}

			@Override
			public void onRecv_CarStatus(byte[] carStatusBytes) {
			}

			@Override
			public void onRecv_Gps(byte[] gpsBytes) {
				// The raw bytes are kept in a field, and the GPS case converts them on the
				// handler's thread.
				mGps = gpsBytes;
				handler.sendEmptyMessage(GPS);
			}

			@Override
			public void onRecv_ExtrasInfo(byte[] extrasInfoBytes) {
			}

			//socket连接成功
			@Override
			public void onConnectSuccess() {
				// After a reconnect, both queries are repeated so the screen refreshes.
				SocketManager.getInstance(EfenceActivity.this).getCarInfo();
				SocketManager.getInstance(EfenceActivity.this).getEfence();
			}

			@Override
			public void onRecv_B500(byte[] message) {
				
			}

		});
		// Initial queries; their replies arrive through the listener above.
		SocketManager.getInstance(this).getEfence();//获得电子围栏信息
		SocketManager.getInstance(this).getCarInfo();//获取本地记录的车辆信息命令
	}

	@Override
	public void addListener() {
		//开关
		mFtbp.setOnToggleListener(new FenceToogleButtonPlus.OnToogleListener() {
			
			@Override
			public void onToogleChanged(boolean on) {
				// With no bound vehicle, the switch snaps back and nothing is sent.
				if(CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())){//未绑定车辆
					mFtbp.setOpen(false);
					CommonUtil.showToast(context, R.string.unbind_car);
					return;
				}
				// Only a fence with a drawn center can be sent; otherwise the switch is reset.
				if (mFence==null || mFence.getCircle()==null) {
					mFtbp.setOpen(false);
					CommonUtil.showToast(context, R.string.set_fence_first);
				} else {
					if (!open) {//处在关闭状态时，要打开
						LatLng latlng_bd = new LatLng(mFence.getCircle().latitude, mFence.getCircle().longitude);  
						// The server takes GPS coordinates, so the map point is converted back,
						// the reverse of the conversion in the LLR case.
						LatLng latlng_gps = MyUtil.baiduToGps(latlng_bd);
						//设置电子围栏
						SocketManager.getInstance(context).setEfence(latlng_gps.longitude+"",latlng_gps.latitude+"", mFence.getRadius()+"");
						showDialog();
						// open is not changed here: SET_FENCE_SUCCEED flips it, while
						// SET_FENCE_FAIL or COMMAND_TIMEOUT set the switch back to the current
						// value.
						handler.sendEmptyMessageDelayed(COMMAND_TIMEOUT, 10000);
					} else {// 关闭电子围栏
						SocketManager.getInstance(EfenceActivity.this).closeEfence();
						showDialog();
						handler.sendEmptyMessageDelayed(COMMAND_TIMEOUT, 10000);
					}
				}
			}
		});
		//自定义半径
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				// Only a closed fence can be resized. LLR sets open before it calls setProgress,
				// so that programmatic change is ignored here. Example: progress 1950 gives a 2000
				// m radius.
				if (!open) {
					mFence.setRadius(progress + 50);
					mFence.setStyle(1);
					mFence.createFence();
					
					sliderRadius=progress+50;
					setTextViewLocation(sliderRadius);
				}
			}
		});
		//触摸地图
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent motionEvent) {
				lastTime = System.currentTimeMillis();
			}
		});
		//点击地图
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Any tap first closes an open bubble; while the fence is on, taps only show a
				// toast.
				mBaiduMap.hideInfoWindow();
				if (!open) {
					// Moving the center keeps the current radius, falling back to 50 m if none is
					// set yet.
					if(mFence.getRadius()==0){
						mFence.setRadius(50);
					}
					mFence.setStyle(1);
					mFence.setCircle(new LatLng(latLng.latitude, latLng.longitude));
					mFence.createFence();
				}else{
					CommonUtil.showToast(context, R.string.close_fence_first);
				}
			}
		});
		//点击气泡
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				boolean isClick=false;
				// Returning false for untitled markers lets the map handle the click. Titled
				// markers are consumed even when the title matches neither case.
				if (marker == null || TextUtils.isEmpty(marker.getTitle())) {
					return isClick;
				}
				isClick = true;
				if("围栏".equals(marker.getTitle())){
					TextView textView=new TextView(context);
					textView.setBackgroundResource(R.drawable.popup);
					textView.setText("电子围栏中心");
					textView.setGravity(Gravity.CENTER);
					mInfoWindow=new InfoWindow(BitmapDescriptorFactory.fromView(textView), 
							mFence.getCircle(), -27, 
							new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					});
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				if("车辆".equals(marker.getTitle())){
					if (!open) {
						// carLL is set in the GPS case, so before the first fix nothing moves. The
						// bubble is still built.
						if(carLL!=null){
							mFence.setStyle(1);
							mFence.setCircle(carLL);
							// A sliderRadius of 0 means the slider was never moved.
							if(sliderRadius!=0){
								mFence.setRadius(sliderRadius);
							}else{
								mFence.setRadius(50);
							}
							mFence.createFence();
						}
					}
					
					TextView textView=new TextView(context);
					textView.setBackgroundResource(R.drawable.popup);
					textView.setText("车辆当前位置");
					textView.setGravity(Gravity.CENTER);
					mInfoWindow=new InfoWindow(BitmapDescriptorFactory.fromView(textView), 
														carLL, -27, 
														new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					});
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return isClick;
			}
		});
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	//地图移动到电子围栏中心
	private void toFenceLocation() {
		// Pans without changing the zoom level; with no center set, it only shows a toast.
		if (mFence!=null && mFence.getCircle()!=null) {
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(mFence.getCircle());
			mBaiduMap.animateMapStatus(mapStatus);
		} else {
			CommonUtil.showToast(context, R.string.set_fence_first);
		}
	}
	
	private void initSeekBarProgress(){
		DisplayMetrics displaysMetrics = getResources().getDisplayMetrics(); //屏幕宽、高
		width = displaysMetrics.widthPixels; 
		// The track width is the screen width minus a 51 dp margin, spread over 10000 m. Example:
		// a 927 px track gives 0.0927 px per meter.
		double seekBarParentWidth=width-UIUtil.dip2px(this,51);
		fDensity = seekBarParentWidth/10000;	
		// sliderRadius is still 0 here, so the slider starts at its minimum and the label reads
		// 50m.
		mSeekBar.setProgress(sliderRadius);	
		setTextViewLocation(sliderRadius+50);	
	}
	
	/**
	 * The label's x position follows the fence's current radius, while num only sets the text.
	 * Below 5000 m the label sits 35 dp right of radius*fDensity, and from 5000 m on it sits 35 dp
	 * left. Example: radius 2000 with fDensity 0.0927 gives 185 px plus 35 dp.
	 */
	private void setTextViewLocation(int num){
		RelativeLayout.LayoutParams paramsStrength=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(mFence.getRadius()<5000){
			paramsStrength.leftMargin=(int)(mFence.getRadius()*fDensity)+UIUtil.dip2px(context,35);
		}else{
			paramsStrength.leftMargin=(int)(mFence.getRadius()*fDensity)-UIUtil.dip2px(context,35);
		}
		paramsStrength.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		num_tv.setLayoutParams(paramsStrength);
		num_tv.setText(num+"m");
	}

	@Override
	protected void showCarMarker(LatLng carLL) {
		// Turns the location layer back on before the base class draws the car marker.
		mBaiduMap.setMyLocationEnabled(true);
		super.showCarMarker(carLL);
	};
	
	@Override
	protected void onDestroy() {
		if (mFence != null) {
			mFence.destroy();
		}
		// Drops pending messages so a late timeout or GPS update cannot touch the views after
		// destroy.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LLR:// 查询电子围栏成功
				hasFence = true;//有电子围栏信息
				open = true;
				
				mFtbp.setOpen(open);
				mSeekBarRL.setVisibility(View.GONE);
				
				// The values are longitude, latitude and radius, in that order and in GPS
				// coordinates; they are converted to map coordinates before drawing.
				LatLng gpsPoint = new LatLng(Double.valueOf(fenceValues.get(1)), Double.valueOf(fenceValues.get(0)));
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);//当前坐标类型为GPS   
				converter.coord(gpsPoint); 
				LatLng baiduPoint = converter.convert();
				
				mFence.setCircle(baiduPoint);

				// The radius may arrive as a decimal. "1500.7" fails parseInt, so it is parsed as
				// a double and cut at the dot, giving 1500.
				try {
					mFence.setRadius(Integer.parseInt(fenceValues.get(2)));
				} catch (Exception e) {
					double h=Double.valueOf(fenceValues.get(2));
					String doustr=h+"";
					String intes=doustr.substring(0, doustr.indexOf("."));
					
					int radius=Integer.parseInt(intes);
					mFence.setRadius(radius);
				}
				
				// Style 3 is used in alert mode, style 2 for an active fence and style 1 for a
				// draft being edited.
				if(isAlert){//报警模式
					mFence.setStyle(3);
				}else{
					mFence.setStyle(2);
				}
				mFence.createFence();
				// The slider takes the radius minus 50, the inverse of the listener's offset. open
				// is already true, so the listener leaves the fence alone.
				try {
					mSeekBar.setProgress(Integer.valueOf(fenceValues.get(2))-50);
				} catch (Exception e) {
					double h=Double.valueOf(fenceValues.get(2));
					String doustr=h+"";
					String intes=doustr.substring(0, doustr.indexOf("."));
					
					int radius=Integer.parseInt(intes);
					mSeekBar.setProgress(radius-50);
				}
				break;
			case NOFENCE:// 查询电子围栏失败
				// Nothing is drawn here; the first GPS fix then draws the default fence.
				open = false;
				mFtbp.setOpen(open);
				hasFence = false;
				break;
			case B601:
				// An alert redraws the fence in style 3 and stops GPS recentering until turning
				// the fence off clears it.
				isAlert = true;
				mFence.setStyle(3);
				mFence.createFence();
				if (msg.obj!=null) {
					CommonUtil.showToast(context, msg.obj.toString());
				}
				break;
			case GPS:// 定位成功
				// carLL and the car coordinates are base-class fields that the marker code shares.
				carLL = MyUtil.gpsToBaidu(mGps,context);
				if (carLL != null) {
					carLatitude=carLL.latitude;
					carLongtitude=carLL.longitude;
					
					if (isFirstGetGPS) {//第一次获取GPS
						// If the fence query has not answered yet, hasFence is still false and a
						// default fence is drawn; a later LLR redraws it.
						if (!hasFence ) {
							open = false;
							mFtbp.setOpen(open);
							
							mSeekBar.setVisibility(View.VISIBLE);
							//用车当定位当中心点并打印半径为50m的围栏
							mFence.setStyle(1);
							mFence.setCircle(carLL);
							mFence.setRadius(50);
							mFence.createFence();
						}
						isFirstGetGPS = false;
						MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(carLL,12);
						try {
							mBaiduMap.animateMapStatus(update); // 地图移动到车辆当前位置
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Later fixes recenter only if the map has not been touched for 10 s and
						// no alert is showing.
						if (System.currentTimeMillis()-lastTime>10000 && !isAlert) {
							toCarLocation();
						}
					}
					if (carLL != null) {
						showCarMarker(carLL);
					}
				}
				
				break;
			case NOLOGIN:
				// Logs in again and repeats both queries; the replies come back through the
				// listener.
				SocketManager.getInstance(EfenceActivity.this).sendA103();//登录服务器
				SocketManager.getInstance(EfenceActivity.this).getEfence();//获得电子围栏信息
				SocketManager.getInstance(EfenceActivity.this).getCarInfo();//获取本地记录的车辆信息命令
				break;
			case SET_FENCE_SUCCEED://设置电子围栏成功
				removeMessages(COMMAND_TIMEOUT);
				// A success reply flips the state whichever request was sent. Turning on hides the
				// slider row. Turning off clears the alert and shows the slider with its label.
				open=!open;
				mFtbp.setOpen(open);
				if(open){
					mSeekBarRL.setVisibility(View.GONE);
				}else{
					isAlert=false;
					mSeekBarRL.setVisibility(View.VISIBLE);
					setTextViewLocation(mFence.getRadius());
				}
				mFence.setStyle(2);
				mFence.createFence();
				CommonUtil.showToast(context, R.string.operate_success);
				hideDialog();
				break;
			case SET_FENCE_FAIL:
				removeMessages(COMMAND_TIMEOUT);
				// A failure keeps open as it is and resets the switch to match it.
				mFtbp.setOpen(open);
				if(open){
					mSeekBarRL.setVisibility(View.GONE);
				}else{
					mSeekBarRL.setVisibility(View.VISIBLE);
				}
				CommonUtil.showToast(context, R.string.operate_fail);
				hideDialog();
				break;
			case COMMAND_TIMEOUT:
				// A reply that arrives after this timeout is still handled by the cases above.
				mFtbp.setOpen(open);
				CommonUtil.showToast(context, R.string.time_out);
				hideDialog();
				break;
			default:
				break;
			}
		};
	};
}
