/*
 * Lists the user's bound vehicles, with one marked as checked at the position held by
 * Method.getI(), and starts adding or editing a vehicle. Tapping an unchecked row moves the check,
 * posts the vehicle's equipment string on EventBus, resets the socket and saves the "tboxid"
 * preference. The edit button opens CarDetailActivity with the row index. Any RESULT_OK return,
 * and every resume, refresh the adapter.
 */
package com.galvemex.car_treasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.adapter.CarManageAdapter;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarManageActivity extends BaseActivity {

    private CarManageAdapter mCarManagerAdapter;
    private ListView mCarManagerLv;
    private Button mAddCarBtn;
    private List<TboxInfo> mTboxInfos;

    /**
     * Request codes for CarDetailActivity and ConnectEquipmentActivity; onActivityResult does not
     * tell them apart and refreshes on any RESULT_OK.
     */
    private final int CAR_MANAGER = 1;
    private final int ADD_CAR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manage);
        initView();
    }

    @Override
    protected void onResume() {
        statistic(R.string.car_manage);
        // The adapter is created in onCreate, so it exists here, and the list is refreshed on
        // every return to this screen, not only after a result.
        refreshData();
        super.onResume();
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.car_manage);
        initLeftTv(R.string.main_page);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mAddCarBtn = UIUtil.findViewById(this, R.id.btn_add);
        mCarManagerLv = UIUtil.findViewById(this, R.id.manage_lv);
    }

    @Override
    public void initData() {
        mTboxInfos = UserManager.getInstance().getUser(this).getTboxinfo();
        if (!CommonUtil.isEmptyList(mTboxInfos)) {//不为空时更新选中状态

            // Clamps a stale checked position, for example 2 left over after a list shrank to two
            // cars, back to 0 before the flags are set.
            if (Method.getI() >= mTboxInfos.size()) {
                Method.setI(0);
            }
            // Rewrites every row's checked flag so exactly the row at Method.getI() is checked; an
            // empty list skips this and the adapter gets it as is.
            for (int j = 0; j < mTboxInfos.size(); j++) {
                if (j == Method.getI()) {
                    mTboxInfos.get(j).setChecked(true);
                } else {
                    mTboxInfos.get(j).setChecked(false);
                }
            }

        }

        mCarManagerAdapter = new CarManageAdapter(this, mTboxInfos);
        // listener is a field initializer, so it is already set when onCreate reaches initData.
        mCarManagerAdapter.setManageClickListener(listener);
        mCarManagerLv.setAdapter(mCarManagerAdapter);
    }

    @Override
    public void addListener() {
        mAddCarBtn.setOnClickListener(this);
    }

    private void refreshData() {
        if (mCarManagerAdapter != null) {
            mCarManagerAdapter.refreshData();
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                startActivityForResult(new Intent(this, ConnectEquipmentActivity.class), ADD_CAR);
                break;
        }
    }

    /**
     * Handles clicks reported by the adapter's rows, dispatched on the id of the clicked view.
     */
    private CarManageAdapter.ManageClickListener listener = new CarManageAdapter.ManageClickListener() {

        @Override
        public void checkedChanged(View v, int position) {
            switch (v.getId()) {

                case R.id.bind_ll:// 选中框
                    // Tapping the row that is already checked does nothing, so the socket is reset
                    // only when the selection really changes.
                    if (position != Method.getI()) {
                        for (int i = 0; i < mTboxInfos.size(); i++) {
                            if (i == position) {
                                //EventBus通知
                                EventBus.getDefault().post(mTboxInfos.get(i).getEquipment() + "");
                                //更改TboxInfo状态
                                mTboxInfos.get(i).setChecked(true);
                                //保存新的选中位置
                                Method.setI(i);
                                //关闭老连接
                                SocketManager.getInstance(CarManageActivity.this).setServer();
                                // setServer is called before close, the same order setFirstTbox in
                                // CarDetailActivity uses when the selection shifts.
                                SocketManager.getInstance(CarManageActivity.this).close();
                                //修改保存新的tboxid
                                PrefUtil.putString(CarManageActivity.this, "tboxid", Method.getTboxId(CarManageActivity.this));
                            } else {
                                mTboxInfos.get(i).setChecked(false);
                            }
                        }
                        // One notify after the loop redraws all rows with the new checked flags.
                        mCarManagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.manage_btn:// 修改
                    for (int i = 0; i < mTboxInfos.size(); i++) {
                        if (i == position) {// 对应选择的车辆
                            // Only the row where i equals position starts the detail screen, so
                            // this passes the tapped position as "index".
                            Intent intent = new Intent(CarManageActivity.this, CarDetailActivity.class);
                            intent.putExtra("index", i);
                            startActivityForResult(intent, CAR_MANAGER);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is ignored, so both adding a car and returning from the detail screen
        // refresh the list.
        if (resultCode == RESULT_OK) {
            refreshData();
        }
    }
}
