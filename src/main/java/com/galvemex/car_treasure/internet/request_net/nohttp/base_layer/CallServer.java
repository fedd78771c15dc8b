/*
 * Singleton front end to one NoHttp request queue. A caller first sets the target with setUrl,
 * which formats an action name into BASE_URL, or with setFullUrl. It then calls get, post or
 * postPlain with a what tag and an HttpCallback. Each send wraps the callback in an
 * HttpResponseListener and queues the request; post DES-encrypts the JSON and postPlain sends it
 * unchanged, both in the form field data. The url field is shared by every caller of the
 * singleton, so setting the URL and sending must happen together, with no other URL set in
 * between.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.base_layer;

import com.galvemex.car_treasure.internet.net_encrypt.Des;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.nohttp.NoHttp;
import com.galvemex.nohttp.Request;
import com.galvemex.nohttp.RequestMethod;
import com.galvemex.nohttp.RequestQueue;
import com.galvemex.nohttp.download.DownloadQueue;

import java.text.MessageFormat;

public class CallServer {
    private static CallServer callServer;
    private RequestQueue requestQueue;
    private DownloadQueue downloadQueue;
    private String url;
    private static final String DATA = "data";
    private HttpResponseListener listener;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
        downloadQueue = NoHttp.newDownloadQueue();
    }

    /**
     * 为请求路径拼接前缀
     *
     * @param actionName 操作请求路径
     */
    public CallServer setUrl(String actionName) {
        url = com.galvemex.car_treasure.internet.request_net.constant.NetConstant.BASE_URL;
        // For example, actionName GetJxsInfo gives a path ending in GetJxsInfo.aspx.
        url = MessageFormat.format(url, actionName);
        LogUtil.e("url: ", url);
        return this;
    }

    /**
     * 直接使用传过来的完整路径
     */
    public CallServer setFullUrl(String url) {
        this.url = url;
        LogUtil.e("url: ", url);
        return this;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CallServer getInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    public void get(int what, HttpCallback<String> callback) {
        // Sends to whatever url was last set and adds no parameters.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        add(what, request, callback);
    }

    protected <T> void add(int what, Request<T> request, HttpCallback<T> callback) {
        // Each request gets its own listener; the field holds only the most recent one.
        listener = new HttpResponseListener<>(callback);
        requestQueue.add(what, request, listener);
    }

    /**
     * 提交的数据经过DES加密
     */
    public void post(int what, String jsonStr, HttpCallback<String> callback) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The 20000 ms connect timeout is set only on POST requests; get keeps the library
        // default.
        request.setConnectTimeout(20000);
        // On failure Des.encrypt returns null, and that value is passed on as the data parameter.
        String data = Des.encrypt(jsonStr);
        LogUtil.e("data: " + data);
        request.add(DATA, data);
        add(what, request, callback);
    }

    /**
     * 提交的数据不加密
     */
    public void postPlain(int what, String jsonStr, HttpCallback<String> callback) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setConnectTimeout(20000);
        LogUtil.e("JsonStr: " + jsonStr);
        request.add(DATA, jsonStr);
        add(what, request, callback);
    }


    public void cancelBySign(Object what) {
        requestQueue.cancelBySign(what);
    }


    public void cancelAll() {
        requestQueue.cancelAll();
    }


    public void stopAll() {
        // Halts the queue. getInstance keeps returning this same instance, and the queue is
        // created only in the constructor.
        requestQueue.stop();
    }
}
