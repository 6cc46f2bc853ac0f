/*
 * Counts down the send-code button of an EmailLoginFragment, disabling it and showing the seconds
 * left on each tick, then restoring the send-code label and enabling it at the end. Its counter is
 * separate from millisUntilFinished: it starts at 180 and drops before display, so the first tick
 * shows 179s.
 */
package com.priratra.globallibs.ui.fragment;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import strings.StringRes;

class EmailCountdownTimer extends CountDownTimer {
    final EmailLoginFragment fragment;
    int remainingSeconds = 180;

    EmailCountdownTimer(EmailLoginFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.binding.sendCodeButton.setText(fragment.getString(StringRes.sendCode));
        fragment.binding.sendCodeButton.setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        fragment.binding.sendCodeButton.setEnabled(false);
        remainingSeconds--;
        fragment.binding.sendCodeButton.setText(remainingSeconds + "s");
    }
}
