/*
 * Holds one purchase and serialises it to JSON. buildOrderList turns a list of purchases into a
 * JSON array, and toString reuses the same JSON form.
 */
package model;

import app.core.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One store purchase, as billing reports it and as /user/GooglePrePay receives it in the
 * "orderlist" JSON array. JSON keys are the field names: "orderId", "productId", "purchaseToken",
 * "purchaseTime" (epoch milliseconds).
 */
public class OrderRecord {
    public String orderId;
    public String productId;
    public String purchaseToken;
    public long purchaseTime;

    public OrderRecord(String orderId, String productId, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public static JSONArray buildOrderList(List<OrderRecord> orders) {
        JSONArray list = new JSONArray();
        // Output keeps the list's order; an empty list gives an empty array.
        for (OrderRecord order : orders) {
            list.put(order.toJson());
        }
        return list;
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("purchaseToken", purchaseToken);
            // A null string field is left out of the object, since org.json removes a key put with
            // null.
            json.put("purchaseTime", purchaseTime);
        } catch (JSONException e) {
            // On failure the exception is logged and the keys already put are returned.
            AppHelper.logException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
