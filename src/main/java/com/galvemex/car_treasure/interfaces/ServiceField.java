/*
 * String constants naming the columns of a service-note record: identifiers, phone, date, content,
 * a self flag and an image URL.
 */
package com.galvemex.car_treasure.interfaces;

/**
 * Description:客户服务的备注字段列
 */
public interface ServiceField {
    String ID = "_id";
    String TBOX_ID = "tbox_id";
    String JXS_ID = "jxs_id";
    String PHONE = "phone";
    String DATE = "date";
    String CONTENT = "content";
    String IS_SELF = "is_self";
    String IMAGE_URL = "image_url";
}
