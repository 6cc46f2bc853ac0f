/*
 * Manages platform sign-in and in-app billing for VIP purchases. init stores the auth helper and
 * the billing manager; when SKUs are given, it waits for login in subscription mode or for init
 * otherwise, and then refresh runs. refresh sets up billing with the SKU lists, observes the VIP
 * token and new orders for the life of the process, and uploads existing purchase and order
 * records to RecordSyncManager. Each new order is logged and submitted on its own, and a saved
 * order is reported through OrderSavedCallback.
 */
package com.priratra.globallibs.business;

import app.callback.DownloadCallback;

import android.app.Activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.core.AppHelper;

import app.core.AppInfo;

import files.ArrayUtils;

import com.priratra.globallibs.base.PaymentManager;

import com.priratra.globallibs.base.PlatformAuth;

import model.OrderRecord;

import model.ResultCodes;

import events.ReportService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager {
    private static SubscriptionManager instance;

    /**
     * Null until init, so any method that calls billing must run after init.
     */
    private PaymentManager billing;
    private PlatformAuth signInHelper;
    /**
     * Cleared by init and replaced by each value from the price LiveData observed in refresh.
     */
    private String vipToken;
    // 是否是订阅模式
    private boolean subscriptionMode = false;
    private String[] subscriptionSkus;
    private String[] inAppSkus;
    /**
     * No method here assigns it, so refresh passes null to filterArray and getPrices.
     */
    private String[] excludedIds = null;
    private DownloadCallback callback;
    private final PayMonitorObserver payMonitor = new PayMonitorObserver();

    /**
     * Static bridges used by InitCallback and OwnerCallback; both ignore obj and refresh with the
     * stored SKU arrays.
     */
    public static void onSubscribed(SubscriptionManager manager, Object obj) {
        manager.refreshSubscription(obj);
    }

    public static void onPurchased(SubscriptionManager manager, Object obj) {
        manager.refreshPurchase(obj);
    }

    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    private void refreshPurchase(Object obj) {
        refresh(subscriptionSkus, inAppSkus);
    }

    private void refreshSubscription(Object obj) {
        refresh(subscriptionSkus, inAppSkus);
    }

    /**
     * Runs for every token value emitted, updating the user's device record and posting event 103
     * each time.
     */
    private void applyVipToken(String vipToken) {
        AppHelper.logDebug("google vip return:" + vipToken);
        this.vipToken = vipToken;
        // 更新用户信息
        LoginManager.getInstance().updateUserDevice();
        ReportService.getInstance().post(103);
    }

    private void handleNewOrder(OrderRecord orderRecord) {
        // 记录一下新订单
        AppHelper.logDebug("new orders:" + orderRecord.toString());
        // 上报服务器保存记录
        RecordSyncManager.getInstance().submitOne(orderRecord, new OrderSavedCallback(
                this, orderRecord));
    }


    /**
     * On success the caller gets {"googleid": openId, "user": {"name", "email"}}. Every failure,
     * including a JSON error, is reported as ResultCodes.loginFailed, and the platform error code
     * is dropped.
     */
    public void signInWithGoogle(AppCompatActivity activity, DownloadCallback<JSONObject> callback) {
        this.callback = callback;
        signInHelper.startLogin(activity, AppHelper.getGoogleLoginId(), new PlatformAuth.PlatformAuthCallback() {
            @Override
            public void onError(int errorCode) {
                callback.onError(ResultCodes.loginFailed);
            }

            @Override
            public void onSuccess(String openId, String nickName, String email) {
                try {
                    JSONObject res = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("name", nickName);
                    user.put("email", email);
                    res.put("googleid", openId);
                    res.put("user", user);
                    callback.onSuccess(res);
                } catch (JSONException e) {
                    AppHelper.logException(e);
                    callback.onError(ResultCodes.loginFailed);
                }
            }
        });
    }

    public void startPurchase(Activity activity, String googleId, String packageId) {
        // Leaving the purchase screen polls the user's VIP status (added once per screen).
        ((LifecycleOwner) activity).getLifecycle().addObserver(payMonitor);
        billing.purchase(activity, googleId, packageId);
    }

    public String getVipToken() {
        return vipToken;
    }

    public void queryPurchases(DownloadCallback<List<OrderRecord>> callback) {
        billing.queryProducts(new DownloadCallback<List<OrderRecord>>() {
            @Override
            public void onSuccess(List<OrderRecord> obj) {
                callback.onSuccess(obj);
            }

            @Override
            public void onError(Object err) {
                // The billing error is replaced by null, so callers cannot tell failure causes
                // apart.
                callback.onError(null);
            }
        });
    }

    /**
     * Returns the billing price LiveData for the given id.
     */
    public LiveData<String> observeStatus(String vip) {
        return billing.getPrice(vip);
    }

    /**
     * 查询谷歌订单
     */
    public void queryOrders(DownloadCallback<List<OrderRecord>> callback) {
        billing.restorePurchases(new DownloadCallback<List<OrderRecord>>() {
            @Override
            public void onSuccess(List<OrderRecord> obj) {
                callback.onSuccess(obj);
            }

            @Override
            public void onError(Object err) {
                callback.onError(null);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before init are ignored.
        if (signInHelper == null) {
            return;
        }
        signInHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 初始化sku
     */
    public void init(PlatformAuth helper, PaymentManager billing, boolean isSubscription,
                     String[] subs, String[] stringProducts) {
        this.signInHelper = helper;
        this.billing = billing;
        this.subscriptionMode = isSubscription;
        vipToken = null;
        // With both arrays null, the helper and billing are still stored, but the previous SKU
        // arrays are kept and no refresh is scheduled.
        if (subs == null && stringProducts == null) {
            return;
        }
        subscriptionSkus = subs;
        inAppSkus = stringProducts;
        // Subscription mode waits for login before refreshing; otherwise only init completion is
        // awaited.
        if (isSubscription) {
            LoginManager.getInstance().waitForLogin(new OwnerCallback(this));
        } else {
            LoginManager.getInstance().waitForInit(new InitCallback(this));
        }
    }

    /**
     * Observers are added with observeForever and never removed here, so they live for the whole
     * process and each extra refresh adds another set.
     */
    void refresh(String[] subsSkus, String[] inAppSkus) {
        String[] excluded = ArrayUtils.filterArray(subsSkus, excludedIds);

        billing.init(AppInfo.application, subsSkus, inAppSkus, excluded);

        LiveData<String> info = billing.getPrices(excludedIds);
        // 观察token
        if (info != null) {
            info.observeForever(this::applyVipToken);
        }
        // 观察新订单
        observeOrder().observeForever(this::handleNewOrder);
        // 上报订单记录
        uploadAllOrders();
        uploadOrders();
    }

    public LiveData<OrderRecord> observeOrder() {
        return billing.getPurchaseResult();
    }

    /**
     * 上传订单到服务器
     */
    void uploadOrders() {
        // Skipped when no subscription SKUs were given, while uploadAllOrders still runs.
        if (subscriptionSkus == null) {
            return;
        }
        queryPurchases(new DownloadCallback<List<OrderRecord>>() {
            @Override
            public void onSuccess(List<OrderRecord> records) {
                // Both the outcome of the batch submit and a query failure are ignored.
                RecordSyncManager.getInstance().submitBatch(records, new DownloadCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean res) {

                    }

                    @Override
                    public void onError(Object err) {

                    }
                });
            }

            @Override
            public void onError(Object err) {

            }
        });
    }

    void uploadAllOrders() {
        queryOrders(new DownloadCallback<List<OrderRecord>>() {
            @Override
            public void onSuccess(List<OrderRecord> records) {
                RecordSyncManager.getInstance().submitBatch(records, new DownloadCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean res) {

                    }

                    @Override
                    public void onError(Object err) {

                    }
                });
            }

            @Override
            public void onError(Object err) {
            }
        });
    }
}
