/*
 * Builds JSON request bodies from method arguments and posts them to the server. A single
 * instance, created on the first getInstance call and holding the application context, passes each
 * body, together with the what code and callback, to CallServer.getRequestInstance().post. The
 * target URL comes from NetConstant.getRequestUrl for a fixed action name. Results come back only
 * through the callback, and the methods return nothing. Most bodies are a single JSON object; the
 * two journey methods wrap theirs in a one-element array.
 */
package com.galvemex.car_treasure.manager;

import android.content.Context;

import com.galvemex.car_treasure.common.NetConstant;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.nohttp.CallServer;
import com.galvemex.library.nohttp.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDataManager {
    /**
     * Shared singleton, set once by getInstance and never cleared.
     */
    private static CommonDataManager instance;
    private Context context;

    private CommonDataManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized so two threads calling at once cannot each build an instance. Only the first
     * call's context is used; later calls ignore their argument.
     */
    public static synchronized CommonDataManager getInstance(Context context) {
        if(instance == null) {
            // Storing the application context instead of the caller's keeps an Activity from being
            // held by this long-lived object.
            instance = new CommonDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public void userLog(int what, String mobile, String password, final HttpCallback<String> callBack) {
        String actionName = "UserLog";
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            // On Android's org.json, put with a null value removes the key, so a null argument
            // leaves that field out of the body. Any exception here is swallowed, and the post
            // still goes out.
            obj.put("password", password);
        } catch (Exception e) {
        }
        // The what value and callBack are passed on unchanged; the reply is delivered only through
        // callBack.
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    public void userRegister(int what, String mobile, String password, String checkcode, String truename, String username, final HttpCallback<String> callBack) {
        String actionName = "UserSign";
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("password", password);
            obj.put("checkcode", checkcode);
            obj.put("truename", truename);
            obj.put("username", username);
            // brandname is a fixed literal, not a parameter, so every registration sends the same
            // value.
            obj.put("brandname", "华晨鑫源");
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    public void sendCheckCode(int what, String mobile, final HttpCallback<String> callBack) {
        String actionName = "SendCheckCode";
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            // appname is likewise a fixed literal rather than an argument.
            obj.put("appname", "Ego");
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    public void userChangePasswordCheckCode(int what, String mobile, String checkcode, String newPassword, final HttpCallback<String> callBack) {
        String actionName = "UserChangePasswordCheckCode";
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("checkcode", checkcode);
            // The JSON key is lower-case newpassword even though the parameter is newPassword.
            obj.put("newpassword", newPassword);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    public void bindUser(int what, String mobile, String vin, String tboxid, final HttpCallback<String> callBack) {
        String actionName = "BindUser";
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("vin", vin);
            // Only these three keys are sent; the cph and appname that the BindUser class carries
            // have no place in this body.
            obj.put("tboxid", tboxid);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    public void getCurrentState(int what, String tboxid, final HttpCallback<String> callBack) {
        String actionName = "GetCurrentState";
        JSONObject obj = new JSONObject();
        try {
            obj.put("tboxid", tboxid);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    public void sendCommand(int what, String tboxid, String command, final HttpCallback<String> callBack) {
        String actionName = "SendCommand";
        JSONObject obj = new JSONObject();
        try {
            obj.put("tboxid", tboxid);
            obj.put("command", command);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    public void readCurrentLoaction(int what, String tboxid, final HttpCallback<String> callBack) {
        String actionName = "ReadCurrentLocation";
        JSONObject obj = new JSONObject();
        try {
            obj.put("tboxid", tboxid);
        } catch (Exception e) {
        }
        // The body is logged under the tag test with LogUtil.e before the request is posted.
        LogUtil.e("test",obj.toString());
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                obj.toString(), callBack);
    }

    /**
     * Unlike the single-object bodies above, this one is a one-element array, e.g.
     * [{"tboxid":"1","t1":"s","t2":"e"}], with startTime in t1 and endTime in t2.
     */
    public void readJourneyLoaction(int what, String tboxid, String startTime, String endTime, final HttpCallback<String> callBack) {
        String actionName = "ReadJourneyLocation";
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("tboxid", tboxid);
            obj.put("t1", startTime);
            obj.put("t2", endTime);
            jsonArray.put(obj);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                jsonArray.toString(), callBack);
    }

    /**
     * Builds exactly the same array body as readJourneyLoaction; only the action name
     * ReadJourneyLocationList differs.
     */
    public void readJourneyLoactionList(int what, String tboxid, String startTime, String endTime, final HttpCallback<String> callBack) {
        String actionName = "ReadJourneyLocationList";
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("tboxid", tboxid);
            obj.put("t1", startTime);
            obj.put("t2", endTime);
            jsonArray.put(obj);
        } catch (Exception e) {
        }
        CallServer.getRequestInstance().post(context, NetConstant.getRequestUrl(actionName), what,
                jsonArray.toString(), callBack);
    }
}
