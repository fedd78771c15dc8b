/*
 * Shows one bound vehicle's details, picked from the logged-in user's device list by the "index"
 * extra, and lets the user rename its plate, open its alerts or unbind it. Unbinding asks for the
 * password in a lazily built AlertView and checks it against the stored login password. It then
 * posts an UnBindUser request. On success the entry is removed from the shared list and the
 * checked position from Method.getI() is shifted to match. The socket connection is reset, and the
 * activity returns RESULT_OK so CarManageActivity refreshes.
 */
package com.galvemex.car_treasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.UnBindUser;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.widget.alertview.AlertView;
import com.galvemex.car_treasure.widget.alertview.OnAlertItemClickListener;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.DateUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.List;

public class CarDetailActivity extends BaseActivity {

    private TextView mCph;
    private TextView mImei;
    private TextView mVersion;
    private TextView mCreateTime;
    private TextView mEquipment;
    private TextView mVIN;
    private TextView mChangeCphTv;
    private TextView mSearchTrackTv;
    private TextView mDeleteCarTv;
    private AlertView mRemoveCarAlertView;
    private EditText mPasswordEt;
    /**
     * Same object as tboxInfos.get(index), so setCph on it also changes the list that is later
     * written back through UserManager.
     */
    private TboxInfo tboxInfo;
    private List<TboxInfo> tboxInfos;
    /**
     * Position of the shown vehicle in tboxInfos; removeCar uses it to drop the entry and
     * setFirstTbox compares it with Method.getI().
     */
    private int index;
    private InputMethodManager imm;
    private LinearLayout mCarWarnLL;
    /**
     * Request code for InputCphActivity; onActivityResult reads the returned "cph" extra only for
     * this code with RESULT_OK.
     */
    public final static int REQUEST_CHANGE_CPH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        initView();
    }

    @Override
    protected void onResume() {
        statistic(R.string.car_detail);
        super.onResume();
    }

    @Override
    public void setupView() {
        mCph = UIUtil.findViewById(this, R.id.cph);
        mImei = UIUtil.findViewById(this, R.id.imei);
        mVersion = UIUtil.findViewById(this, R.id.softversion);
        mCreateTime = UIUtil.findViewById(this, R.id.create_time);
        mEquipment = UIUtil.findViewById(this, R.id.equipment);
        mVIN = UIUtil.findViewById(this, R.id.vin);
        mChangeCphTv = UIUtil.findViewById(this, R.id.change_cph);
        mDeleteCarTv = UIUtil.findViewById(this, R.id.delete_car);
        mSearchTrackTv = UIUtil.findViewById(this, R.id.search_track);
        mCarWarnLL = UIUtil.findViewById(this, R.id.car_warn_ll);
    }

    @Override
    public void initData() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tboxInfos = UserManager.getInstance().getUser(this).getTboxinfo();
        // A missing extra falls back to 0, so the caller must pass a valid position;
        // CarManageActivity passes the tapped row's position, and a value outside the list makes
        // get throw.
        index = getIntent().getIntExtra("index", 0);
        tboxInfo = tboxInfos.get(index);
        // An empty plate shows the no_string text instead of formatting an empty value into the
        // cph template.
        if (CommonUtil.isEmptyStr(tboxInfo.getCph())) {
            mCph.setText(R.string.no_string);
        } else {

            mCph.setText(getString(R.string.cph, tboxInfo.getCph()));
        }
        mImei.setText(getString(R.string.imei, tboxInfo.getTboxid()));
        mVersion.setText(tboxInfo.getSoftversion());
        mCreateTime.setText(DateUtil.parseSecond2Str(tboxInfo.getTboxtime()));
        mEquipment.setText(tboxInfo.getEquipment());
        mVIN.setText(tboxInfo.getVin());
    }

    @Override
    public void addListener() {
        mChangeCphTv.setOnClickListener(this);
        mSearchTrackTv.setOnClickListener(this);
        mDeleteCarTv.setOnClickListener(this);
        mCarWarnLL.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // setupView must run before initData, because initData writes straight into the text views
        // it looks up; listeners are attached last, once the data is shown.
        setupView();
        initDialog(R.string.efence_tip);
        initTitleBar(R.string.car_detail);
        initLeftTv(R.string.back);
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        // change_cph and car_warn_ll both pass the device id, under the keys "tboxid" and "tboxId"
        // respectively; delete_car goes through the password dialog.
        switch (v.getId()) {
            case R.id.change_cph:
                Intent intent = new Intent(this, InputCphActivity.class);
                intent.putExtra("tboxid", tboxInfo.getTboxid());
                intent.putExtra("changeCPH", true);
                // The "changeCPH" flag is sent along with the device id, and the result comes back
                // in onActivityResult.
                startActivityForResult(intent, REQUEST_CHANGE_CPH);
                break;
            case R.id.delete_car:
                showRemoveCarAlertView();
                break;
            case R.id.car_warn_ll:
                Intent intentWarn = new Intent(this, AlertActivity.class);
                intentWarn.putExtra("tboxId", tboxInfo.getTboxid());
                startActivity(intentWarn);
                break;
            default:
                break;
        }
    }

    private void showRemoveCarAlertView() {
        // Built once and reused on later taps, so mPasswordEt and the dialog keep living until
        // onDestroy clears them.
        if (mRemoveCarAlertView == null) {
            mRemoveCarAlertView = new AlertView(
                    "移除爱车",
                    null,
                    "取消",
                    null,
                    new String[]{"完成"},
                    this,
                    AlertView.Style.Alert, new OnAlertItemClickListener() {
                @Override
                public void onItemClick(AlertView alertView, int position) {
                    // Runs for both buttons: the keyboard is hidden and the margin raised by the
                    // focus listener is reset before the position is checked.
                    imm.hideSoftInputFromWindow(mPasswordEt.getWindowToken(), 0);
                    mRemoveCarAlertView.setMarginBottom(0);
                    // -1 is the cancel button
                    if (position != -1) {
                        // Only the confirm button reaches here: an empty entry shows a toast, a
                        // mismatch with the stored "login_password" shows password_error, and only
                        // a match calls removeCar.
                        String password = mPasswordEt.getText().toString().trim();
                        if (CommonUtil.isEmptyStr(password)) {
                            CommonUtil.showToast(CarDetailActivity.this,
                                    "密码不能为空！");
                        } else if (!password.equals(PrefUtil.getString(CarDetailActivity.this, "login_password", ""))) {
                            CommonUtil.showToast(CarDetailActivity.this,
                                    R.string.password_error);
                            // Clearing the field after a wrong password keeps the dialog open for
                            // a new try, since nothing here dismisses it.
                            mPasswordEt.setText("");
                        } else {
                            removeCar(password);
                        }
                    }
                }
            });
            View extView = LayoutInflater.from(this).inflate(
                    R.layout.alertview_change_name_et, null);
            // Assigned right after the AlertView is constructed and before show, so mPasswordEt is
            // set by the time the click listener can read it.
            mPasswordEt = UIUtil.findViewById(extView, R.id.name_et);
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordEt.setHint(R.string.hint_input_password);
            mPasswordEt
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // The bottom margin is 120 only while the input method is active and
                            // the field has focus, and 0 otherwise.
                            boolean open = imm.isActive();
                            mRemoveCarAlertView.setMarginBottom(open && hasFocus ? 120
                                    : 0);
                        }
                    });

            mRemoveCarAlertView.addExtView(extView);
        }
        mRemoveCarAlertView.show();
    }

    /**
     * The phone number comes from the "login_phone" preference and the password from the dialog;
     * they are sent with the device id as JSON, with R.id.delete_car as the request's what value.
     */
    private void removeCar(String password) {
        String phone = PrefUtil.getString(this, "login_phone", "");
        UnBindUser unBindUser = new UnBindUser(phone, password, tboxInfo.getTboxid());
        CallServerManager.PostServer(R.id.delete_car, GsonUtil.toJson(unBindUser), "UnBindUser",
                new HttpCallback<String>() {

                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        // Removing by index keeps tboxInfos in step with the stored user, and
                        // setFirstTbox runs after the removal so its position math sees the
                        // shortened list.
                        tboxInfos.remove(index);
                        UserManager.getInstance().getUser(CarDetailActivity.this).setTboxinfo(tboxInfos);
                        setFirstTbox();
                        // RESULT_OK makes CarManageActivity refresh its adapter when this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(int what) {
                        CommonUtil.showToast(CarDetailActivity.this,
                                R.string.unbind_fail);
                    }

                    @Override
                    public void onStart(int what) {
                        // The progress dialog spans the request, and onFinish hides it after
                        // success or failure.
                        showDialog();
                    }

                    @Override
                    public void onFinish(int what) {
                        hideDialog();
                    }
                });
    }

    /**
     * Shifts the checked position to match the removed entry. With three cars, i = 2 and index =
     * 0, the checked car moves to position 1, so i becomes 1. If index equals i, the checked car
     * itself was removed and the check resets to 0. If index is greater than i, nothing changes.
     */
    private void setFirstTbox() {
        int i = Method.getI();
        if (index == i) {
            Method.setI(0);
        } else if (index < i) {
            Method.setI(i - 1);
        }
        SocketManager.getInstance(this).setServer();
        // With no vehicles left there is nothing to check, so only setDestroy(true) is called.
        // Otherwise every entry's checked flag is rewritten from the new Method.getI().
        if (CommonUtil.isEmptyList(tboxInfos)) {
            SocketManager.getInstance(this).setDestroy(true);
        } else {
            for (int j = 0; j < tboxInfos.size(); j++) {
                if (j == Method.getI()) {
                    tboxInfos.get(j).setChecked(true);
                } else {
                    tboxInfos.get(j).setChecked(false);
                }
            }
            UserManager.getInstance().getUser(this).setTboxinfo(tboxInfos);
        }
        // setServer runs before the list is updated and close runs last, so both run whether or
        // not any vehicles remain.
        SocketManager.getInstance(this).close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result leaves the plate unchanged; data is only
        // read on the RESULT_OK branch.
        if (requestCode == REQUEST_CHANGE_CPH && resultCode == RESULT_OK) {
            String cph = data.getStringExtra("cph");
            tboxInfo.setCph(cph);
            // tboxInfo is an element of tboxInfos, so storing the list saves the new plate too.
            UserManager.getInstance().getUser(CarDetailActivity.this).setTboxinfo(tboxInfos);
            mCph.setText(getString(R.string.cph, cph));
        }
    }

    @Override
    protected void onDestroy() {
        // The cached dialog is dismissed and dropped so it does not outlive the activity window.
        if (mRemoveCarAlertView != null) {
            mRemoveCarAlertView.dismiss();
            mRemoveCarAlertView = null;
        }
        super.onDestroy();
    }
}
