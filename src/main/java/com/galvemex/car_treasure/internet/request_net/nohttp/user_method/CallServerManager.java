package com.galvemex.car_treasure.internet.request_net.nohttp.user_method;

import com.galvemex.car_treasure.internet.request_net.nohttp.base_layer.CallServer;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;

/**
 * Request Manager
 */
/*
 * 接口访问层
 */
public class CallServerManager {

    /**
     * PostServer
     */
    public static void PostServer(int what, String requstParam, String actionName, HttpCallback<String> httpCallback){
        // The URL is set on the shared instance before posting, so keep this order or the post may
        // not use this call's URL.
        CallServer callServer = CallServer.getInstance();
        callServer.setUrl(actionName);
        callServer.post(what, requstParam, httpCallback);
    }

    /**
     * PostServerPlain
     */
    public static void PostServerPlain(int what, String requstParam, String actionName, HttpCallback<String> httpCallback){
        // This runs the same steps as PostServer, except that the request goes through postPlain
        // instead of post.
        CallServer callServer = CallServer.getInstance();
        callServer.setUrl(actionName);
        callServer.postPlain(what, requstParam, httpCallback);
    }
}
