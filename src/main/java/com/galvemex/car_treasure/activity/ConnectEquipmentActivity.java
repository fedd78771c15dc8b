/*
 * Collects a VIN, a tbox id and a plate number and posts them as a BindUser request. On success
 * the returned tbox is added to the cached user and made the checked one. The plate field is not
 * typed into; tapping it opens InputCphActivity, and the result fills the field. isInputError
 * checks, in order, for empty fields, the plate format via RegexUtil, and whether the cached user
 * already lists the same tbox id. The activity is its own HttpCallback: onStart shows the loading
 * dialog, and onFailed and onFinish hide it.
 */
package com.galvemex.car_treasure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.BindUser;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.galvemex.third_party_library.util.GsonService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 连接设备
 */
public class ConnectEquipmentActivity extends BaseActivity implements HttpCallback<String> {

    private static final int REQUEST_INPUT_CPH = 1;// 输入车牌号的请求码
    private EditText mVinEt;
    private EditText mTboxIdEt;
    private EditText mCphEt;
    private TextView mBindUserTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binduser);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statistic(R.string.binduser_title);
    }

    @Override
    public void setupView() {
        mVinEt = UIUtil.findViewById(this, R.id.connect_vin_et);
        mTboxIdEt = UIUtil.findViewById(this, R.id.connect_tboxid_et);
        mCphEt = UIUtil.findViewById(this, R.id.connect_cph_et);
        mBindUserTv = UIUtil.findViewById(this, R.id.connect_tv);
    }

    @Override
    public void initData() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCphEt.getWindowToken(), 0);// 不弹出软键盘
        // With no input type and no focus, a tap on the plate field arrives as a click in
        // viewClick instead of opening a keyboard.
        mCphEt.setInputType(InputType.TYPE_NULL);
        mCphEt.setFocusable(false);
    }

    @Override
    public void addListener() {
        mBindUserTv.setOnClickListener(this);
        mCphEt.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.binduser_title);
        initLeftTv(R.string.back);
        // Prepares the loading dialog that onStart shows during the request.
        initDialog(R.string.loading_submit);
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.connect_cph_et:// 输入车牌号
                startActivityForResult(new Intent(this, InputCphActivity.class), REQUEST_INPUT_CPH);
                break;
            case R.id.connect_tv://提交数据
                bind_user();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK fills the field, so a cancelled input screen leaves the previous plate in
        // place.
        if (requestCode == REQUEST_INPUT_CPH && resultCode == RESULT_OK) {
            mCphEt.setText(data.getStringExtra("cph"));
        }
    }


    private void bind_user() {
        if (!isInputError()) {
            // Sends the saved "login_phone" preference (empty if absent), the three trimmed inputs
            // and a fixed "Ego" value under the "BindUser" name.
            String jsonParam = GsonUtil.toJson(new BindUser(PrefUtil.getString(this, "login_phone", ""), mVinEt.getText().toString().trim(), mTboxIdEt.getText().toString().trim(), mCphEt.getText().toString().trim(), "Ego"));
            CallServerManager.PostServer(R.id.connect_tv, jsonParam, "BindUser", this);
        }
    }

    /**
     * 判断输入是否错误
     *
     * @return true为错误，否则正确
     */
    private boolean isInputError() {
        // Starts as true and only the final branch clears it. Because the checks are chained with
        // else-if, one failed check gives exactly one toast and a true result.
        boolean isError = true;
        if (CommonUtil.isEmptyEt(mVinEt) || CommonUtil.isEmptyEt(mTboxIdEt) || CommonUtil.isEmptyEt(mCphEt)) {
            CommonUtil.showToast(this, R.string.bind_info_uncomplete);
        } else if (!RegexUtil.checkLicenseno(mCphEt.getText().toString().trim())) {
            CommonUtil.showToast(this, R.string.wrong_cph);
        } else if (hasBind()) {
            CommonUtil.showToast(this, R.string.imei_exist);
        } else {
            isError = false;
        }
        return isError;
    }

    /**
     * 判断该用户是否已经绑定了该设备
     */
    private boolean hasBind() {
        // Compares the trimmed input against the tbox ids of the cached user. For example, with
        // cached ids "A" and "B", an input of " B " trims to "B" and counts as already bound.
        List<TboxInfo> tboxInfoList = UserManager.getInstance().getUser(getApplicationContext()).getTboxinfo();

        Set<String> tboxSet = new HashSet<>();
        for (TboxInfo tboxInfo : tboxInfoList) {
            tboxSet.add(tboxInfo.getTboxid());
        }

        return tboxSet.contains(mTboxIdEt.getText().toString().trim());
    }

    @Override
    public <E> void onSuccess(int what, Response<E> response) {
        LogUtil.e(response.get().toString());

        try {
            // Expects a JSON array of TboxInfo and uses its first element. An empty array makes
            // get(0) throw, which falls through to the BaseModel error branch.
            List<TboxInfo> tempTboxList = GsonService.parseJson(response.get().toString(), new TypeToken<List<TboxInfo>>() {
            }.getType());

            TboxInfo tempTbox = tempTboxList.get(0);
            // Appended at the end, so setBindTbox's last index is this new tbox.
            UserManager.getInstance().getUser(this).getTboxinfo().add(tempTbox);
            SocketManager.getInstance(this).setDestroy(false);
            setBindTbox();
            hideDialog();
            setResult(RESULT_OK);
            finish();

        } catch (Exception e) {
            // A body that is not a tbox list is read as BaseModel, and its errmsg is shown. Hiding
            // the dialog is left to onFinish.
            BaseModel result = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
            CommonUtil.showToastLong(this, result.getErrmsg());
        }
    }

    /**
     * 将新绑定的tboxid设为最新的
     */
    private void setBindTbox() {
        List<TboxInfo> tempTboxList = UserManager.getInstance().getUser(this).getTboxinfo();
        // Only the last entry ends up checked. With three tboxes, indices 0 and 1 are unchecked,
        // index 2 is checked, Method.setI receives 2, and setServer runs once.
        for (int i = 0; i < tempTboxList.size(); i++) {
            if (i == tempTboxList.size() - 1) {
                tempTboxList.get(i).setChecked(true);
                Method.setI(i);
                SocketManager.getInstance(this).setServer();
            } else {
                tempTboxList.get(i).setChecked(false);
            }
        }

        // close runs after setServer from the loop. The saved "tboxid" is read from
        // Method.getTboxId after setI has been given the new index.
        SocketManager.getInstance(this).close();
        PrefUtil.putString(this, "tboxid", Method.getTboxId(this));
    }

    @Override
    public void onFailed(int what) {
        // Hidden both here and in onFinish.
        hideDialog();
        CommonUtil.showToast(this, "连接设备失败！");
    }

    @Override
    public void onStart(int what) {
        showDialog();
    }

    @Override
    public void onFinish(int what) {
        hideDialog();
    }
}
