/*
 * Shows a grid of feature tiles, and a tap on a tile opens that feature's screen, with most taps
 * also counted through statistic. The root view is inflated once, reused, and detached from its
 * old parent before being returned again. initView runs title, setupView, initData and addListener
 * in that order, since each step uses the view found by the one before. The online payment screen
 * is started for a result, and on return the static payment-success flag is cleared.
 */
package com.galvemex.car_treasure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarGuideActivity;
import com.galvemex.car_treasure.activity.ChooseAgencyActivity;
import com.galvemex.car_treasure.activity.LocationWebActivity;
import com.galvemex.car_treasure.activity.PayOnlineActivity;
import com.galvemex.car_treasure.activity.SearchFlowActivity;
import com.galvemex.car_treasure.activity.WebActivity;
import com.galvemex.car_treasure.adapter.FunctionAdapter;
import com.galvemex.car_treasure.wxapi.WXPayEntryActivity;
import com.galvemex.library.util.UIUtil;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.views.PgyerDialog;

/**
 * 功能
 */
public class FunctionFragment extends BaseFragment {

    /**
     * Sent as the "toWhere" extra to LocationWebActivity; this grid uses only 1, 2, 4 and 6.
     */
    public static final int TO_HELP_ACTIVITY = 1;// 寻求帮助
    public static final int TO_SHOP_ACTIVITY = 2;// 附近4S店
    public static final int TO_ORDER_DRIVE_ACTIVITY = 3;// 代驾
    public static final int TO_ORDER_FIX_ACTIVITY = 4;// 预约维修
    public static final int TO_DRIVE_HABIT_ACTIVITY = 5;// 驾驶习惯
    public static final int TO_ADVICE_ACTIVITY = 6;// 建议中心


    private GridView mFunctionGv;
    private FunctionAdapter mFunctionAdapter;
    /**
     * Request code for the payment screen; it shares the value 1 with TO_HELP_ACTIVITY, but the
     * two are used in different places and never meet.
     */
    private static final int REQUEST_PAY_ONLINE = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call, so the same view and grid survive view recreation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_function, null);
        }
        // A cached view may still belong to the previous container, and adding a view that already
        // has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null)
            parent.removeView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts one visit to this page on every resume.
        statistic(R.string.function);
    }

    @Override
    public void initView() {
        initTitleBar(R.string.function);
        // setupView must run before initData and addListener, because both of them use
        // mFunctionGv.
        setupView();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mFunctionGv=UIUtil.findViewById(mRootView,R.id.function_gv);
    }

    @Override
    public void initData() {
        mFunctionAdapter=new FunctionAdapter(getContext());
        mFunctionGv.setAdapter(mFunctionAdapter);
    }

    @Override
    public void addListener() {
        mFunctionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must follow the tile order of FunctionAdapter; positions 1, 2 and 5
                // are not counted, and any position above 11 does nothing.
                switch (position){
                    case 0://用户反馈
                        // The static colour setters are called before showDialog so they apply to
                        // the dialog about to open.
                        PgyerDialog.setDialogTitleBackgroundColor("#01d2a2");
                        PgyerDialog.setDialogTitleTextColor("#ffffff");
                        PgyFeedback.getInstance().showDialog(getActivity());
                        statistic(R.string.user_feedback);
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), CarGuideActivity.class));//车辆资料
                        break;
                    case 2://在线支付
                        Intent online = new Intent(getContext(), PayOnlineActivity.class);
                        // Started for a result so that onActivityResult can reset the payment flag
                        // when this screen returns.
                        startActivityForResult(online, REQUEST_PAY_ONLINE);
                        break;
                    case 3://附近4S店
                        statistic(R.string.to_shop);
                        Intent shopIntent = new Intent(getActivity(), LocationWebActivity.class);
                        shopIntent.putExtra("toWhere", TO_SHOP_ACTIVITY);
                        startActivity(shopIntent);
                        break;
                    case 4://违章查询
                        statistic(R.string.break_rules);
                        Intent peccancyIntent = new Intent(getActivity(), WebActivity.class);
                        // WebActivity reads the page to load from the "URL" extra.
                        peccancyIntent.putExtra("URL", "http://query.example/wz/peccancy.aspx");
                        startActivity(peccancyIntent);
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), ChooseAgencyActivity.class));
                        break;
                    case 6://紧急呼叫
                        statistic(R.string.imergency_help);
                        Intent helpIntent = new Intent(getActivity(), LocationWebActivity.class);
                        helpIntent.putExtra("toWhere", TO_HELP_ACTIVITY);
                        startActivity(helpIntent);
                        break;
                    case 7://预约维修
                        statistic(R.string.order_fix);
                        Intent orderFixIntent = new Intent(getActivity(), LocationWebActivity.class);
                        orderFixIntent.putExtra("toWhere", TO_ORDER_FIX_ACTIVITY);
                        startActivity(orderFixIntent);
                        break;
                    case 8://购车信息
                        statistic(R.string.buy_car);
                        Intent buyCarIntent = new Intent(getActivity(), WebActivity.class);
                        buyCarIntent.putExtra("URL", "http://vendor.example/");
                        startActivity(buyCarIntent);
                        break;
                    case 9://建议中心
                        statistic(R.string.advice);
                        Intent adviceIntent = new Intent(getActivity(), LocationWebActivity.class);
                        adviceIntent.putExtra("toWhere", TO_ADVICE_ACTIVITY);
                        startActivity(adviceIntent);
                        break;
                    case 10://交通法规
                        statistic(R.string.traffic_rules);
                        Intent trafficRulesIntent = new Intent(getActivity(), WebActivity.class);
                        trafficRulesIntent.putExtra("URL", "http://web.example/trafficRules.html");
                        startActivity(trafficRulesIntent);
                        break;
                    case 11://查询流量
                        statistic(R.string.search_flow);
                        Intent searchFlowIntent = new Intent(getActivity(), SearchFlowActivity.class);
                        startActivity(searchFlowIntent);
                        break;
                }
            }
        });
    }

    /**
     * Left empty because taps arrive through the grid's item listener, not through onClick.
     */
    @Override
    public void viewClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is reset whatever resultCode is, so only a later payment can set it again.
        if (requestCode == REQUEST_PAY_ONLINE && WXPayEntryActivity.paySuccess) {
            WXPayEntryActivity.paySuccess = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
