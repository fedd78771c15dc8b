/*
 * Collects a repair booking (name, phone, plate, mileage, date, service buttons and free text) and
 * posts it to the server as an AddMessage. initView binds the views and then attaches listeners,
 * so setupView must run before addListener. The date label opens a DateDialog that writes the
 * chosen parts into the year-to-minute fields and then formats them onto the label. The OK label
 * validates the input, builds the message text with getMessage, which also stores it in a field,
 * and posts the request. Depending on the response, the activity may hand a reply summary from
 * formatMessageReply back to its caller through setResult and then finish.
 */
package com.galvemex.car_treasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.dialog.DateDialog;
import com.galvemex.car_treasure.interfaces.CheckedListener;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddMessage;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.Calendar;

public class OrderFixActivity extends BaseActivity {

    private EditText nameEt;
    private EditText cphEt;
    private EditText telEt;
    private EditText distanceEt;
    private TextView orderDateTv;
    private EditText otherRequireEt;
    private TextView okTv;
    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;
    private Button mBtn4;
    private Button mBtn5;
    /**
     * Filled by getMessage while the request is built and read later by formatMessageReply when
     * the response arrives, so the reply uses the text that was actually sent.
     */
    private String message;
    /**
     * Date parts kept as strings; they are seeded from the current time when the picker opens and
     * overwritten by the dialog's listener before the label is formatted.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix);
        initView();
    }

    @Override
    public void setupView() {
        nameEt = UIUtil.findViewById(this, R.id.name);
        telEt = UIUtil.findViewById(this, R.id.tel);
        cphEt = UIUtil.findViewById(this, R.id.car_num);
        distanceEt = UIUtil.findViewById(this, R.id.drive_dis);
        orderDateTv = UIUtil.findViewById(this, R.id.order_date);
        otherRequireEt = UIUtil.findViewById(this, R.id.other_require);
        okTv = UIUtil.findViewById(this, R.id.ok_tv);
        mBtn1 = UIUtil.findViewById(this, R.id.btn1);
        mBtn2 = UIUtil.findViewById(this, R.id.btn2);
        mBtn3 = UIUtil.findViewById(this, R.id.btn3);
        mBtn4 = UIUtil.findViewById(this, R.id.btn4);
        mBtn5 = UIUtil.findViewById(this, R.id.btn5);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        orderDateTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
        // The five service buttons share one CheckedListener, which recolours them by their tag
        // instead of going through viewClick.
        mBtn1.setOnClickListener(listener);
        mBtn2.setOnClickListener(listener);
        mBtn3.setOnClickListener(listener);
        mBtn4.setOnClickListener(listener);
        mBtn5.setOnClickListener(listener);
    }

    @Override
    public void initView() {
        // setupView must come first because addListener dereferences the views it finds.
        setupView();
        initData();
        addListener();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.order_date:
                // Screen width and height are only passed on to DateDialog as arguments.
                DisplayMetrics dm = new DisplayMetrics();
                // 取得窗口属性
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // 窗口的宽度
                int screenWidth = dm.widthPixels;
                // 窗口高度
                int screenHeight = dm.heightPixels;
                Calendar c = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1, so January yields "1"; these
                // unpadded values are what the dialog receives.
                year = c.get(Calendar.YEAR) + "";
                month = (c.get(Calendar.MONTH) + 1) + "";
                day = c.get(Calendar.DAY_OF_MONTH) + "";
                hour = c.get(Calendar.HOUR_OF_DAY) + "";
                minute = c.get(Calendar.MINUTE) + "";

                DateDialog dateDiolog = new DateDialog(this,
                        new DateDialog.PriorityListener() {
                            @Override
                            public void refreshPriorityUI(String choseYear, String choseMonth, String choseDay, String choseHour, String choseMinute, DateDialog.CallBack back) {
                                year = choseYear;
                                month = choseMonth;
                                day = choseDay;
                                hour = choseHour;
                                minute = choseMinute;
                                // The chosen values are stored before back.execute runs, so the
                                // callback below formats the new selection rather than the seeded
                                // one.
                                back.execute();
                            }
                        }, new DateDialog.CallBack() {
                    @Override
                    public void execute() {
                        // DateDialog passes two-digit parts, so hour 9 and minute 5 display as "09:05".
                        orderDateTv.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                    }
                }, year, month, day, hour, minute, screenWidth, screenHeight, "选择日期",1);

                dateDiolog.getWindow().setGravity(Gravity.CENTER);
                dateDiolog.setCancelable(true);
                dateDiolog.show();
                break;
            case R.id.ok_tv:
                // A booking is refused with a toast when no dealer id is stored, before any field
                // is checked.
                if (CommonUtil.isEmptyStr(Method.getJxsId(this))) {
                    CommonUtil.showToast(this, "未绑定经销商");
                    return;
                }
                String tboxId = Method.getTboxId(this);
                String jxsId = Method.getJxsId(this);
                // Name, phone, plate and mileage must be non-empty and a date must have been
                // picked; the other-requirement field is optional.
                if (CommonUtil.isEmptyEt(nameEt) || CommonUtil.isEmptyEt(telEt)
                        || CommonUtil.isEmptyEt(cphEt) || CommonUtil.isEmptyEt(distanceEt)
                        || orderDateTv.getText().toString().isEmpty()
                        ) {
                    CommonUtil.showToast(this, "请将信息输入完整");
                } else {
                    // bz joins plate, name and phone behind their labels with no separator between
                    // the parts.
                    String bz = "车牌号：" + cphEt.getText().toString() + "姓名：" +
                            nameEt.getText().toString() + "联系电话：" + telEt.getText();
                    // getMessage is evaluated here, which also stores its text in message for
                    // formatMessageReply.
                    AddMessage addMessage = new AddMessage(tboxId, bz, "",
                            "预约维修", getMessage() , Method.getPhone(this), jxsId);
                    CallServerManager.PostServer(R.id.ok_tv, GsonUtil.toJson(addMessage), "AddMessage", new HttpCallback<String>() {
                        @Override
                        public <E> void onSuccess(int what, Response<E> response) {
                            LogUtil.e(response.get().toString());
                            try {
                                // The outcome turns on parsing: when a BaseModel is parsed, only
                                // its errmsg is toasted and the screen stays open, while any
                                // exception thrown while reading or parsing the response takes the
                                // path that shows the success toast, returns RESULT_OK with the
                                // reply summary and finishes.
                                BaseModel baseModel = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                                CommonUtil.showToast(OrderFixActivity.this, baseModel.getErrmsg());
                            } catch (Exception e) {
                                CommonUtil.showToast(OrderFixActivity.this, "预约成功");
                                Intent intent = new Intent(OrderFixActivity.this, CarServiceActivity.class);
                                intent.putExtra("message", formatMessageReply());
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }

                        @Override
                        public void onFailed(int what) {
                            // A transport failure only shows a toast; the form keeps its input, so
                            // OK can be tapped again.
                            CommonUtil.showToast(OrderFixActivity.this, "预约失败");
                        }

                        @Override
                        public void onStart(int what) {

                        }

                        @Override
                        public void onFinish(int what) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * The tag is read as the selected state: "true" gets the selected background and any other
     * value the normal one, so a button's tag has to be set before this runs.
     */
    private CheckedListener listener = new CheckedListener(false) {
        @Override
        public void checkedChange(View v) {
            if ("true".equals(v.getTag().toString())) {
                v.setBackgroundResource(R.drawable.bg_fix_btn_select);
            } else {
                v.setBackgroundResource(R.drawable.bg_fix_btn_normal);
            }
        }
    };

    /**
     * Builds the service line from the selected buttons in order 1 to 5, joining their texts with
     * no separator, then adds mileage and date, and other requirements only when that field is
     * non-empty. For example, with buttons 2 and 4 selected reading A and B and mileage 1200, the
     * result begins "AB,行驶里程：1200,预约日期：" followed by the date label. A button with a null tag
     * counts as not selected.
     */
    private String getMessage() {
        // Reset on every call so that repeated submissions do not pile up earlier text.
        message = "";
        if(mBtn1.getTag()!=null && mBtn1.getTag().toString().equals("true")){
            message=mBtn1.getText().toString();
        }
        if(mBtn2.getTag()!=null && mBtn2.getTag().toString().equals("true")){
            message=message+mBtn2.getText().toString();
        }
        if(mBtn3.getTag()!=null && mBtn3.getTag().toString().equals("true")){
            message=message+mBtn3.getText().toString();
        }
        if(mBtn4.getTag()!=null && mBtn4.getTag().toString().equals("true")){
            message=message+mBtn4.getText().toString();
        }
        if(mBtn5.getTag()!=null && mBtn5.getTag().toString().equals("true")){
            message=message+mBtn5.getText().toString();
        }
        message=message+",行驶里程："+distanceEt.getText().toString()+",预约日期："+orderDateTv.getText().toString();
        if(!otherRequireEt.getText().toString().equals("")){
            message=message+",其他需求："+otherRequireEt.getText().toString();
        }
        return message;
    }
    /**
     * Reads the message field, so it depends on getMessage having run for the current submission;
     * the request is always built before its response arrives, which ensures this.
     */
    private String formatMessageReply() {
        return nameEt.getText().toString() + ",联系电话："
                + telEt.getText().toString() + "。维修项目：" + message;
    }

}
