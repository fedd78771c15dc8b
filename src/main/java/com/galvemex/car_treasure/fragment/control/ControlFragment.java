/*
 * Runs the car remote-control screen. It registers a socket listener, turns each status packet
 * into the lock, brake, gear, door, light, signal, fuel, battery, engine, defrost, seat and
 * air-conditioning views, and sends control commands when the user taps, long-presses or drags.
 * sendCommand shows a progress dialog, records the command id and send time, resends once after 8
 * s if the command is still unconfirmed, and arms a 20 s timeout. checkStateChange compares each
 * new packet with the previous one to confirm the command, then posts to the handler to close the
 * dialog. The state field, set from server replies, picks the title text, decides whether controls
 * are allowed and keeps three 5 s polling timers alive.
 */
package com.galvemex.car_treasure.fragment.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.ConnectEquipmentActivity;
import com.galvemex.car_treasure.adapter.ControlDeviceListAdapter;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.fragment.BaseFragment;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.multimedia.Sound;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.car_treasure.widget.AirTextView;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CheckImageView;
import com.galvemex.library.widget.CheckTextView;
import com.galvemex.library.widget.CustomDialog;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mRootView, mTitleTv, initDialog, showDialog, hideDialog and statistic are used here without
 * being declared, so they are inherited from BaseFragment.
 */
public class ControlFragment extends BaseFragment {

    private ImageView mTitleLeft;
    private CheckImageView mEngineCiv;
    private TextView mFireTv;
    private TextView mMisFireTv;
    private TextView mFindCarTv;
    private CheckTextView mFrontFrostCtv;
    private CheckTextView mRearFrostCtv;
    private CheckTextView mSeatHeatCtv;
    private TextView mHandBrakeTv;
    private TextView mGearTv;
    private TextView mLightTv;
    private TextView mCenterControlTv;
    private TextView mDoorTv;
    private TextView mSimTv;
    private TextView mPetrol;
    private TextView mBatteryTv;
    private TextView mDoorTailTv;

    private ControlDeviceListAdapter mAdapter;
    private PopupWindow popupWindow;
    private ListView mDeviceLv;

    public static final int REQUEST_CODE_BIND_DEVICE = 1;
    private Context mContext;
    /**
     * Connection state used by the title, stateControl and the polling timers. It is -1 until the
     * server answers or after a tbox switch, 1 after any status packet, and otherwise byte 13 of
     * the latest B204 reply.
     */
    private int state = -1;
    /**
     * Word read at offset 14 of the B204 reply. It is only shown, as the first MessageFormat
     * argument, in the offline title.
     */
    private long time;
    /**
     * Message codes for the handler below. They only need to be distinct from one another.
     */
    private static final int DIALOG_DISMISS = 1;
    private static final int FIRE_ON = 4;
    private static final int FIRE_OFF = 5;
    private static final int COOL_WIND = 6;
    private static final int MSG_SEND_CMD_TIMEOUT = 7;
    private static final int FIND_CAR = 9;
    private static final int CHECK_STATE = 10;
    private static final int SLEEP_STATE = 11;
    private static final int ONLINE_STATE = 12;
    private static final int NOLOGIN = 3;
    private static final int B204 = 8;
    private static final int CARSTATE = 2;
    /**
     * Previous and current alarm flags, so each warning dialog appears once when its bit goes from
     * 0 to 1 and not on every packet. onDestroyView clears the current flags so a rebuilt view
     * warns again.
     */
    private boolean lastLightWarn;
    private boolean currentLightWarn;
    private boolean lastBaterryWarn;
    private boolean currentBaterryWarn;

    /**
     * Socket callbacks and timer tasks hand work to this handler by message code instead of
     * touching views themselves. It is created with no Looper argument, so it runs on the looper
     * of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_DISMISS:
                    // Removing the pending timeout stops a confirmed command from later showing
                    // the timeout toast.
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    hideDialog();
                    break;
                case NOLOGIN:
                    // The server answered "not logged in": log in again with A103, then repeat the
                    // car-info and state queries that the failed request was for.
                    SocketManager.getInstance(mContext).sendA103();
                    SocketManager.getInstance(mContext).getCarInfo();
                    SocketManager.getInstance(mContext).sendStateRequest();
                    break;
                case FIRE_ON:
                    LogUtil.e("fire on");
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    // The engine start is confirmed. The timeout is dropped, the start sound plays
                    // and the progress dialog closes.
                    mSound.play(Sound.START);
                    hideDialog();
                    break;
                case FIRE_OFF:
                    LogUtil.e("fire off");
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    mSound.play(Sound.END);
                    hideDialog();
                    break;
                case CARSTATE:
                    getCurrentStateSuccess();
                    break;
                case COOL_WIND:
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    // Clearing operatingAir lets later status packets move the air bar again.
                    operatingAir = false;
                    hideDialog();
                    break;
                case MSG_SEND_CMD_TIMEOUT:
                    // Every sendCommand posts its own delayed timeout, and none is removed when a
                    // newer command is sent. Only a message at least 20000 ms after the latest
                    // send acts. Example: command A at 0 s, command B at 15 s. A's message fires
                    // at 20 s, sees 5 s elapsed and is ignored; B's fires at 35 s and shows the
                    // toast.
                    if (System.currentTimeMillis() - sendCmdTime >= 20000) {
                        hideDialog();
                        showTopToast(R.string.timeout_cmd_cancle);
                        // An air change timed out, so the bar goes back to where it was at
                        // touch-down, without sending anything.
                        if (operatingAir) {
                            operatingAir = false;
                            LogUtil.e("time out " + lastProgress);
                            setAirSeekBarProgress(lastProgress, false);
                        }
                    }
                    break;
                case ONLINE_STATE:
                    //定时发送设备信息查询
                    if (onLineTimer == null) {
                        // The task holds its own Timer in a local so it can cancel it even after
                        // the field has been replaced or cleared.
                        final Timer timer = onLineTimer = new Timer();
                        onLineTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Car-info queries continue only while the state is online, no
                                // status packet has arrived and the socket is connected. Otherwise
                                // the timer stops itself and clears the field, so a later
                                // ONLINE_STATE message can start a new one.
                                if (state == 1 && mCarStatusBytes == null && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    SocketManager.getInstance(mContext).getCarInfo();
                                } else {
                                    timer.cancel();
                                    onLineTimer = null;
                                }
                            }
                        }, 0, 5 * 1000);
                    }
                    break;
                case SLEEP_STATE:
                    //定时发送状态查询
                    if (sleepTimer == null) {
                        final Timer timer = sleepTimer = new Timer();
                        sleepTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // State queries repeat every 5 s while the state stays 3 and the
                                // socket is connected; any other state ends this loop.
                                if (state == 3 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    SocketManager.getInstance(mContext).sendStateRequest();
                                } else {
                                    timer.cancel();
                                    sleepTimer = null;
                                }
                            }
                        }, 0, 5 * 1000);
                    }
                    break;
                case B204:
                    initTitleState();
                    break;
                case CHECK_STATE:
                    //连接服务器3秒后，状态依然是---
                    if (checkStateTimer == null) {
                        final Timer timer = checkStateTimer = new Timer();
                        checkStateTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Both queries are resent while the state is still -1 after
                                // connecting. Any reply that sets the state stops the loop at its
                                // next run.
                                if (state == -1 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    LogUtil.e("SocketManager", "服务器没响应--重发A203,A204");
                                    SocketManager.getInstance(mContext).sendStateRequest();
                                    SocketManager.getInstance(mContext).getCarInfo();
                                } else {
                                    timer.cancel();
                                    checkStateTimer = null;
                                }
                            }
                        }, 0, 5 * 1000);
                    }
                    break;
                case FIND_CAR:
                    // Posted 3 s after a find-car command to put the idle label and icon back.
                    mFindCarTv.setText(R.string.long_click_findcar);
                    mFindCarTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.findcar_normal, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time of the latest sendCommand, in System.currentTimeMillis units, checked by the timeout
     * message.
     */
    private long sendCmdTime;
    /**
     * Latest and previous status packets, shifted in onRecv_CarStatus. Both are null until packets
     * arrive and are reset on a tbox switch. allowControl refuses commands while the latest one is
     * null.
     */
    private byte[] mCarStatusBytes, mLastStateBytes;
    /**
     * True from touch-down on the air bar until the air command is confirmed or times out. While
     * true, status packets do not move the bar, so the user's choice stays on screen.
     */
    private boolean operatingAir;
    /**
     * Set true by checkStateChange when a packet matches mCommandId. The 8 s resend task reads it.
     */
    private boolean cmdSucceed;
    /**
     * Last command sent. It is not cleared after confirmation, so later packets are still checked
     * against it; a tbox switch sets it to 0, which matches no case. While it is 0x0901 the
     * low-battery dialog is held back.
     */
    private int mCommandId;
    /**
     * These four flags, read from the last packet, must all be true before an engine-start command
     * is sent. getCurrentStateFail clears them.
     */
    private boolean gearNull;
    private boolean allDoorClose;
    private boolean centerControl;
    private boolean handBrake;
    /**
     * Bit 3 of byte 0. While it is 1, allowControl refuses every command.
     */
    private int handFireOn;//手动点火，：不可操作
    /**
     * Bit 4 of byte 3. While it is 1, air, defrost and seat commands are refused.
     */
    private int handAir;//手动调温：不可操作
    /**
     * Mirrors of the engine, defrost and seat bits. Taps use them to choose between the on and the
     * off command.
     */
    private boolean mEngineClick;
    private boolean mFrontFrostClick;
    private boolean mRearFrostClick;
    private boolean mSearHeatClick;
    /**
     * Bar position at touch-down, restored if the air command times out.
     */
    private int lastProgress;
    /**
     * One Toast and one custom view are reused, so a new message replaces the one on screen.
     */
    private Toast mToast;
    private View mToastRootView;
    private TextView mToastTv;
    /**
     * Polling timers for the checking, dormant and online states. Each is null when not running,
     * which is how the handler avoids starting a second one.
     */
    private Timer checkStateTimer, sleepTimer, onLineTimer;
    private AirTextView mAirTv;
    private SeekBar mAirSeekBar;
    private Sound mSound;
    private TextView mCoolTv;
    private TextView mWarmTv;
    /**
     * Fuel value shown in mPetrol. It is also saved in preferences under the tbox id, with -1
     * meaning nothing is saved.
     */
    private int residualEnergyStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the fragment, so returning to this screen reuses the same
        // views and their last state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_control, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // The kept root may still be attached to the previous container. Adding a view that
        // already has a parent throws, so it is detached first.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initView because every later step uses mContext.
        mContext = getContext();
        initView();
    }

    @Override
    public void initView() {
        // The order matters. setupView finds the views that initData and addListener use. This
        // method runs again after a successful bind, which rebuilds the views' state and
        // listeners.
        initDialog(false);
        setupView();
        initData();
        addListener();
        // With no bound tbox no title is shown and the user is offered the bind screen instead.
        if (isBandle()) {
            initTitleState();
        } else {
            showNotBindDialog();
        }
    }

    @Override
    public void initData() {
        if (mSound == null) {
            mSound = new Sound(mContext.getApplicationContext());
        }
        // Shows the last saved fuel before any packet arrives. -1 (nothing saved) shows dashes;
        // above 10 uses the normal icon; 10 or less uses the low icon, so 10 is low and 11 is
        // normal.
        residualEnergyStatus = PrefUtil.getInt(mContext, Method.getTboxId(mContext), -1);
        if (residualEnergyStatus == -1) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText("油量:--");
        } else if (residualEnergyStatus > 10) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText(MessageFormat.format(mContext.getString(R.string.petrol), residualEnergyStatus));
        } else {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_low, 0, 0, 0);
            mPetrol.setText(MessageFormat.format(mContext.getString(R.string.petrol), residualEnergyStatus));
        }
        // The socket keeps a single listener, so registering here replaces any other. The two
        // queries that follow ask for fresh state right away.
        SocketManager.getInstance(mContext).setmRecvMessageListener(new RecvMessageListener());
        SocketManager.getInstance(mContext).getCarInfo();
        SocketManager.getInstance(mContext).sendStateRequest();
    }

    /**
     * Receives SocketManager callbacks. It only updates fields and posts handler messages; all
     * view work happens in the handler.
     */
    private class RecvMessageListener implements SocketManager.OnRecvMessageListener {

        @Override
        public void onRecv_B001(int answerID, byte[] message) {
            //没有登录时重新登录并查询
            String cmdString = SocketManager.getCmdString(message, 18);
            // Only this exact reply text triggers a re-login; any other B001 reply is ignored.
            if (cmdString.equals("没有登录")) {
                handler.sendEmptyMessage(NOLOGIN);
            }
        }

        @Override
        public void onRecv_B601(String description) {

        }

        @Override
        public void onRecv_A602(List<String> list) {

        }

        @Override
        public void onRecv_B500(byte[] content) {

        }

        @Override
        public void onRecv_CarStatus(byte[] content) {
            // The previous packet is shifted before the new one is stored, so checkStateChange can
            // compare old and new.
            mLastStateBytes = mCarStatusBytes;
            mCarStatusBytes = content;
            // This runs before the redraw so the confirmation message for a pending command is
            // queued ahead of CARSTATE.
            checkStateChange();
            //显示在线页面
            state = 1;
            handler.sendEmptyMessage(CARSTATE);
            handler.sendEmptyMessage(B204);
        }


        @Override
        public void onRecv_Gps(byte[] gps) {

        }

        @Override
        public void onRecv_ExtrasInfo(byte[] content) {

        }

        @Override
        public void onConnectSuccess() {
            // After a connection the car info and state are requested again. If the state is still
            // -1 three seconds later, CHECK_STATE starts resending them every 5 s.
            SocketManager.getInstance(mContext).getCarInfo();
            SocketManager.getInstance(mContext).sendStateRequest();
            //连接服务器3秒后，状态依然是---
            handler.sendEmptyMessageDelayed(CHECK_STATE, 3000);
        }

        @Override
        public void onRecv_B204(byte[] content) {
            // The reply carries the connection state at byte 13 and the word at offset 14 used by
            // the offline title.
            state = SocketManager.G_BYTE(content, 13);
            time = SocketManager.G_WORD_H(content, 14);
            handler.sendEmptyMessage(B204);
        }
    }

    /**
     * Puts every status view back to a fixed default: locked, brake up, neutral, strong signal,
     * doors closed, lights off, engine off. It also clears the four start flags, so an engine
     * start is refused until a real packet arrives. It runs for offline, dormant and no-line
     * states and on a tbox switch.
     */
    public void getCurrentStateFail() {
        //中控
        mCenterControlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.center_control_lock, 0, 0, 0);
        mCenterControlTv.setText("中控已锁");
        centerControl = false;
        //手刹
        mHandBrakeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_handbake_up, 0, 0, 0);
        mHandBrakeTv.setText("手刹拉起");
        handBrake = false;
        //档位
        mGearTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_gear_n, 0, 0, 0);
        mGearTv.setText("空档");
        gearNull = false;
        //信号
        mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal5, 0, 0, 0);
        mSimTv.setText("信号强");
        //车门
        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all_close, 0, 0, 0);
        mDoorTv.setText(R.string.side_door_close);
        mDoorTailTv.setText(R.string.tail_door_close);
        allDoorClose = false;
        //灯光
        mLightTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_light_close, 0, 0, 0);
        mLightTv.setText("灯光关");
        //点击事件
        mEngineClick = false;
        mEngineCiv.setCheckedAndSelected(false);
        MyUtil.setDrawableTop(mContext, mFireTv, R.drawable.misfire);
        MyUtil.setDrawableTop(mContext, mMisFireTv, R.drawable.fire);
        mRearFrostClick = false;
        mRearFrostCtv.setChecked(false);
        mFrontFrostClick = false;
        mFrontFrostCtv.setChecked(false);
        mSearHeatClick = false;
        mSeatHeatCtv.setChecked(false);
        // Position 3 is the middle, air-off position. false redraws only, without sending a
        // command.
        setAirSeekBarProgress(3, false);
        //显示本地保存的油量
        residualEnergyStatus = PrefUtil.getInt(mContext, Method.getTboxId(mContext), -1);
        if (residualEnergyStatus == -1) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText("油量:--");
        } else if (residualEnergyStatus > 10) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText(MessageFormat.format(mContext.getString(R.string.petrol), residualEnergyStatus));
        } else {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_low, 0, 0, 0);
            mPetrol.setText(MessageFormat.format(mContext.getString(R.string.petrol), residualEnergyStatus));
        }
    }

    /**
     * Clears defrost, seat heat and air when a packet reports the engine off, without sending
     * commands.
     */
    private void initStates() {
        mRearFrostClick = false;
        mRearFrostCtv.setChecked(false);

        mFrontFrostClick = false;
        mFrontFrostCtv.setChecked(false);

        mSearHeatClick = false;
        mSeatHeatCtv.setChecked(false);

        setAirSeekBarProgress(3, false);
    }

    /**
     * 报警dialog弹框提示显示
     */
    private void showWarnDialog(String commandContent) {
        // The dialog cannot be dismissed by back or outside touch; both buttons only close it.
        CustomDialog dialog = new CustomDialog.Builder(mContext)
                .setTitle("警告")
                .setMessage(commandContent)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Decodes the latest packet field by field with G_BYTE and G_BIT at fixed byte and bit
     * positions. Each field updates its view and the flags the controls check. A field value with
     * no branch leaves its view and flag as they were. Nothing happens before the first packet.
     */
    public void getCurrentStateSuccess() {
        if (mCarStatusBytes != null) {
            //信号
            int sim = SocketManager.G_BYTE(mCarStatusBytes, 6);
            //信号强度
            int sim_strength = (sim + 5) / 6;
            // The raw signal byte is mapped to 0..5 bars by integer division (sim + 5) / 6. 0
            // gives 0, 1..6 give 1, 7..12 give 2, and 25..30 give 5. 31 and above give 6 or more,
            // match no branch and leave the signal view unchanged.
            if (sim_strength == 0) {
                mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal0, 0, 0, 0);
                mSimTv.setText(R.string.signal_zero);
            } else if (sim_strength == 1) {
                mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal1, 0, 0, 0);
                mSimTv.setText(R.string.signal_low);
            } else if (sim_strength == 2) {
                mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal2, 0, 0, 0);
                mSimTv.setText(R.string.signal_low);
            } else if (sim_strength == 3) {
                mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal3, 0, 0, 0);
                mSimTv.setText(R.string.signal_low);
            } else if (sim_strength == 4) {
                mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal4, 0, 0, 0);
                mSimTv.setText(R.string.signal_high);
            } else if (sim_strength == 5) {
                mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal5, 0, 0, 0);
                mSimTv.setText(R.string.signal_high);
            }
            //电池：正常/报警
            lastBaterryWarn = currentBaterryWarn;
            int batteryStatus = SocketManager.G_BIT(mCarStatusBytes, 8, 0, 1);
            if (batteryStatus == 0) {
                currentBaterryWarn = false;
                mBatteryTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.battery_normal, 0, 0);
                mBatteryTv.setText(R.string.battery_normal);
            } else if (batteryStatus == 1) {
                currentBaterryWarn = true;
                // The low-voltage dialog is held back while the last command was engine start.
                if (!lastBaterryWarn && mCommandId != 0x0901) {
                    showWarnDialog("终端主电源欠压");
                }
                mBatteryTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.battery_bad, 0, 0);
                mBatteryTv.setText(R.string.battery_bad);
            }
            //灯光报警
            lastLightWarn = currentLightWarn;
            int lightWarn = SocketManager.G_BIT(mCarStatusBytes, 8, 1, 1);
            //1 灯光报警
            if (lightWarn == 1) {
                if (!lastLightWarn) {
                    showWarnDialog("灯光未关");
                }
                currentLightWarn = true;
            } else if (lightWarn == 0) {
                currentLightWarn = false;
            }
            //剩余燃油
            residualEnergyStatus = SocketManager.G_BYTE(mCarStatusBytes, 7);
            // Saved per tbox so the next offline screen or restart can show this value through
            // initData or getCurrentStateFail.
            PrefUtil.putInt(mContext, Method.getTboxId(mContext), residualEnergyStatus);
            // Same threshold as initData: 11 and above is normal, 10 and below is low.
            if (residualEnergyStatus > 10) {
                mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            } else {
                mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_low, 0, 0, 0);
            }
            mPetrol.setText(MessageFormat.format(mContext.getString(R.string.petrol), residualEnergyStatus));

            //灯光状态
            int lamplightStatus = SocketManager.G_BIT(mCarStatusBytes, 3, 0, 4);
            // This is a 4-bit field, but only 0 and 1 are drawn; any other value keeps the
            // previous light view.
            switch (lamplightStatus) {
                case 0:
                    mLightTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_light_close, 0, 0, 0);
                    mLightTv.setText(R.string.light_close);
                    break;
                case 1:
                    mLightTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_light_open, 0, 0, 0);
                    mLightTv.setText(R.string.light_open);
                    break;
            }
            //中控状态
            int doorLockStatus = SocketManager.G_BIT(mCarStatusBytes, 1, 0, 1);
            // centerControl is one of the engine-start conditions and is only changed for values 0
            // and 1.
            switch (doorLockStatus) {
                case 0:
                    centerControl = false;
                    mCenterControlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.center_control_unlock, 0, 0, 0);
                    mCenterControlTv.setText(R.string.center_control_unlocked);
                    break;
                case 1:
                    centerControl = true;
                    mCenterControlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.center_control_lock, 0, 0, 0);
                    mCenterControlTv.setText(R.string.center_control_locked);
                    break;
            }
            //车门状态
            //0关闭  1开启
            int doorStatus = SocketManager.G_BIT(mCarStatusBytes, 1, 1, 1);
            //左前门：1表示开启，0表示关闭
            int doorStatus_lf = SocketManager.G_BIT(mCarStatusBytes, 1, 2, 1);
            //右前门：1表示开启，0表示关闭
            int doorStatus_rf = SocketManager.G_BIT(mCarStatusBytes, 1, 3, 1);
            //左后门：1表示开启，0表示关闭
            int doorStatus_lb = SocketManager.G_BIT(mCarStatusBytes, 1, 4, 1);
            //右后门：1表示开启，0表示关闭
            int doorStatus_rb = SocketManager.G_BIT(mCarStatusBytes, 1, 5, 1);
            //前备箱：1表示开启，0表示关闭
            int doorStatus_f = SocketManager.G_BIT(mCarStatusBytes, 1, 6, 1);
            //尾门：1表示开启，0表示关闭
            int doorStatus_tail = SocketManager.G_BIT(mCarStatusBytes, 1, 7, 1);
            // The open bits are joined as digits in the order lf, rf, lb, rb, tail, so only lf open
            // gives "10000". Any string without a case leaves the door views as they were, while
            // allDoorClose is still set false.
            String door = doorStatus_lf + "" + doorStatus_rf + "" + doorStatus_lb + "" + doorStatus_rb + "" + doorStatus_tail;
            // The overall open bit decides. The per-door bits are only read when it is 1, and the
            // front-trunk bit never takes part in the lookup.
            if (doorStatus == 1) {
                allDoorClose = false;
                switch (door) {
                    case "10000":
                        //左前门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "01000":
                        //右前门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right1, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "00100":
                        //左后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "00010":
                        //右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "00001":
                        //尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_close);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "11000":
                        //左前门，右前门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right1, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "10100":
                        //左前门，左后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "10010":
                        //左前门，右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right2, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "10001":
                        //左前门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "01100":
                        //右前门，左后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right1, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "01010":
                        //右前门，右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right12, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "01001":
                        //右前门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right13, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "00110":
                        //左后门，右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right2, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "00101":
                        //左后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "00011":
                        //右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "11100":
                        //左前门，右前门，左后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12_right1, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "11010":
                        //左前门，右前门，右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right12, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "11001":
                        //左前门，右前门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right1_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "10110":
                        //左前门，左后门，右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2_left12, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "10101":
                        //左前门，左后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "10011":
                        //左前门，右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right2_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "01110":
                        //右前门，左后门，右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right12, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "01011":
                        //右前门，右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right12_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "01101":
                        //右前门，左后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right1_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "01111":
                        //右前门，左后门，右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right12_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "00111":
                        //左后门，右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right2_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "11110":
                        //左前门，右前门，左后门和右后门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12_right12, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_close);
                        break;
                    case "11101":
                        //左前门，右前门，左后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right1_left12_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "11011":
                        //左前门，右前门，右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right12_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "10111":
                        //左前门，左后门，右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2_left12_tail, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                    case "11111":
                        //左前门，右前门，左后门，右后门，尾门开
                        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all_open, 0, 0, 0);
                        mDoorTv.setText(R.string.side_door_open);
                        mDoorTailTv.setText(R.string.tail_door_open);
                        break;
                }
            } else if (doorStatus == 0) {
                allDoorClose = true;
                mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all_close, 0, 0, 0);
                mDoorTv.setText(R.string.side_door_close);
                mDoorTailTv.setText(R.string.tail_door_close);
            }
            //档位状态
            int stallStatus = SocketManager.G_BIT(mCarStatusBytes, 0, 4, 4);
            // This is a 4-bit gear field. 0 is neutral and 1 or 3 is in gear. Any other value
            // leaves gearNull unchanged, so the engine-start check uses the last known gear.
            switch (stallStatus) {
                case 0:
                    gearNull = true;
                    mGearTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_gear_n, 0, 0, 0);
                    mGearTv.setText(R.string.gear_null);
                    break;
                case 1:
                case 3:
                    gearNull = false;
                    mGearTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_gear_d, 0, 0, 0);
                    mGearTv.setText(R.string.gear);
                    break;
            }
            //手刹
            int handbrakeStatus = SocketManager.G_BIT(mCarStatusBytes, 0, 1, 1);
            // handBrake is true only for value 1; it is another engine-start condition.
            switch (handbrakeStatus) {
                case 0:
                    handBrake = false;
                    mHandBrakeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_handbrake_down, 0, 0, 0);
                    mHandBrakeTv.setText(R.string.handbreak_down);
                    break;
                case 1:
                    handBrake = true;
                    mHandBrakeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_handbake_up, 0, 0, 0);
                    mHandBrakeTv.setText(R.string.handbreak_up);
                    break;
            }
            //手动点火
            handFireOn = SocketManager.G_BIT(mCarStatusBytes, 0, 3, 1);
            //手动调温
            handAir = SocketManager.G_BIT(mCarStatusBytes, 3, 4, 1);
            //发动机
            int engineStatus = SocketManager.G_BIT(mCarStatusBytes, 0, 0, 1);
            // Engine off also clears defrost, seat and air through initStates. The status bits for
            // those are then ignored below.
            switch (engineStatus) {
                case 0:
                    mEngineClick = false;
                    mEngineCiv.setCheckedAndSelected(mEngineClick);
                    initStates();
                    break;
                case 1:
                    mEngineClick = true;
                    mEngineCiv.setCheckedAndSelected(mEngineClick);
                    break;
            }
            // The two labels swap icons, so the one matching the current engine state is
            // highlighted.
            MyUtil.setDrawableTop(mContext, mFireTv, mEngineClick ? R.drawable.fire : R.drawable.misfire);
            MyUtil.setDrawableTop(mContext, mMisFireTv, mEngineClick ? R.drawable.misfire : R.drawable.fire);
            //前除霜
            int frontDefrostingStatus = SocketManager.G_BIT(mCarStatusBytes, 3, 6, 1);
            // With the engine off, front defrost is shown off whatever its bit says.
            if (!mEngineClick) {
                mFrontFrostClick = false;
                mFrontFrostCtv.setChecked(false);
            } else {
                switch (frontDefrostingStatus) {
                    case 0:
                        mFrontFrostClick = false;
                        mFrontFrostCtv.setChecked(mFrontFrostClick);
                        break;
                    case 1:
                        mFrontFrostClick = true;
                        mFrontFrostCtv.setChecked(mFrontFrostClick);
                        break;
                }
            }
            //后除霜
            int rearDefrostingStatus = SocketManager.G_BIT(mCarStatusBytes, 3, 7, 1);
            // Same rule for rear defrost: it is shown on only while the engine runs and bit 7 of
            // byte 3 is 1.
            if (!mEngineClick) {
                mRearFrostClick = false;
                mRearFrostCtv.setChecked(false);
            } else {
                switch (rearDefrostingStatus) {
                    case 0:
                        mRearFrostClick = false;
                        mRearFrostCtv.setChecked(mRearFrostClick);
                        break;
                    case 1:
                        mRearFrostClick = true;
                        mRearFrostCtv.setChecked(mRearFrostClick);
                        break;
                }
            }
            //座椅
            int seatHeatingStatus = SocketManager.G_BIT(mCarStatusBytes, 5, 0, 4);
            // Seat heat is a 4-bit field. Only 0 and 1 change the view, and only while the engine
            // runs.
            if (!mEngineClick) {
                mSearHeatClick = false;
                mSeatHeatCtv.setChecked(false);
            } else {
                switch (seatHeatingStatus) {
                    case 0:
                        mSearHeatClick = false;
                        mSeatHeatCtv.setChecked(mSearHeatClick);
                        break;
                    case 1:
                        mSearHeatClick = true;
                        mSeatHeatCtv.setChecked(mSearHeatClick);
                        break;
                }
            }

            //空调
            if (!operatingAir) {
                //调温档位 0 为制冷，10 为制暖，6 为关闭；风机档位 0 为关闭
                int thermostatStatus = SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4);
                int fanStatus = SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3);
                // Maps the air state to bar positions 0..6. Off, fan 0 or engine off gives 3.
                // Cooling with fan 1, 3 or 5 gives 2, 1 or 0; heating gives 4, 5 or 6. Example:
                // thermostat 10, fan 3 gives 5. Other fan values leave the bar where it is.
                if (thermostatStatus == 6 || fanStatus == 0 || !mEngineClick) {
                    setAirSeekBarProgress(3, false);
                } else if (thermostatStatus == 0) {
                    switch (fanStatus) {
                        case 1:
                            setAirSeekBarProgress(2, false);
                            break;
                        case 3:
                            setAirSeekBarProgress(1, false);
                            break;
                        case 5:
                            setAirSeekBarProgress(0, false);
                            break;
                    }
                } else if (thermostatStatus == 10) {
                    switch (fanStatus) {
                        case 1:
                            setAirSeekBarProgress(4, false);
                            break;
                        case 3:
                            setAirSeekBarProgress(5, false);
                            break;
                        case 5:
                            setAirSeekBarProgress(6, false);
                            break;
                    }
                }
                // These log lines sit inside the operatingAir check, so nothing is logged while
                // the user is changing the air.
                LogUtil.e("carState", "调温档位：" + thermostatStatus);
                LogUtil.e("carState", "风机档位：" + fanStatus);
                LogUtil.e("carState", "信号状态：" + sim);
                LogUtil.e("carState", "电池状态：" + batteryStatus);
                LogUtil.e("carState", "油量状态：" + residualEnergyStatus);
                LogUtil.e("carState", "灯光状态：" + lamplightStatus);
                LogUtil.e("carState", "中控状态：" + doorLockStatus);
                LogUtil.e("carState", "档位状态：" + stallStatus);
                LogUtil.e("carState", "手刹状态：" + handbrakeStatus);
                LogUtil.e("carState", "引擎状态：" + engineStatus);
                LogUtil.e("carState", "前除霜状态：" + frontDefrostingStatus);
                LogUtil.e("carState", "后除霜状态：" + rearDefrostingStatus);
                LogUtil.e("carState", "座椅状态：" + seatHeatingStatus);
                LogUtil.e("carState", "车门状态：" + door);
                LogUtil.e("carState", "灯光报警：" + lightWarn);
                LogUtil.e("carState", "手动点火：" + handFireOn);
                LogUtil.e("carState", "手动空调：" + handAir);
                LogUtil.e("carState", "----------------------------------");
            }
        }
    }

    /**
     * Decides whether the newest packet confirms mCommandId, then sets cmdSucceed and posts the
     * matching handler message. The air-level commands check absolute target values, so a packet
     * already in the target state confirms at once. The other commands need a change between the
     * previous and the current packet. Ids with no case, such as 0 or find-car, confirm nothing.
     */
    private void checkStateChange() {
        switch (mCommandId) {
            // The six air-level ids match setAirSeekBarProgress. 0x0101..0x0103 are cooling at fan
            // 1, 3 and 5 (positions 2, 1, 0), and 0x0104..0x0106 are heating at fan 1, 3 and 5
            // (positions 4, 5, 6).
            case 0x0101:
                //制冷1
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 0 &&
                        SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0102:
                //制冷2
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 0 &&
                        SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 3) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0103:
                //制冷3
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 0 &&
                        SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 5) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0104:
                //制暖1
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 10 &&
                        SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0105:
                //制暖2
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 10 &&
                        SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 3) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0106:
                //制暖3
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 10 &&
                        SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 5) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            // Air-off is confirmed when, between the two packets, the thermostat changes to 6 or
            // the fan drops to 0.
            case 0x0107:
                //空调OFF
                if (SocketManager.G_BIT(mLastStateBytes, 4, 1, 4) != 0x06 && SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 0x06 ||
                        SocketManager.G_BIT(mLastStateBytes, 4, 5, 3) != 0 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            // Defrost and seat commands post DIALOG_DISMISS, which only closes the dialog. Air
            // commands post COOL_WIND, which also releases the bar.
            case 0x010B:
                //前除霜off--on
                if (SocketManager.G_BIT(mLastStateBytes, 3, 6, 1) == 0 && SocketManager.G_BIT(mCarStatusBytes, 3, 6, 1) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010C:
                //前除霜on--off
                if (SocketManager.G_BIT(mLastStateBytes, 3, 6, 1) == 1 && SocketManager.G_BIT(mCarStatusBytes, 3, 6, 1) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010D:
                //后除霜OFF--->ON
                if (SocketManager.G_BIT(mLastStateBytes, 3, 7, 1) == 0 && SocketManager.G_BIT(mCarStatusBytes, 3, 7, 1) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010E:
                //后除霜ON-->OFF
                if (SocketManager.G_BIT(mLastStateBytes, 3, 7, 1) == 1 && SocketManager.G_BIT(mCarStatusBytes, 3, 7, 1) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010F:
                //座椅 off--->on
                if (SocketManager.G_BIT(mLastStateBytes, 5, 0, 4) == 0 && SocketManager.G_BIT(mCarStatusBytes, 5, 0, 4) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x0110:
                //座椅 on---off
                if (SocketManager.G_BIT(mLastStateBytes, 5, 0, 4) == 1 && SocketManager.G_BIT(mCarStatusBytes, 5, 0, 4) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            // The engine commands need the bit to flip between packets, and they confirm through
            // FIRE_ON or FIRE_OFF, which play a sound.
            case 0x0901:
                //引擎 OFF--->ON
                if (SocketManager.G_BIT(mLastStateBytes, 0, 0, 1) == 0 && SocketManager.G_BIT(mCarStatusBytes, 0, 0, 1) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(FIRE_ON);
                }
                break;
            case 0x0902:
                //引擎 ON--->OFF
                if (SocketManager.G_BIT(mLastStateBytes, 0, 0, 1) == 1 && SocketManager.G_BIT(mCarStatusBytes, 0, 0, 1) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(FIRE_OFF);
                }
                break;
        }
    }

    /**
     * Looks up all views, then builds the tbox popup list and its adapter.
     */
    @Override
    public void setupView() {
        mTitleLeft = UIUtil.findViewById(mRootView, R.id.common_titlebar_left_tv);
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleTv = UIUtil.findViewById(mRootView, R.id.common_titlebar_title_tv);
        mTitleTv.setText(R.string.control);
        mEngineCiv = UIUtil.findViewById(mRootView, R.id.control_engine_civ);
        mFindCarTv = UIUtil.findViewById(mRootView, R.id.findcar_tv);
        mFireTv = UIUtil.findViewById(mRootView, R.id.control_fire_tv);
        mMisFireTv = UIUtil.findViewById(mRootView, R.id.control_misfire_tv);
        mFrontFrostCtv = UIUtil.findViewById(mRootView, R.id.control_frontdefrost_ctv);
        mRearFrostCtv = UIUtil.findViewById(mRootView, R.id.control_reardefrost_ctv);
        mSeatHeatCtv = UIUtil.findViewById(mRootView, R.id.control_seatheat_ctv);

        mHandBrakeTv = UIUtil.findViewById(mRootView, R.id.handbrake);
        mGearTv = UIUtil.findViewById(mRootView, R.id.gear);
        mLightTv = UIUtil.findViewById(mRootView, R.id.light);
        mCenterControlTv = UIUtil.findViewById(mRootView, R.id.centercontrol);
        mDoorTv = UIUtil.findViewById(mRootView, R.id.door);
        mSimTv = UIUtil.findViewById(mRootView, R.id.signal_tv);
        mPetrol = UIUtil.findViewById(mRootView, R.id.petrol);
        mBatteryTv = UIUtil.findViewById(mRootView, R.id.control_battery_tv);
        mDoorTailTv = UIUtil.findViewById(mRootView, R.id.door_tail);
        mAirSeekBar = UIUtil.findViewById(mRootView, R.id.air_seek_bar);
        mAirTv = UIUtil.findViewById(mRootView, R.id.air_tv);
        mCoolTv = UIUtil.findViewById(mRootView, R.id.cool_tv);
        mWarmTv = UIUtil.findViewById(mRootView, R.id.warm_tv);

        // The tail-door label is hidden when the device name contains "750".
        if (Method.getDeviceName(mContext).contains("750")) {
            mDoorTailTv.setVisibility(View.GONE);
        } else {
            mDoorTailTv.setVisibility(View.VISIBLE);
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_control_list, null);
        mDeviceLv = UIUtil.findViewById(contentView, R.id.control_list);

        // The popup is 200 dp wide, sized to its content, and focusable.
        popupWindow = new PopupWindow(contentView, UIUtil.dip2px(getActivity(), 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On the first run mAdapter is still null here, so only the selection flags are set; the
        // adapter built next shows them.
        initTboxCheckState();
        mAdapter = new ControlDeviceListAdapter(mContext);
        mDeviceLv.setAdapter(mAdapter);
    }

    /**
     * Marks the tbox at index Method.getI() as selected and every other entry as not, then
     * refreshes the list if it exists. With no bound tbox it only refreshes.
     */
    private void initTboxCheckState() {
        if (isBandle()) {
            for (int j = 0; j < UserManager.getInstance().getUser(mContext).getTboxinfo().size(); j++) {
                if (j == Method.getI()) {
                    UserManager.getInstance().getUser(mContext).getTboxinfo().get(j).setClicked(true);
                } else {
                    UserManager.getInstance().getUser(mContext).getTboxinfo().get(j).setClicked(false);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the title from the state. The plate number is used when present, otherwise the last
     * four characters of the tbox id, so "ABC12345" gives "2345". Ids shorter than 4 characters
     * leave the title unchanged. getString needs the fragment attached; any exception here is only
     * logged.
     */
    private void initTitleState() {
        String tboxId = Method.getTboxId(mContext);
        String cph = Method.getCph(mContext);
        if (tboxId == null || tboxId.length() < 4) {
            return;
        }
        int length = tboxId.length();
        String tboxTail = tboxId.substring(length - 4, length);
        try {
            switch (state) {
                case -1:
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_connectting, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_connectting, cph));
                    }
                    break;
                case 1:
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_online, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_online, cph));
                    }
                    //启动定时器定时发送车辆信息查询
                    handler.sendEmptyMessageDelayed(ONLINE_STATE, 3000);
                    break;
                case 2:
                    // Offline, dormant and no-line states reset the status views to defaults,
                    // because the last packet no longer describes the car.
                    getCurrentStateFail();
                    if (CommonUtil.isEmptyStr(cph)) {
                        // The offline text is built with MessageFormat, with time as the first
                        // argument and the name as the second.
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), time, tboxTail));
                    } else {
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), time, cph));
                    }
                    break;
                case 3:
                    getCurrentStateFail();
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_dormant, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_dormant, cph));
                    }
                    // Dormant starts, after 5 s, a loop that asks for the state every 5 s until it
                    // changes.
                    handler.sendEmptyMessageDelayed(SLEEP_STATE, 5000);
                    break;
                case 0:
                    getCurrentStateFail();
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_noline, tboxTail));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_noline, cph));
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void addListener() {
        // The fragment itself is the click listener for these views. Long presses, the seek bar
        // and the popup list have their own listeners below.
        mTitleLeft.setOnClickListener(this);
        mEngineCiv.setOnClickListener(this);
        mFindCarTv.setOnClickListener(this);
        mFrontFrostCtv.setOnClickListener(this);
        mRearFrostCtv.setOnClickListener(this);
        mSeatHeatCtv.setOnClickListener(this);
        mDeviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches to another tbox. The new index is stored before setServer runs and
                // before the tbox id is saved. The socket is closed, and state, both packets and
                // the last command are cleared, so allowControl refuses commands until fresh
                // status arrives and the new car's packets are not matched against the old car's
                // command. Polling timers are stopped. Tapping the entry that is already selected
                // does nothing.
                if (Method.getI() != position) {
                    Method.setI(position);
                    SocketManager.getInstance(mContext).setServer();
                    SocketManager.getInstance(mContext).close();
                    state = -1;
                    mCarStatusBytes = null;
                    mLastStateBytes = null;
                    mCommandId = 0;
                    cancelTimer();
                    initTitleState();
                    getCurrentStateFail();
                    initTboxCheckState();
                    PrefUtil.putString(mContext, "tboxid", Method.getTboxId(mContext));
                }
            }
        });
        mEngineCiv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Starting needs all four conditions from the last packet. When some are false,
                // the toast names only the first missing one, in the order lock, brake, gear,
                // doors. A running engine is stopped with no checks beyond allowControl.
                if (allowControl()) {
                    if (!mEngineClick) {
                        //同时满足：中控锁,手刹拉起,空挡,所有车门关闭 可以启动引擎
                        if (centerControl && handBrake && gearNull && allDoorClose) {
                            sendCommand(0x0901);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            if (!centerControl) {
                                sb.append("中控未锁");
                            } else if (!handBrake) {
                                sb.append("手刹未拉起");
                            } else if (!gearNull) {
                                sb.append("档位不是空挡");
                            } else if (!allDoorClose) {
                                sb.append("车门未关闭");
                            }
                            sb.append(",已取消启动指令!");
                            showTopToast(sb.toString());
                        }
                    } else {
                        sendCommand(0x0902);
                    }
                }
                return true;
            }
        });
        mAirSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the SeekBar never moves itself; the code
                // sets the position. While air control is refused, each touch event shows the
                // refusal toast again.
                if (allowAirControl()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Touch-down blocks status updates to the bar and remembers where it
                            // was, for restoring on timeout.
                            operatingAir = true;
                            lastProgress = mAirSeekBar.getProgress();
                            break;
                        case MotionEvent.ACTION_MOVE://拖动
                            // The bar's width is split into seven equal slots, one per position
                            // 0..6. With a width of 700 px each slot is 100 px, so a touch at x =
                            // 350 selects 3. Touches past either end count as the end position, 0
                            // or 6.
                            int progress = Math.max(0, Math.min(6, (int) (event.getX() / (v.getWidth() / 7))));
                            setAirSeekBarProgress(progress, false);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only the position at release sends a command; moving only redraws.
                            int releasedProgress = Math.max(0, Math.min(6, (int) (event.getX() / (v.getWidth() / 7))));
                            setAirSeekBarProgress(releasedProgress, true);
                            break;
                    }
                }
                return true;
            }
        });
        mFindCarTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Find-car makes the same checks as allowControl except manual ignition, and it is
                // refused while the engine runs.
                if (!isBandle()) {
                    showTopToast(R.string.unbind_car);
                    return true;
                }
                if (stateControl()) {
                    return true;
                }
                if (mCarStatusBytes == null) {
                    showTopToast(R.string.command_cancle);
                    return true;
                }
                if (mEngineClick) {
                    showTopToast(R.string.findcar_cancle);
                    return true;
                } else {
                    mFindCarTv.setText(R.string.findcar);
                    mFindCarTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.findcar_selected, 0, 0);
                    // Find-car bypasses sendCommand. There is no progress dialog, no timeout and
                    // no confirmation, and mCommandId keeps the previous command. Only the label
                    // changes for 3 s.
                    SocketManager.getInstance(mContext).sendCtrlCar(0x090D);
                    handler.sendEmptyMessageDelayed(FIND_CAR, 3000);
                }
                return true;
            }
        });

    }

    /**
     * Draws bar position 0..6 and, when sendComd is true and air control is allowed, sends that
     * position's command. Example: 5 highlights heating and sends 0x0105. 3 clears both highlights
     * and sends air-off. Values outside 0..6 only move the bar and the text.
     */
    private void setAirSeekBarProgress(int progress, boolean sendComd) {
        mAirSeekBar.setProgress(progress);
        mAirTv.setSelectId(progress);
        switch (progress) {
            case 0:
                setCoolTvSelect();
                if (sendComd && allowAirControl()) {
                    sendCommand(0x0103);
                }
                break;
            case 1:
                setCoolTvSelect();
                if (sendComd && allowAirControl()) {
                    sendCommand(0x0102);
                }
                break;
            case 2:
                setCoolTvSelect();
                if (sendComd && allowAirControl()) {
                    sendCommand(0x0101);
                }
                break;
            case 3:
                mCoolTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.control_cool, 0, 0);
                mWarmTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.control_warm, 0, 0);
                if (sendComd && allowAirControl()) {
                    sendCommand(0x0107);
                }
                break;
            case 4:
                setWarmTvSelect();
                if (sendComd && allowAirControl()) {
                    sendCommand(0x0104);
                }
                break;
            case 5:
                setWarmTvSelect();
                if (sendComd && allowAirControl()) {
                    sendCommand(0x0105);
                }
                break;
            case 6:
                setWarmTvSelect();
                if (sendComd && allowAirControl()) {
                    sendCommand(0x0106);
                }
                break;
        }
    }

    /**
     * Air, defrost and seat commands all need the general checks, no manual air mode and a running
     * engine. The first check that fails shows its toast.
     */
    private boolean allowAirControl() {
        if (allowControl()) {
            if (handAir == 1) {
                showTopToast(R.string.hand_control);
                return false;
            }
            if (!mEngineClick) {
                showTopToast(R.string.car_not_start);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Highlights cooling and clears heating; setWarmTvSelect does the reverse.
     */
    private void setCoolTvSelect() {
        mCoolTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.control_cool_select, 0, 0);
        mWarmTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.control_warm, 0, 0);
    }

    private void setWarmTvSelect() {
        mCoolTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.control_cool, 0, 0);
        mWarmTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.control_wram_select, 0, 0);
    }


    /**
     * The dialog, cmdSucceed and mCommandId are set before sending, so a reply that arrives
     * quickly is already matched. A one-shot Timer resends after 8 s if nothing has confirmed. It
     * resends whatever mCommandId holds then, which is the newer id if another command was sent
     * meanwhile.
     */
    public void sendCommand(int commandId) {
        showDialog();
        cmdSucceed = false;
        this.mCommandId = commandId;
        sendCmdTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_SEND_CMD_TIMEOUT, 20000);
        SocketManager.getInstance(mContext).sendCtrlCar(mCommandId);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!cmdSucceed) {
                    SocketManager.getInstance(mContext).sendCtrlCar(mCommandId);
                }
                timer.cancel();
            }
        }, 8000);
    }

    /**
     * 查询--离线，睡眠---->禁止操作
     */
    public boolean stateControl() {
        // Returns true (blocked) for states 0, 2 and 3 and shows the reason. States -1 and 1 pass;
        // allowControl then needs a status packet.
        if (state == 0 || state == 2) {
            showTopToast(R.string.device_offline);
            return true;
        } else if (state == 3) {
            showTopToast(R.string.device_sleeping);
            return true;
        }
        return false;
    }


    /**
     * Taps on the title, engine and find-car only open the tbox list or show hints; the engine and
     * find-car act on long press. Taps on defrost and seat toggle them: the mirrored flag picks
     * the off or the on command.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.common_titlebar_left_tv:
                if (isBandle()) {
                    mAdapter.refreshData(UserManager.getInstance().getUser(mContext).getTboxinfo());
                    showPopupWindow(v);
                } else {
                    showNotBindDialog();
                }
                break;
            case R.id.control_engine_civ:
                if (!isBandle()) {
                    showTopToast(R.string.unbind_car);
                    return;
                }
                if (!stateControl()) {
                    if (mEngineClick) {
                        showTopToast(R.string.long_click_fireoff);
                    } else {
                        showTopToast(R.string.long_click_fireon);
                    }
                }
                break;
            case R.id.findcar_tv:
                if (!isBandle()) {
                    showTopToast(R.string.unbind_car);
                    return;
                }
                if (stateControl()) {
                    return;
                }
                if (mEngineClick) {
                    showTopToast(R.string.findcar_cancle);
                } else {

                    showTopToast(R.string.long_click_findcar);
                }
                break;
            case R.id.control_frontdefrost_ctv:
                if (allowControl()) {
                    if (handAir == 1) {
                        showTopToast(R.string.hand_control);
                        return;
                    }
                    if (mEngineClick) {
                        if (mFrontFrostClick) {
                            sendCommand(0x010C);
                        } else {
                            sendCommand(0x010B);
                        }
                    } else {
                        showTopToast(R.string.car_not_start);
                    }
                }
                break;
            case R.id.control_reardefrost_ctv:
                if (allowControl()) {
                    if (handAir == 1) {
                        showTopToast(R.string.hand_control);
                        return;
                    }
                    if (mEngineClick) {
                        if (mRearFrostClick) {
                            sendCommand(0x010E);
                        } else {
                            sendCommand(0x010D);
                        }
                    } else {
                        showTopToast(R.string.car_not_start);

                    }
                }
                break;
            case R.id.control_seatheat_ctv:
                if (allowControl()) {
                    if (handAir == 1) {
                        showTopToast(R.string.hand_control);
                        return;
                    }
                    if (mEngineClick) {
                        if (mSearHeatClick) {
                            sendCommand(0x0110);
                        } else {
                            sendCommand(0x010F);
                        }
                    } else {
                        showTopToast(R.string.car_not_start);
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order: bound tbox, state, a received packet, then manual ignition. The first
     * failure shows its toast and returns false.
     */
    private boolean allowControl() {
        if (!isBandle()) {
            showTopToast(R.string.unbind_car);
            return false;
        }
        if (stateControl()) {
            return false;
        }
        if (mCarStatusBytes == null) {
            showTopToast(R.string.command_cancle);
            return false;
        }
        if (handFireOn == 1) {
            showTopToast(R.string.hand_fire_on);
            return false;
        }
        return true;
    }

    /**
     * The popup opens 20 px below the anchor, and only if it is not already open.
     */
    private void showPopupWindow(View v) {
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);// 获取焦点
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v, 0, 20);
        }
    }


    /**
     * True when the current user has at least one tbox.
     */
    public boolean isBandle() {
        return !CommonUtil.isEmptyList(UserManager.getInstance().getUser(mContext).getTboxinfo());

    }

    /**
     * 未绑定弹出对话框
     */
    private void showNotBindDialog() {
        // The dialog cannot be dismissed by back or outside touch. OK opens
        // ConnectEquipmentActivity for a result, and the reply is handled in onActivityResult.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.hint);
        builder.setMessage("您还没有绑定设备,请先绑定设备再使用");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转到绑定界面
                Intent intent = new Intent(mContext, ConnectEquipmentActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BIND_DEVICE);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful bind the whole screen is rebuilt, so the new tbox is shown and
        // queried.
        if (requestCode == REQUEST_CODE_BIND_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                initView();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops all three polling timers and clears the fields, so the handler can start them again
     * later.
     */
    private void cancelTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        if (onLineTimer != null) {
            onLineTimer.cancel();
            onLineTimer = null;
        }
        if (checkStateTimer != null) {
            checkStateTimer.cancel();
            checkStateTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The socket keeps one listener and the map screens replace it: take it back when shown.
        SocketManager.getInstance(mContext).setmRecvMessageListener(new RecvMessageListener());
        statistic(R.string.control);
    }

    @Override
    public void onPause() {
        // Hides any toast on screen so it does not stay visible on the next screen.
        cancelToast();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Polling stops when the screen is hidden. It restarts only when a later reply posts the
        // matching handler message.
        cancelTimer();
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Clearing the current alarm flags lets the warning dialogs appear again for the next
        // view.
        currentBaterryWarn = false;
        currentLightWarn = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the sound player and drops every pending handler message, so delayed timeouts
        // and label resets do not run after the fragment is gone.
        if (mSound != null) {
            mSound.release();
            mSound = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Reuses one Toast. The custom view replaces the Toast's own, so the message shown is the one
     * set on mToastTv. It is placed at the top, 55 dp down, on a transparent background.
     */
    public void showTopToast(int id) {
        if (mToastRootView == null || mToastTv == null) {
            mToastRootView = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
            mToastTv = mToastRootView.findViewById(R.id.toast_tv);
        }
        mToastTv.setText(id);
        if (mToast == null) {
            mToast = Toast.makeText(mContext, id, Toast.LENGTH_SHORT);
        }
        mToast.setView(mToastRootView);
        int y = UIUtil.dip2px(mContext, 55);
        mToast.setGravity(Gravity.TOP, 0, y);
        mToast.getView().setBackgroundResource(R.color.transparent);
        mToast.show();
    }

    /**
     * Same as the resource-id version, for text built at runtime such as the engine-start refusal.
     */
    public void showTopToast(String content) {
        if (mToastRootView == null || mToastTv == null) {
            mToastRootView = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
            mToastTv = mToastRootView.findViewById(R.id.toast_tv);
        }
        mToastTv.setText(content);
        if (mToast == null) {
            mToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        }
        mToast.setView(mToastRootView);
        int y = UIUtil.dip2px(mContext, 55);
        mToast.setGravity(Gravity.TOP, 0, y);
        mToast.getView().setBackgroundResource(R.color.transparent);
        mToast.show();
    }

    /**
     * Does nothing if no toast has been made yet.
     */
    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
