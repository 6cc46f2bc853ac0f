/*
 * Bottom-docked VIP purchase screen offering a yearly and a monthly product, with prices observed
 * from SubscriptionManager. Tapping a product registers an error listener for product info and
 * asks VipPurchaseFlow.checkUnlock to proceed. dispatchPurchase, given true, registers a
 * purchase-success listener, sets the order code and starts the store purchase. On that success
 * the screen either goes back or shows a confirm prompt handled by PromptCallback, and finish
 * always calls resumeFunc after closing.
 */
package com.galdevik.exceler;

import app.core.AppHelper;
import app.jalvinex.VipConstants;
import app.jalvinex.VipPurchaseFlow;
import app.editor.LayoutIds;
import app.editor.ViewIds;
import app.editor.VipCenterCallback;
import app.files.AppUtils;

import config.SkuStatus;

import events.Event;
import events.EventListener;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import java.util.Arrays;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.business.PurchaseStatusChecker;
import com.priratra.globallibs.business.SubscriptionManager;

import app.dialogs.ConfirmDialog;
import app.dialogs.ToastUtils;

import res.StringIds;

public class VipCenterActivity extends BaseActivity {

    /**
     * 监听商品信息是否获取失败
     */
    final EventListener skuErrorListener = new EventListener() {
        @Override
        public void onEvent(Event evt) {
            SkuStatus state = (SkuStatus) evt.getPayload();
            // Only the SKUS_ERR status acts: it opens the store app, shows a failure toast and
            // unregisters the listener, so the reaction happens once per registration.
            if (state == SkuStatus.SKUS_ERR) {
                AppUtils.launchVendingApp();
                ToastUtils.showFailure();
                removeListener(20003, skuErrorListener);
            }
        }
    };

    /**
     * 监听Google Play的支付成功
     */
    final EventListener buySuccessListener = new EventListener() {
        @Override
        public void onEvent(Event evt) {
            AppHelper.logDebug("Sys_Event.SYS_GOOGLE_BUY_SUCCESS...");
            // The listener removes itself first, so one purchase success is handled once; without
            // a ready user nothing else happens.
            removeListener(20001, buySuccessListener);
            if (!LoginManager.getInstance().isUserReady()) {
                return;
            }
            // An unpaid account just leaves the screen; otherwise the confirm prompt from
            // showPrompt appears.
            if (AccountManager.getInstance().isUnpaid()) {
                onBackPressed();
            } else {
                showPrompt();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.vipCenterLayout);
        setupDialogWindow();
        findViewById(ViewIds.yearVipButton).setOnClickListener(v -> startPurchase("year_vip_2"));
        findViewById(ViewIds.monthVipButton).setOnClickListener(v -> startPurchase("month_vip_2"));

        findViewById(ViewIds.closeButton).setOnClickListener(v -> {
            onBackPressed();
        });

        TextView titleText = findViewById(ViewIds.vipTitleText);
        // Wraps the layout's title text in parentheses each time the screen is created.
        titleText.setText("(" + titleText.getText() + ")");

        LiveData<String> yearPrice = SubscriptionManager.getInstance().observeStatus("year_vip_2");
        LiveData<String> monthPrice = SubscriptionManager.getInstance().observeStatus("month_vip_2");
        // A null LiveData is skipped, and the default text stays.
        if (yearPrice != null) {
            // The yearly price fills the formatted price text, while the monthly price goes into
            // the monthly button label.
            yearPrice.observe(this, this::setPriceText);
        }
        if (monthPrice != null) {
            monthPrice.observe(this, this::setButtonText);
        }
    }

    /**
     * 执行支付流程
     */
    void startPurchase(String productId) {
        // Removing before adding keeps a single registration even after repeated taps.
        removeListener(20003, skuErrorListener);
        addListener(20003, skuErrorListener);
        VipPurchaseFlow.getInstance().checkUnlock(this, new VipCenterCallback(this, productId));
    }

    /**
     * 显示提供协助的对话框
     */
    void showPrompt() {
        ConfirmDialog.showDefault(this, new PromptCallback(this));
    }

    private void purchase(String productId, Boolean param) {
        // Continues only for true; false returns without listening or purchasing.
        if (!param) return;
        // Steps run in this order: register the success listener, set the product code, then start
        // the purchase. productId must appear in VipConstants.vipProductIds, because its index
        // selects the matching vipCodes entry and an index of -1 would make that lookup throw
        // before the purchase starts.
        removeListener(20001, buySuccessListener);
        addListener(20001, buySuccessListener);
        // The product's code is what the payment report (ServerApi.onPayComplete) checks.
        PurchaseStatusChecker.getInstance().orderId = String.valueOf(VipConstants.vipCodes[Arrays.asList(VipConstants.vipProductIds).indexOf(productId)]);
        SubscriptionManager.getInstance().startPurchase(this, productId, null);
    }

    private void setPriceText(String price) {
        TextView priceText = findViewById(ViewIds.priceText);
        // Fills the format resource with "3" as the first argument and the yearly price as the
        // second, then parses the result as HTML.
        priceText.setText(Html.fromHtml(String.format(getResources().getString(StringIds.vip_price_format), "3", price)));
    }

    private void setButtonText(String price) {
        Button monthButton = findViewById(ViewIds.monthVipButton);
        // The label is the button text resource, a hyphen, then the monthly price.
        monthButton.setText(getResources().getString(StringIds.vip_button_text) + " - " + price);
    }

    /**
     * Docks the window to the bottom at full width and content height; a tap outside does not
     * close it.
     */
    void setupDialogWindow() {
        // 设置底部弹出效果
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every call to finish, from the close button or elsewhere,
        // also resumes the VIP flow.
        VipPurchaseFlow.getInstance().resumeFunc();
    }

    public static void dispatchPurchase(VipCenterActivity target, String productId, Boolean param) {
        target.purchase(productId, param);
    }
}
