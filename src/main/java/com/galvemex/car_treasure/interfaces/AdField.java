package com.galvemex.car_treasure.interfaces;

/**
 * Description:广告字段
 */
public interface AdField {
    String ID = "_id";
    String T_ID = "t_id";//投放id
    String TITLE = "title";//广告标题
    String DESCRIBE = "describe";//广告描述
    String PROVINCE = "province";//广告省份
    String TYPE = "type";//广告类型
    String CLICK_NO = "click_no";//广告点击次数
    String APP_NAME = "app_name";//广告app信息
    String URL = "url";//广告URL
    String PIC_URL = "pic_url";//广告图片url
    String PATH = "path";//下载路径名称
}
