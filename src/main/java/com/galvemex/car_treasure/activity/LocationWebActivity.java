/*
 * Gets one device location from the Baidu location SDK, builds a query URL for the web page chosen
 * by the "toWhere" intent extra, and shows that page in a WebView. onReceiveLocation passes only
 * the first non-null fix to mHandler, which calls getUrl and loads the result. MyWebViewClient
 * shows the loading dialog while a page loads and keeps http and https navigation inside the
 * WebView. It hands other schemes to the system, and turns links containing "AddMessageNotDec"
 * into a server GET that opens CarServiceActivity on success. onDestroy stops location updates,
 * drops pending messages and destroys the WebView, in that order.
 */
package com.galvemex.car_treasure.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.BaiduMapConfig;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.base_layer.CallServer;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.listener.MyWebViewDownLoadListener;
import com.galvemex.car_treasure.model.ServiceData;
import com.galvemex.car_treasure.util.CoordConverter;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LocationWebActivity extends BaseActivity implements BDLocationListener {

    private WebView mShowWb;

    /**
     * Cleared on the first usable fix, so the page is built and loaded at most once even though
     * the client keeps reporting at the SCAN_SPAN interval.
     */
    private boolean firstLoad = true;
    private LocationClient locationClient;
    private String url;
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage and
     * loadUrl run on the main thread whichever thread delivered the location.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BDLocation bdLocation = (BDLocation) msg.obj;
            // Kept in the field as well as loaded; when toWhere matches no case the string is
            // empty and nothing is loaded, so no loading dialog appears either.
            url = getUrl(bdLocation);
            if (!CommonUtil.isEmptyStr(url)) {
                mShowWb.loadUrl(url);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_web);
        initView();
        initMapLocation();
    }

    @Override
    public void initView() {
        setupView();
        initLeftTv(R.string.function);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mShowWb = UIUtil.findViewById(this, R.id.show_wb);
        WebSettings settings = mShowWb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);          //支持缩放
        settings.setBuiltInZoomControls(true);  //启用缩放
        settings.setDisplayZoomControls(false); //隐藏缩放按钮
        settings.setUseWideViewPort(true);      //使用wide viewport
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        mShowWb.setWebViewClient(new MyWebViewClient());
        mShowWb.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LocationWebActivity.this);
                builder.setTitle(R.string.tip);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin that asks, with retain set to false, so the
                // grant is not remembered between prompts.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Downloads started by the page are handed to MyWebViewDownLoadListener, given the
        // application context rather than the activity.
        mShowWb.setDownloadListener(new MyWebViewDownLoadListener(getApplicationContext()));
    }

    @Override
    public void initData() {
        // Prepares the dialog that MyWebViewClient later shows and hides, so this must run before
        // any page starts loading.
        initDialog(R.string.web_loading);
    }

    @Override
    public void addListener() {
    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null fixes are skipped without clearing firstLoad, so the next fix can still trigger the
        // load.
        if (bdLocation != null && firstLoad) {
            firstLoad = false;
            Message message = mHandler.obtainMessage();
            message.obj = bdLocation;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Builds the page URL from the fix and the stored user data; returns an empty string when
     * toWhere is missing or outside 1 to 6.
     */
    private String getUrl(BDLocation bdLocation) {
        // The fix is in bd09ll (set in initMapLocation) and is passed through
        // CoordConverter.bd_google_encrypt; the converted lat and lng are what every page
        // receives.
        CoordConverter.MapPoint gcj = CoordConverter.bd_google_encrypt(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Only cph and name are URL-encoded; tel and userid both carry the stored login phone, and
        // toid and tboxid are appended as returned.
        StringBuilder params = new StringBuilder();
        //请求参数
        //cx 车型
        //cph 车牌
        //name  手机用户名
        //tel  手机号码
        //userid 手机号码
        //toid  渠道账号
        //tboxid
        //lat 纬度
        //lon 经度
        params.append("cx=").append(Method.getDeviceName(this)).append("&cph=").append(CommonUtil.getURLEncodeStr(String.valueOf(Method.getCph(LocationWebActivity.this)))).
                append("&name=").append(CommonUtil.getURLEncodeStr(PrefUtil.getString(this, "username", ""))).append("&tel=").
                append(PrefUtil.getString(this, "login_phone", "")).append("&userid=").
                append(PrefUtil.getString(LocationWebActivity.this, "login_phone", "")).append("&toid=").
                append(Method.getJxsId(LocationWebActivity.this)).append("&tboxid=").
                append(Method.getTboxId(LocationWebActivity.this)).append("&lat=").append(gcj.getLat()).
                append("&lon=").append(gcj.getLng()).append("&brand=").append("示例品牌");
        StringBuilder url = new StringBuilder();
        // Cases 1 and 3 to 6 share the same params string on different form pages. Case 2 sends
        // only x=lat, y=lng and brand. Example: toWhere 4 gives the maintenance page followed by
        // "cx=…&cph=…&…&lat=…&lon=…&brand=…".
        switch (getIntent().getIntExtra("toWhere", 0)) {
            case 1:
                url.append("http://crm.example/AppForm/emergency.aspx?").append(params);
                break;
            case 2:
                //特约站点请求参数
                //x y 是经纬度值
                //brand 品牌
                url.append("http://crm.example/Near.aspx?").append("x=").append(gcj.getLat()).
                        append("&y=").append(gcj.getLng()).append("&brand=").append("示例品牌");
                break;
            case 3:
                url.append("http://crm.example/AppForm/drive.aspx?").append(params);
                break;
            case 4:
                url.append("http://crm.example/AppForm/maintenance.aspx?").append(params);
                break;
            case 5:
                url.append("http://crm.example/AppForm/DriveSkill.aspx?").append(params);
                break;
            case 6:
                url.append("http://crm.example/AppForm/CarAdvice.aspx?").append(params);
                break;
        }
        return url.toString();
    }

    /**
     * Registers this activity as listener before start, so the first fix is not missed.
     */
    private void initMapLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(2);
        option.setProdName("locSDKDemo2"); // 设置产品线名称
        option.setScanSpan(BaiduMapConfig.SCAN_SPAN); // 定时定位，每隔1秒
        locationClient.setLocOption(option);
        locationClient.start();
        // Asks for an immediate fix on top of the periodic scan, so the page need not wait a full
        // scan interval.
        locationClient.requestLocation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the activity only when there is
        // no earlier page.
        if ((keyCode == event.KEYCODE_BACK) && mShowWb.canGoBack()) {
            mShowWb.goBack(); // goBack()表示返回mShowWb的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before stop means no further onReceiveLocation calls reach this activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (mHandler != null) {
            // Pending location messages are removed before mShowWb is nulled; otherwise a late
            // handleMessage would call loadUrl on null.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mShowWb != null) {
            mShowWb.destroy();
            mShowWb = null;
        }
        super.onDestroy();
    }


    /**
     * Ties page loads to the dialog and decides in shouldOverrideUrlLoading how each navigation is
     * handled.
     */
    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the dialog and each finish hides it, so redirects and in-page
            // navigation toggle it repeatedly.
            showDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("load url: " + url);
            // The link is decoded as UTF-8, and everything after its first '=' is taken as data.
            // That data is re-encoded and sent as the Data parameter of a GET with what=100. With
            // no '=', indexOf gives -1 and data is the whole decoded URL. Returning true keeps the
            // WebView from navigating.
            if (url.contains("AddMessageNotDec")) {
                try {
                    String decoderUrl = URLDecoder.decode(url, "utf-8");
                    int index = decoderUrl.indexOf("=");
                    final String data = decoderUrl.substring(index + 1);
                    LogUtil.e("data: " + data);
                    String encodeData = CommonUtil.getURLEncodeStr(data);
                    LogUtil.e("encodeData: " + encodeData);
                    String apiUrl = "http://tboxapi.example/api/AddMessageNotDec.aspx?Data=" + encodeData;
                    CallServer.getInstance().setFullUrl(apiUrl).get(100, new HttpCallback<String>() {
                        @Override
                        public <E> void onSuccess(int what, Response<E> response) {
                            LogUtil.e("response: " + response.toString());
                            // Any response whose text contains "errcode" counts as failure.
                            // Otherwise the same data is parsed as ServiceData to build
                            // "<mtype>发送成功。用户号：<phone>,<message>" for CarServiceActivity, and this
                            // activity finishes.
                            if (response.toString().contains("errcode")) {
                                CommonUtil.showToast(LocationWebActivity.this, "发送失败");
                            } else {
                                ServiceData serviceData = GsonUtil.parseJson(data, ServiceData.class);
                                StringBuilder sb = new StringBuilder();
                                sb.append(serviceData.getMtype()).append("发送成功。用户号：")
                                        .append(PrefUtil.getString(LocationWebActivity.this, "login_phone", ""))
                                        .append(",").append(serviceData.getMessage());
                                Intent intent = new Intent(LocationWebActivity.this, CarServiceActivity.class);
                                intent.putExtra("message", sb.toString());
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onFailed(int what) {

                        }

                        @Override
                        public void onStart(int what) {

                        }

                        @Override
                        public void onFinish(int what) {

                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Loading the URL here and returning true keeps http and https links inside this
                // WebView instead of an external browser.
                view.loadUrl(url);
                return true;
            }
            // Otherwise allow the OS to handle it
            else {
                // Other schemes go to whichever app handles ACTION_VIEW; if startActivity throws,
                // returning false lets the WebView handle the URL itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不加载页面
            handler.cancel();
        }
    }
}
