/*
 * Collects an emergency rescue request and posts it to the server with the user's map position.
 * onCreate starts location through initMapLocation, then initView fills the map and the name,
 * phone and cph fields, and wires six toggle buttons whose view tag holds a Boolean marking them
 * selected. Tapping the help text checks the stored id from Method.getJxsId and the three required
 * fields, then builds the contact summary in bz. sendHelp then converts the current position,
 * gathers the selected buttons and the description through getMessage, and posts an AddMessage
 * request. The message field that getMessage writes is read again by formatMessageReply when a
 * reply is handed back to the caller.
 */
package com.galvemex.car_treasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddMessage;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.Locations;
import com.galvemex.car_treasure.util.CoordConverter;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.List;

public class EmergencyHelpActivity extends BDActivity {
    private EditText detailDescEt, nameEt, cphEt, telEt;
    private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6;
    /**
     * Scratch value set by CheckedListener on each click, just before it is stored in the clicked
     * view's tag.
     */
    private boolean checked;
    /**
     * message is rebuilt by getMessage on each send; bz and jxsId start empty and are filled only
     * once a send passes validation.
     */
    private String message, bz = "", jxsId = "";
    private List<Locations> list;
    private TextView helpTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Location is started before the layout is set, initView runs after setContentView because
        // setupView looks its views up in that layout, and the dialog is prepared last with the
        // send_help text.
        super.onCreate(savedInstanceState);
        initMapLocation();
        setContentView(R.layout.activity_help);
        initView();
        initDialog(R.string.send_help);
    }

    @Override
    public void setupView() {
        // mMapView must be found here before initData calls getMap on it.
        mMapView = UIUtil.findViewById(this, R.id.help_mv);
        detailDescEt = UIUtil.findViewById(this, R.id.detail_desc);
        nameEt = UIUtil.findViewById(this, R.id.name);
        telEt = UIUtil.findViewById(this, R.id.tel);
        cphEt = UIUtil.findViewById(this, R.id.cph);
        helpTv = UIUtil.findViewById(this, R.id.help_tv);
        mBtn1 = UIUtil.findViewById(this, R.id.btn1);
        mBtn2 = UIUtil.findViewById(this, R.id.btn2);
        mBtn3 = UIUtil.findViewById(this, R.id.btn3);
        mBtn4 = UIUtil.findViewById(this, R.id.btn4);
        mBtn5 = UIUtil.findViewById(this, R.id.btn5);
        mBtn6 = UIUtil.findViewById(this, R.id.btn6);
    }

    @Override
    public void initData() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        // NORMAL mode with direction shown and no custom marker (null).
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // Name and phone are prefilled from saved preferences with a null default, and the cph
        // comes from Method.getCph, so a send may need no typing.
        nameEt.setText(PrefUtil.getString(this, "username", null));
        telEt.setText(PrefUtil.getString(this, "login_phone", null));
        cphEt.setText(Method.getCph(this));

    }

    @Override
    public void addListener() {
        // The help text uses this activity as its listener, while all six buttons share the toggle
        // listener.
        helpTv.setOnClickListener(this);
        mBtn1.setOnClickListener(listener);
        mBtn2.setOnClickListener(listener);
        mBtn3.setOnClickListener(listener);
        mBtn4.setOnClickListener(listener);
        mBtn5.setOnClickListener(listener);
        mBtn6.setOnClickListener(listener);
    }

    @Override
    public void initView() {
        // Order matters: initData and addListener use the views found in setupView.
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.help_tv:
                // With an empty stored id nothing is sent; otherwise name, phone and cph must all
                // be non-empty, while the description and the toggle buttons are optional.
                if (CommonUtil.isEmptyStr(Method.getJxsId(this))) {
                    CommonUtil.showToast(this, "未绑定经销商");
                } else {
                    jxsId = Method.getJxsId(this);
                    if (!CommonUtil.isEmptyEt(nameEt) && !CommonUtil.isEmptyEt(telEt) && !CommonUtil.isEmptyEt(cphEt)) {
                        // The labelled entries are joined with no separator, e.g. cph A1, name B,
                        // phone 1 give 车牌号：A1姓名：B联系电话：1.
                        bz = "车牌号：" + cphEt.getText().toString() + "姓名：" + nameEt.getText().toString() + "联系电话：" + telEt.getText();
                        // The request is started before the dialog is shown; onSuccess and
                        // onFailed hide it again.
                        sendHelp();
                        showDialog();
                    } else {
                        CommonUtil.showToast(this, "请将信息输入完整");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Paints the clicked button selected or normal from the tag that CheckedListener.onClick has
     * just written.
     */
    private CheckedListener listener = new CheckedListener() {
        @Override
        public void checkedChange(View v) {
            if (v.getTag().toString() == "true") {
                v.setBackgroundResource(R.drawable.bg_fix_btn_select);
            } else {
                v.setBackgroundResource(R.drawable.bg_fix_btn_normal);
            }
        }
    };

    /**
     * Joins the texts of selected buttons in button order, the first five each followed by 、 and
     * the sixth without; a non-empty description is appended after ，详细描述：. Example: buttons 2 and
     * 4 labelled A and B plus description x give A、B、，详细描述：x. With nothing selected and no
     * description the result is empty.
     */
    private String getMessage() {
        message = "";
        // A null tag means the button was never clicked, so it counts as unselected.
        if (mBtn1.getTag() != null && mBtn1.getTag().toString().equals("true")) {
            message = mBtn1.getText().toString() + "、";
        }
        if (mBtn2.getTag() != null && mBtn2.getTag().toString().equals("true")) {
            message += mBtn2.getText().toString() + "、";
        }
        if (mBtn3.getTag() != null && mBtn3.getTag().toString().equals("true")) {
            message += mBtn3.getText().toString() + "、";
        }
        if (mBtn4.getTag() != null && mBtn4.getTag().toString().equals("true")) {
            message += mBtn4.getText().toString() + "、";
        }
        if (mBtn5.getTag() != null && mBtn5.getTag().toString().equals("true")) {
            message += mBtn5.getText().toString() + "、";
        }
        if (mBtn6.getTag() != null && mBtn6.getTag().toString().equals("true")) {
            message += mBtn6.getText().toString();
        }
        if (!detailDescEt.getText().toString().equals("")) {
            message += "，详细描述：" + detailDescEt.getText().toString();
        }
        return message;
    }

    private void sendHelp() {
        // The Baidu position is converted with CoordConverter before its longitude (Location_X)
        // and latitude (Location_Y) are sent as strings.
        CoordConverter.MapPoint mapPoint = CoordConverter.bd_google_encrypt(mLL.latitude, mLL.longitude);
        // getMessage runs while the request is built, so message is current when
        // formatMessageReply reads it later. The arguments are the Tbox id from Method, bz, an
        // empty string, the service label, the item text, the stored phone, jxsId and the two
        // converted coordinates; R.id.help_tv is the request id.
        CallServerManager.PostServer(R.id.help_tv, GsonUtil.toJson(new AddMessage(Method.getTboxId(this), bz, "", "救援服务", getMessage(), Method.getPhone(this), jxsId, String.valueOf(mapPoint.getLng()),
                String.valueOf(mapPoint.getLat()))), "AddMessage", new HttpCallback<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                LogUtil.e(response.toString());
                hideDialog();
                // If the body parses as BaseModel, its errmsg is shown and the screen stays open;
                // only when parsing throws is success reported, formatMessageReply passed back as
                // the message extra with RESULT_OK, and the screen closed.
                try {
                    BaseModel result = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                    CommonUtil.showToast(EmergencyHelpActivity.this, result.getErrmsg());
                } catch (Exception e) {
                    CommonUtil.showToast(EmergencyHelpActivity.this, "发送成功");
                    Intent intent = new Intent(EmergencyHelpActivity.this, CarServiceActivity.class);
                    intent.putExtra("message", formatMessageReply());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailed(int what) {
                // Failure only hides the dialog and shows a toast; fields and selections stay so
                // the user can send again.
                hideDialog();
                CommonUtil.showToast(EmergencyHelpActivity.this, "发送失败");
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Uses message from the last getMessage call, but reads the fields again here, so edits made
     * while the request was pending appear in the reply.
     */
    private String formatMessageReply() {
        return "救援服务发送成功！车牌号：" + cphEt.getText().toString() + ",姓名：" + nameEt.getText().toString() + ",联系电话：" + telEt.getText().toString() + "。救援项目：" + message;
    }

    @Override
    protected void onDestroy() {
        if (list != null) {
            list = null;
        }
        super.onDestroy();
    }

    /**
     * A null tag or one holding false becomes true, anything else becomes false; the Boolean is
     * stored back in the tag before the subclass repaints the view.
     */
    public abstract class CheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag().toString() != "false") {
                checked = false;//false表示未点击
            } else {
                checked = true;//持续化当前点击的状态false为未点击，true为点击
            }
            v.setTag(checked);
            checkedChange(v);
        }

        public abstract void checkedChange(View v);
    }

}
