/*
 * Lets the user type a cph with an in-app key grid, then either returns it to the caller or saves
 * it to the server first. Keys from KeyboardAdapter are appended at the end of the text, and the
 * delete text removes the character before the cursor. On save, the changeCPH intent flag picks
 * the mode. With it, the cph is required, checked with RegexUtil.checkLicenseno and posted as
 * UpdateTboxInfo, and the activity, acting as its own HttpCallback, returns the cph on success.
 * Without it, an empty or valid cph is returned at once.
 */
package com.galvemex.car_treasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.adapter.KeyboardAdapter;
import com.galvemex.car_treasure.common.Constant;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.UpdateTboxInfo;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

public class InputCphActivity extends BaseActivity implements HttpCallback {

    private EditText mInputText;
    private TextView mTitleSaveTv, mDeleteTv;
    private GridView mKeyboardView;
    private KeyboardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cph);
        initView();
        // The system soft keyboard is kept hidden on entry; text is entered through the key grid.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statistic(R.string.input_cph);
    }

    @Override
    public void setupView() {
        mTitleSaveTv = UIUtil.findViewById(this, R.id.save_tv);

        mTitleSaveTv.setVisibility(View.VISIBLE);
        mDeleteTv = UIUtil.findViewById(this, R.id.delete_tv);
        mInputText = findViewById(R.id.input_edit);
        mKeyboardView = findViewById(R.id.keyboard_grid);

        // The grid is built only after mKeyboardView has been found.
        initKeyboard();
    }

    /**
     * Appends at the end whatever the cursor position and moves the cursor to the new end, so
     * deleteEditText removes the last character unless the user has moved the cursor.
     */
    private void addCharToEditText(String keyStr) {
        String text = mInputText.getText().toString() + keyStr;
        mInputText.setText(text);
        mInputText.setSelection(text.length());
    }

    private void deleteEditText() {
        // Removes the one character before the cursor, and at position 0 changes nothing. Example:
        // AB1 with the cursor at 3 becomes AB with the cursor at 2.
        int position = mInputText.getSelectionStart();
        String keyStr = mInputText.getText().toString();
        if (position != 0) {
            keyStr = keyStr.substring(0, position - 1) + keyStr.substring(position, keyStr.length());
            mInputText.setText(keyStr);
            mInputText.setSelection(position - 1);
            // Only deleting the last remaining character calls setDataChange(1) on the adapter;
            // typing never calls it in this class.
            if (TextUtils.isEmpty(keyStr)) {
                mAdapter.setDataChange(1);
            }
        }
    }

    private void initKeyboard() {
        mAdapter = new KeyboardAdapter(this);
        mAdapter.setKeyboardListener(new KeyboardAdapter.KeyboardListener() {

            @Override
            public void onClick(String keyStr) {
                addCharToEditText(keyStr);

            }
        });
        mKeyboardView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Constant.KEY_BOARD is a shared static flag, reset to false each time this screen
        // initialises.
        Constant.KEY_BOARD = false;
    }

    @Override
    public void addListener() {
        mDeleteTv.setOnClickListener(this);
        mTitleSaveTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.input_cph);
        initLeftTv(R.string.back);
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                String cph = mInputText.getText().toString().trim();
                Intent intent = getIntent();
                // changeCPH selects saving to the server; without it the result is returned
                // directly.
                if (intent.getBooleanExtra("changeCPH", false)) {
                    // In server mode an empty cph is refused; in direct mode it is allowed and
                    // returned as an empty string.
                    if (CommonUtil.isEmptyStr(cph)) {
                        CommonUtil.showToast(this, "车牌号不能为空");
                    } else {
                        if (RegexUtil.checkLicenseno(cph)) {
                            // The tboxid extra is sent with the new cph, and the result is set
                            // only in onSuccess once the server replies.
                            UpdateTboxInfo bean = new UpdateTboxInfo(intent.getStringExtra("tboxid"), cph);
                            LogUtil.e("updateTboxInfo-->" + bean);
                            CallServerManager.PostServer(R.id.save_tv, GsonUtil.toJson(bean), "UpdateTboxInfo", this);
                        } else {
                            CommonUtil.showToast(this, R.string.wrong_cph);
                        }
                    }
                } else {
                    // In direct mode an empty cph, or one passing checkLicenseno, is returned
                    // under the cph extra with RESULT_OK.
                    if (!CommonUtil.isEmptyStr(cph) && !RegexUtil.checkLicenseno(cph)) {
                        CommonUtil.showToast(this, R.string.wrong_cph);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("cph", cph);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            case R.id.delete_tv:
                deleteEditText();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSuccess(int what, Response response) {
        // The response body is only logged; any success reply returns the current trimmed text,
        // which is read again at this point.
        LogUtil.e(response.toString());
        Intent intent = new Intent();
        intent.putExtra("cph", mInputText.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On failure nothing is shown and the screen stays open.
     */
    @Override
    public void onFailed(int what) {

    }

    @Override
    public void onFinish(int what) {

    }
}
