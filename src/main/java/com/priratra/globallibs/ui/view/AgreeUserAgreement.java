/*
 * A compound view that inflates the agreement layout and keeps one agreed flag, shown through the
 * icon's selected state. Tapping the icon flips the flag. The static forwardToggle lets outside
 * code flip it through the private toggle. The ToggleCallback built around this view is handed to
 * UiUtils.setAgreementText for the agreement text.
 */
package com.priratra.globallibs.ui.view;

import app.core.DrawableRes;
import app.core.LayoutRes;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.globallibs.ui.UiUtils;

import app.callback.ToggleCallback;

public class AgreeUserAgreement extends LinearLayout {
    private ImageView agreeIcon;
    private boolean agreed = false;

    public AgreeUserAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.agree_user_agreement, this, true);
        TextView agreementText = findViewById(DrawableRes.agreement_text);
        // getContext() is cast to Activity, so placing this view in a non-Activity context throws
        // ClassCastException here.
        UiUtils.setAgreementText((Activity) getContext(), agreementText, new ToggleCallback(this));

        agreeIcon = findViewById(DrawableRes.agree_icon);
        agreeIcon.setOnClickListener(this::onIconClick);
    }

    /**
     * The value argument is ignored; each call only inverts the current flag.
     */
    private void toggleAgree(Object value){
        setAgree(!agreed);
    }

    private void onIconClick(View v){
        setAgree(!agreed);
    }

    public boolean isAgree() {
        return agreed;
    }

    /**
     * The icon state and the flag are set together here, so every toggle path keeps the checkmark
     * and isAgree() in step. It relies on initView having found agreeIcon, which the constructor
     * guarantees.
     */
    public void setAgree(boolean agree){
        agreeIcon.setSelected(agree);
        agreed = agree;
    }

    public static void forwardToggle(AgreeUserAgreement v, Object params) {
        v.toggleAgree(params);
    }
}
