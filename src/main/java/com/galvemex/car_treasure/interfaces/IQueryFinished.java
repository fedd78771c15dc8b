/*
 * Callback whose one method receives the list of ServiceMsgEntity results once a load finishes.
 */
package com.galvemex.car_treasure.interfaces;

import com.galvemex.car_treasure.model.ServiceMsgEntity;

import java.util.List;

/**
 * Description:数据库异步查询完成之后的回调接口
 */

public interface IQueryFinished {
    void onLoadFinish(List<ServiceMsgEntity> entityList);
}
