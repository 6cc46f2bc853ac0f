/*
 * Created per new order by SubscriptionManager; after the order is saved through RecordSyncManager
 * it posts the order to ReportService with event code 20001. A save error is ignored, so nothing
 * is posted then.
 */
package com.priratra.globallibs.business;

import model.OrderRecord;

import events.ReportService;

import app.callback.DownloadCallback;

class OrderSavedCallback implements DownloadCallback<Boolean> {
    final SubscriptionManager manager;
    final OrderRecord orderRecord;

    OrderSavedCallback(SubscriptionManager manager, OrderRecord orderRecord) {
        this.manager = manager;
        this.orderRecord = orderRecord;
    }

    @Override
    public void onSuccess(Boolean res) {
        // 订单保存后上报
        ReportService.getInstance().post(20001, orderRecord);
    }

    @Override
    public void onError(Object err) {
        // 忽略
    }

}
