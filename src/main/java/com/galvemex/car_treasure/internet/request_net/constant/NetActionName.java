/*
 * Server action names. CallServer.setUrl puts one of them into the {0} placeholder of
 * NetConstant.BASE_URL, so each value becomes part of the request path exactly as written.
 */
package com.galvemex.car_treasure.internet.request_net.constant;

/**
 * Only the values reach the server, so a value's spelling is what counts even where it differs
 * from its constant's name, as with GETADVERTISING, GETRASIDUALFLOW and USERLOG.
 */
public class NetActionName {
    /**
     * For example, setUrl(GETHTML) replaces {0} with GetHtml, giving a path that ends in
     * GetHtml.aspx.
     */
    public static final String GETHTML = "GetHtml";

    /**
     * 获取广告
     */
    public static final String GETADVERTISING = "GetAdervtising";

    /**
     * These names carry no request format. The caller decides between CallServer.post, which
     * encrypts the payload, and postPlain, which does not.
     */
    public static final String ADDMESSAGE = "AddMessage";

    public static final String ADDMESSAGENOTDEC = "AddMessageNotDec";

    /**
     * 读取当前位置
     */
    public static final String READCURRENTLOCATION = "ReadCurrentLocation";

    /**
     * 绑定用户接口
     */
    public static final String BINDUSER = "BindUser";

    /**
     * 接车绑定
     */
    public static final String BINDJXSINFO = "BindJxsInfo";

    /**
     * 解除绑定用户接口
     */
    public static final String UNBINDUSER = "UnBindUser";

    /**
     * 获取接车信息
     */
    public static final String GETJXSINFO = "GetJxsInfo";

    /**
     * 修改当前用户信息
     */
    public static final String UPDATEUSERINFO = "UpdateUserInfo";

    /**
     * 修改Tbox信息
     */
    public static final String UPDATETBOXINFO = "UpdateTboxInfo";

    /**
     * 获取服务供应商
     */
    public static final String GETTBOXSP = "GetTboxSp";

    /**
     * 获取socketIP和端口
     */
    public static final String GETTBOXSOCKETSERVER = "GetTboxSocketServer";

    /**
     * 获取流量,剩余天数
     */
    public static final String GETRASIDUALFLOW = "GetResidualFlow";

    /**
     * 获取统一支付码
     */
    public static final String ADDNEWORDERPAY = "AddNewOrderPay";

    /**
     * 获取报警ID列表
     */
    public static final String GETALERTID = "GetAlertID";

    /**
     * 上传图片
     */
    public static final String UPLOADJPG = "UploadJpg";

    /**
     * 新的流量包的微信支付
     */
    public static final String ADDNEWORDERPAYWX = "AddNewOrderPayWx";

    /**
     * 功能统计
     */
    public static final String ADDFUNCTIONALSTATISTICS = "AddFunctionalStatistics";

    /**
     * 行为记录
     */
    public static final String USERLOG="UserLog1";
}
