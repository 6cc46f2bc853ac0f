/*
 * Builds the account screen. onCreateView inflates the layout, wires its buttons to handlers and
 * then calls refreshAll. refreshAll sets the name text, avatar, VIP section, ICP record and
 * edition-specific rows from LoginManager, AccountManager, AppHelper and AdsHelper. refreshAll
 * runs again through onRefreshEvent whenever BaseFragment delivers event 103, so the screen is
 * redrawn without being rebuilt. The VIP buttons go through VipPurchaseFlow, and a true result
 * opens the VIP center. The activity field comes from onAttach, which runs before onCreateView, so
 * it is set when refreshAll first uses it.
 */
package app.documents;

import app.editor.DrawableIds;
import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.analytics.Analytics;

import app.core.AppHelper;
import app.core.DrawableRes;
import app.core.RemoteConfig;

import app.dialogs.RateStarsDialogFragment;
import app.dialogs.WebPageDialog;

import app.jalvinex.ActivityNavigator;
import app.jalvinex.VipPurchaseFlow;

import app.files.StringUtils;

import com.bumptech.glide.Glide;
import com.galdevik.exceler.LauncherActivity;
import com.priratra.enlibs.AdsHelper;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.UiUtils;
import com.priratra.globallibs.ui.activities.ComplaintActivity;
import com.priratra.globallibs.ui.activities.CustomerServiceActivity;
import com.priratra.globallibs.ui.activities.DeleteAccountActivity;
import com.priratra.globallibs.ui.activities.RevokePrivacyPolicyActivity;

import model.UserInfo;
import events.Event;
import app.strings.StringIds;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileFragment extends BaseFragment {
    private View rootView;
    private Activity activity;
    /**
     * Looked up once in onCreateView and written by updateLoginState on each refresh.
     */
    private TextView nameText;

    /**
     * Target of the RemoteConfig.loadImage callback in updateVipSection. setAvatar exposes the
     * same call publicly.
     */
    private static void setImage(ImageView view, Drawable image) {
        view.setImageDrawable(image);
    }

    /**
     * Static bridges that forward a purchase result to the private handlers.
     */
    public static void handleVipPurchased(ProfileFragment fragment, Boolean vip) {
        fragment.onVipPurchased(vip);
    }

    public static void handleVipTitlePurchased(ProfileFragment fragment, Boolean res) {
        fragment.onVipTitlePurchased(res);
    }

    public static void setAvatar(ImageView view, Drawable image) {
        setImage(view, image);
    }

    /**
     * The global build hides the ICP row; the domestic build lets UiUtils fill it.
     */
    public void updateIcpRecord() {
        TextView icpView = rootView.findViewById(ViewIds.icpText);
        if (AppHelper.isGlobalApp()) {
            icpView.setVisibility(View.GONE);
        } else {
            UiUtils.setIcpRecord(activity, icpView);
        }
    }

    /**
     * Each branch sets every edition-specific row explicitly, so repeated calls never leave a
     * stale row visible. In the global build the ad privacy row and button appear only while
     * AdsHelper reports that the privacy options are required.
     */
    public void updateMenuVisibility() {
        if (AppHelper.isGlobalApp()) {
            // 国际版
            if (AdsHelper.isPrivacyOptionsRequired()) {
                rootView.findViewById(ViewIds.adPrivacyRow).setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds.adPrivacyButton).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(ViewIds.adPrivacyRow).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.adPrivacyButton).setVisibility(View.GONE);
            }

            rootView.findViewById(ViewIds.revokePrivacyItem).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.revokePrivacyLine).setVisibility(View.GONE);

            // The complaint item is visible in both builds; only the rows around it differ.
            rootView.findViewById(ViewIds.complaintItem).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.domesticOnlyItem).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.globalOnlyItem).setVisibility(View.VISIBLE);
        } else {
            // 国内版
            rootView.findViewById(ViewIds.adPrivacyRow).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.adPrivacyButton).setVisibility(View.GONE);

            rootView.findViewById(ViewIds.revokePrivacyItem).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.revokePrivacyLine).setVisibility(View.VISIBLE);

            rootView.findViewById(ViewIds.complaintItem).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.domesticOnlyItem).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.globalOnlyItem).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the user's avatar URL with Glide only when AccountManager.isUnpaid() is true and the
     * URL is non-empty. In every other case it sets the defaultAvatar drawable. The activity is
     * cast to AppCompatActivity for Glide.with, so a host of another type throws
     * ClassCastException.
     */
    public void loadAvatar() {
        boolean isLogin = AccountManager.getInstance().isUnpaid();
        ImageView avatarView = rootView.findViewById(ViewIds.avatarImage);
        if (isLogin) {
            // getUser is dereferenced without a null check, so it must return a user whenever
            // isUnpaid is true.
            UserInfo user = LoginManager.getInstance().getUser();
            if (!StringUtils.isEmpty(user.avatarUrl)) {
                Glide.with((AppCompatActivity) activity).load(user.avatarUrl).into(avatarView);
            } else {
                avatarView.setImageDrawable(getResources().getDrawable(DrawableIds.defaultAvatar));
            }
        } else {
            avatarView.setImageDrawable(getResources().getDrawable(DrawableIds.defaultAvatar));
        }
    }

    /**
     * Uses the same isUnpaid flag as loadAvatar. When it is true, the name comes from the user,
     * the login area stops taking clicks, and the logout and delete-account buttons appear. When
     * it is false, the reverse holds and the name shows the login prompt.
     */
    public void updateLoginState() {
        boolean isLogin = AccountManager.getInstance().isUnpaid();
        if (isLogin) {
            UserInfo user = LoginManager.getInstance().getUser();
            nameText.setText(user.getDisplayName());
            rootView.findViewById(ViewIds.loginArea).setClickable(false);
            rootView.findViewById(ViewIds.logoutButton).setClickable(true);
            rootView.findViewById(ViewIds.logoutButton).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.deleteAccountButton).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(ViewIds.loginArea).setClickable(true);
            rootView.findViewById(ViewIds.logoutButton).setClickable(false);
            rootView.findViewById(ViewIds.logoutButton).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.deleteAccountButton).setVisibility(View.GONE);
            nameText.setText(StringIds.loginPrompt);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentProfile, container, false);
        nameText = rootView.findViewById(ViewIds.userNameText);
        rootView.findViewById(DrawableRes.rateButton).setOnClickListener(this::onRateClick);
        rootView.findViewById(ViewIds.vipButton).setOnClickListener(this::onVipIconClick);

        rootView.findViewById(ViewIds.vipTitleButton).setOnClickListener(this::onVipTitleClick);

        rootView.findViewById(ViewIds.privacyItem).setOnClickListener(this::onPrivacyClick);
        rootView.findViewById(ViewIds.agreementItem).setOnClickListener(this::onAgreementClick);
        rootView.findViewById(ViewIds.customerServiceItem).setOnClickListener(this::onCustomerServiceClick);
        // onSignOutClick is static and only calls LoginManager.logout. It does not redraw the
        // screen itself.
        rootView.findViewById(ViewIds.logoutButton).setOnClickListener(ProfileFragment::onSignOutClick);
        rootView.findViewById(ViewIds.deleteAccountButton).setOnClickListener(this::onDeleteAccountClick);
        rootView.findViewById(ViewIds.loginArea).setOnClickListener(this::onLoginClick);

        rootView.findViewById(ViewIds.revokePrivacyItem).setOnClickListener(this::onRevokePolicyClick);
        rootView.findViewById(ViewIds.complaintItem).setOnClickListener(this::onComplaintClick);
        rootView.findViewById(ViewIds.adPrivacyButton).setOnClickListener(this::onAdPrivacyClick);

        // Registered before the first refreshAll. An event with code 103, delivered through
        // BaseFragment's listener mechanism, reruns refreshAll via onRefreshEvent.
        registerListener(103, this::onRefreshEvent);

        // refreshAll needs rootView and nameText, so it runs only after both are assigned above.
        refreshAll();
        return rootView;
    }

    private void onRateClick(View v) {
        new RateStarsDialogFragment().showIfNotShowing(activity);
    }

    /**
     * Has the same effect as onVipPurchased: a true purchase result opens the VIP center, and
     * false does nothing.
     */
    private void onVipTitlePurchased(Boolean res) {
        if (res) {
            ActivityNavigator.getInstance().openVipCenter(activity);
        }
    }

    private void onLoginClick(View v) {
        ActivityNavigator.getInstance().openLoginScreen(activity);
    }

    private static void onSignOutClick(View v) {
        LoginManager.getInstance().logout();
    }

    private void onDeleteAccountClick(View v) {
        DeleteAccountActivity.start(activity, null);
    }

    private void onRevokePolicyClick(View v) {
        RevokePrivacyPolicyActivity.start(activity, LauncherActivity.class);
    }

    private void onComplaintClick(View v) {
        ComplaintActivity.start(activity);
    }

    private void onAdPrivacyClick(View v) {
        AdsHelper.showPrivacyOptionsForm(activity);
    }

    private void onRefreshEvent(Event event) {
        refreshAll();
    }

    /**
     * updateLoginState, loadAvatar and updateVipSection read account state. updateIcpRecord and
     * updateMenuVisibility depend on the build, UiUtils and AdsHelper. Each step looks its views
     * up in rootView, so this must not run before onCreateView has inflated it.
     */
    void refreshAll() {
        updateLoginState();
        loadAvatar();
        updateVipSection();
        updateIcpRecord();
        updateMenuVisibility();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the handlers and for the Glide cast in loadAvatar. A context that is not an
        // Activity throws ClassCastException.
        activity = (Activity) context;
    }

    private void onVipIconClick(View v) {
        // The VIP icon and the VIP title button log the same event name. They route to different
        // result handlers that have the same effect.
        Analytics.logEvent("点击个人VIP图标");
        VipPurchaseFlow.getInstance().startPurchase(activity, value -> onVipPurchased((Boolean) value));
    }

    private void onVipPurchased(Boolean vip) {
        if (!vip) {
            return;
        }
        ActivityNavigator.getInstance().openVipCenter(activity);
    }

    private void onVipTitleClick(View v) {
        Analytics.logEvent("点击个人VIP图标");
        VipPurchaseFlow.getInstance().startPurchase(activity, value -> onVipTitlePurchased((Boolean) value));
    }

    private void onPrivacyClick(View v) {
        WebPageDialog.getInstance().showPrivacy(activity);
    }

    private void onAgreementClick(View v) {
        WebPageDialog.getInstance().showAgreement(activity);
    }

    private void onCustomerServiceClick(View v) {
        CustomerServiceActivity.start(activity);
    }

    /**
     * Starts by hiding every VIP view and resetting the button text, then shows only what the
     * current state needs, so no view from an earlier refresh stays visible. Not VIP in the global
     * build shows only vipTitleButton. Not VIP in the domestic build shows vipButton. VIP in the
     * global build shows the icon and the divider. VIP in the domestic build also shows the expiry
     * text, and unless the VIP is lifetime, it shows vipButton with the upgrade text and hides the
     * divider again.
     */
    public void updateVipSection() {
        boolean isVip = LoginManager.getInstance().isVip();
        boolean isLifetime = LoginManager.getInstance().isLifetimeVip();

        TextView tvVipName = rootView.findViewById(ViewIds.vipNameText);
        LinearLayout vipButton = rootView.findViewById(ViewIds.vipButton);
        ImageView vipTitleImage = rootView.findViewById(ViewIds.vipTitleImage);
        ImageView vipIcon = rootView.findViewById(ViewIds.vipIconImage);
        LinearLayout vipTitleButton = rootView.findViewById(ViewIds.vipTitleButton);

        View vipDivider = rootView.findViewById(ViewIds.vipDivider);
        TextView vipButtonText = rootView.findViewById(ViewIds.vipButtonText);
        vipButtonText.setText(StringIds.vipTextDefault);

        vipButton.setVisibility(View.GONE);
        vipTitleButton.setVisibility(View.GONE);
        tvVipName.setVisibility(View.GONE);
        vipIcon.setVisibility(View.GONE);
        vipDivider.setVisibility(View.GONE);

        // The remote title image is requested on every refresh regardless of VIP state. setImage
        // applies it to vipTitleImage when the loader calls back, even while that button is
        // hidden.
        RemoteConfig.loadImage("vip_title", drawable -> setImage(vipTitleImage, (Drawable) drawable));
        if (!isVip) {
            if (AppHelper.isGlobalApp()) {
                vipTitleButton.setVisibility(View.VISIBLE);
            } else {
                vipButton.setVisibility(View.VISIBLE);
            }
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            vipDivider.setVisibility(View.VISIBLE);
            if (!AppHelper.isGlobalApp()) {
                // getUser must be non-null for a VIP here. The expiry string is shown as it is in
                // vipNameText.
                String expireDate = LoginManager.getInstance()
                        .getUser().getVipExpiry();
                tvVipName.setVisibility(View.VISIBLE);
                tvVipName.setText(expireDate);
                if (!isLifetime) {
                    vipButton.setVisibility(View.VISIBLE);
                    vipDivider.setVisibility(View.GONE);
                    vipButtonText.setText(StringIds.vipTextUpgrade);
                }
            }
        }
    }
}
