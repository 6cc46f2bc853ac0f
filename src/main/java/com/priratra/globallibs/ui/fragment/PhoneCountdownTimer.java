/*
 * Counts down the send-code button of a PhoneLoginFragment on CountDownTimer ticks. Each tick
 * swaps in the disabled background, disables the button and shows the seconds left. Finishing
 * restores the normal background, the label and the enabled state. The seconds counter starts at
 * 180 and drops before display, so the first tick shows 179s.
 */
package com.priratra.globallibs.ui.fragment;

import app.core.DimenRes;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import strings.StringRes;

class PhoneCountdownTimer extends CountDownTimer {
    final PhoneLoginFragment fragment;
    int remainingSeconds = 180;

    PhoneCountdownTimer(PhoneLoginFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        // Skips the update once the fragment is no longer added, since requireContext would then
        // throw IllegalStateException.
        if (!fragment.isAdded()) return;

        fragment.binding.sendCodeButton.setBackground(ContextCompat.getDrawable(fragment.requireContext(), DimenRes.sendCodeBackground));
        fragment.binding.sendCodeButton.setEnabled(true);
        fragment.binding.sendCodeButton.setText(fragment.getString(StringRes.sendCode));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        // Same guard as onFinish, because ticks can still arrive after the fragment leaves its
        // host.
        if (!fragment.isAdded()) return;

        fragment.binding.sendCodeButton.setBackground(ContextCompat.getDrawable(fragment.requireContext(), DimenRes.sendCodeBackgroundDisabled));
        fragment.binding.sendCodeButton.setEnabled(false);
        remainingSeconds--;
        fragment.binding.sendCodeButton.setText(remainingSeconds + "s");
    }
}
