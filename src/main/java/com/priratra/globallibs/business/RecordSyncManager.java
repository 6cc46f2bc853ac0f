/*
 * Sends purchase order records to the server through ServerApi.googlePrePay. Once they are
 * accepted, it refreshes the logged-in user before reporting success, so paid state is current.
 * submitOne wraps one record into a one-item batch. A null record or an empty batch succeeds at
 * once with null instead of TRUE, so null means nothing was sent.
 */
package com.priratra.globallibs.business;

import model.OrderRecord;

import app.callback.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

public class RecordSyncManager {
    private static RecordSyncManager instance;

    int pendingCount = 0;

    public static RecordSyncManager getInstance() {
        if (instance == null) {
            instance = new RecordSyncManager();
        }
        return instance;
    }

    public void submitOne(OrderRecord record, DownloadCallback<Boolean> callback) {
        if (record == null) {
            callback.onSuccess(null);
            return;
        }
        List<OrderRecord> batch = new ArrayList<>();
        batch.add(record);
        submitBatch(batch, callback);
    }

    public void submitBatch(List<OrderRecord> records, DownloadCallback<Boolean> callback) {
        if (records.isEmpty()) {
            callback.onSuccess(null);
            return;
        }
        ServerApi.getInstance().googlePrePay(records,
                new DownloadCallback() {
                    @Override
                    public void onError(Object error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Success is reported only after the refresh also succeeds. A refresh
                        // error is forwarded even though the server has already accepted the
                        // records.
                        LoginManager.getInstance().refreshUser(new DownloadCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                callback.onSuccess(Boolean.TRUE);
                            }

                            @Override
                            public void onError(Object error) {
                                callback.onError(error);
                            }
                        });
                    }
                });
    }
}
