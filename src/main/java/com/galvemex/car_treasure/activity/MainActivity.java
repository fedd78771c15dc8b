/*
 * Hosts four tab fragments in a FragmentTabHost, each tab built from the tab_text_list labels and
 * Constant.TAB_IMAGE_ARRAY icons by the same index. Setup also binds the push alias and tag to the
 * login phone, starts a network watcher that restarts the socket on changes, registers the update
 * check and sends statistic 2. onResume reconnects the socket if it has dropped. Two back presses
 * within 2000 ms save statistics and kill the process. onDestroy sends statistic 1 and releases
 * the tabs, the update manager and the watcher.
 */
package com.galvemex.car_treasure.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Constant;
import com.galvemex.car_treasure.fragment.FunctionFragment;
import com.galvemex.car_treasure.fragment.HomeFragment;
import com.galvemex.car_treasure.fragment.InfoFragment;
import com.galvemex.car_treasure.fragment.control.ControlFragment;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.car_treasure.socket.Network;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CustomDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * 主界面,有四个Fragment,使用FragmentTabHost进行切换显示
 */
public class MainActivity extends BaseActivity {

    private FragmentTabHost mTabHost;
    private String[] mTextArray;

    private long firstClickTime = 0;
    private long secondClickTime = 0;

    private int mNetState = -1;   //-1代表尚未记录网络状态，0代表无网络连接。其他正常
    private Network mNetWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Each return to the foreground reconnects the shared SocketManager if it is down.
        if (!SocketManager.getInstance(this).mSocketConnected()) {
            SocketManager.getInstance(this).connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void initView() {
        setupView();
        initData();
        initNetWork();
        checkVersion();
        sendStatisticData(2);
    }

    private void initNetWork() {
        // Created once; onDestroy nulls it after releasing it.
        if (mNetWork == null) {
            mNetWork = new Network(getApplicationContext());
            mNetWork.setOnNetChangedListener(new Network.OnNetChangedListener() {
                @Override
                public void onNetChanged(int state) {
                    if (mNetState == -1) {
                        // 首次回调只记录当前网络状态
                        mNetState = state;
                        return;
                    }
                    // Every real change closes the socket first. With no network (state 0) only a
                    // toast follows. Otherwise the callback thread sleeps 1000 ms and then
                    // reconnects.
                    SocketManager.getInstance(getApplicationContext()).close();
                    mNetState = state;
                    if (mNetState == 0)
                        CommonUtil.showToast(MainActivity.this, "请检查网络");
                    else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        SocketManager.getInstance(MainActivity.this).connect();
                    }
                }
            });
        }
    }

    private void checkVersion() {
        PgyUpdateManager.register(this,
                getString(R.string.file_provider),
                new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(String result) {
                        // 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(result);
                        // The server version code is compared with the installed one; for example
                        // 12 against 11 shows the dialog, while 11 against 11 shows nothing.
                        int netVersionCode = Integer.parseInt(appBean.getVersionCode());
                        if (netVersionCode > CommonUtil.getVersionCode(MainActivity.this, getPackageName())) {
                            new CustomDialog.Builder(MainActivity.this).setTitle("更新提醒")
                                    .setMessage(appBean.getReleaseNote())
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startDownloadTask(MainActivity.this, appBean.getDownloadURL());
                                }
                            }).create().show();
                        }
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                    }
                });
    }

    @Override
    public void setupView() {
        mTabHost = UIUtil.findViewById(this, R.id.main_tabhost);
    }

    @Override
    public void initData() {
        mTextArray = getResources().getStringArray(R.array.tab_text_list);
        // setup must run before addTab; fragments are placed in main_real_content.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.main_real_content);
        for (int i = 0; i < mTextArray.length; i++) {
            // tab_text_list must have no more entries than FRAGMENT_CLASSES and TAB_IMAGE_ARRAY,
            // since index i reads all three.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, FRAGMENT_CLASSES[i], null);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
        // The login phone is used as both the alias and the single tag, so an empty stored phone
        // gives an empty alias and tag.
        String alias = PrefUtil.getString(MainActivity.this, "login_phone", "");
        Set<String> tag = new HashSet<>();
        tag.add(alias);
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, tag, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    /**
     * Order must match tab_text_list and TAB_IMAGE_ARRAY: home, control, function, info.
     */
    private static Class<?>[] FRAGMENT_CLASSES = {HomeFragment.class, ControlFragment.class, FunctionFragment.class, InfoFragment.class};

    private View getTabItemView(int position) {
        View tabItemView = View.inflate(this, R.layout.item_main_tab, null);
        ImageView imageView = UIUtil.findViewById(tabItemView, R.id.tab_imageview);
        imageView.setImageResource(Constant.TAB_IMAGE_ARRAY[position]);
        TextView textView = UIUtil.findViewById(tabItemView, R.id.tab_textview);
        textView.setText(mTextArray[position]);
        return tabItemView;
    }

    @Override
    public void onBackPressed() {
        // firstClickTime 0 means no press yet. Example: presses at 10000 and 11500 ms differ by
        // 1500, under 2000, so the process is killed. A second press at 13000 differs by 3000,
        // becomes the new first press, and the toast shows again.
        if (firstClickTime > 0) {
            secondClickTime = SystemClock.uptimeMillis();
            if (secondClickTime - firstClickTime < 2000) {
                // killProcess skips onDestroy, so analytics is told first and the statistics are
                // saved here instead of being sent by sendStatisticData(1).
                MobclickAgent.onKillProcess(this);
                saveStatisticData();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            firstClickTime = secondClickTime;
            CommonUtil.showToast(this, "再次点击退出程序");
        } else {
            firstClickTime = SystemClock.uptimeMillis();
            CommonUtil.showToast(this, "再次点击退出程序");
        }
    }

    private void saveStatisticData() {
        // When getData returns null nothing is written and any earlier "statistic_data" stays as
        // it was.
        AddFunctionalStatistics func = getData();
        if (func != null) {
            PrefUtil.putString(this, "statistic_data", GsonUtil.toJson(func));
        }
    }

    @Override
    public void addListener() {
    }

    @Override
    public void viewClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // Runs on a normal destroy only; the double-back exit goes through saveStatisticData
        // instead.
        sendStatisticData(1);
        mTabHost.clearAllTabs();
        PgyUpdateManager.unregister();
        if (mNetWork != null) {
            mNetWork.onDestroy();
            mNetWork = null;
        }
        super.onDestroy();
    }
}
