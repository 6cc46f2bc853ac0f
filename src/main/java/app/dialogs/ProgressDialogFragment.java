/*
 * Shows a simulated percentage computed from elapsed time, not from real work. onStart records a
 * start time and begins a 500 ms polling chain of updateProgress, which writes "message: N%" into
 * the text view. Once elapsed time reaches timeoutMs, mode 0 shows the close button, and any other
 * mode dismisses the dialog and shows TipDialog with that mode. A ReportService listener for event
 * 23003 restarts the timer.
 */
package app.dialogs;

import events.Event;
import events.EventListener;
import events.ReportService;

import app.callback.ResultCallback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.core.AppHelper;
import app.core.DrawableRes;
import app.core.LayoutRes;
import app.core.StringRes;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.UiUtils;

public class ProgressDialogFragment extends BaseDialogFragment {

    private View root;
    private TextView percentText;
    private ImageButton closeButton;
    /**
     * Time the estimate would take to go from 0 to 100%; with 5600 ms, 2800 ms elapsed gives 50%.
     */
    public int durationMs = 5600;
    public int timeoutMs = 40000;
    /**
     * onCreate overwrites this with a random value.
     */
    public int maxPercent = 93;
    public int messageType = 0;
    private long startTime = 0L;
    /**
     * 0 shows the close button at completion; any other value is passed to TipDialog.
     */
    public int mode = 0;

    private void onCloseClick(View v) {
        // The dialog is dismissed before onCancel reaches the callback.
        this.dismissSelf();
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    private void scheduleUpdate() {
        this.updateProgress();
    }

    public static void reportCancel() {
        ReportService.getInstance().post(23003);
    }

    /**
     * Percent restarts at 1. Each call also starts another polling chain alongside any chain
     * already running.
     */
    private void restartProgress() {
        this.startTime = System.currentTimeMillis();
        this.updateProgress();
    }

    private void onProgressComplete() {
        if (this.mode == 0) {
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.dismissSelf();
            TipDialog.showOrUpdate(getHostActivity(), mode);
        }
    }

    // Simulated progress from elapsed time, capped at maxPercent; re-polls every 500 ms until the timeout
    void updateProgress(){
        // A dialog that is not showing also ends the polling chain here.
        if (!this.isDialogShowing()) {
            return;
        }
        
        long now = System.currentTimeMillis();
        long diff = now - this.startTime;
        // Example: 1400 ms elapsed with a 5600 ms duration gives 25.
        int percent = (int) (100.0f * ((float) diff / this.durationMs));
        
        if (percent > this.maxPercent) {
            percent = this.maxPercent;
        }
        
        // At zero elapsed time the text still reads 1%.
        if (percent < 1) {
            percent =1;
        }
        
        final String tip = UiUtils.getStringRes(this.messageType) + ": " + percent + "%";

        AppHelper.logDebug(tip);

        try {
            if (this.percentText != null) {
                this.percentText.setText(tip);
            }
            
            // The tick that reaches the timeout also stops rescheduling, so completion runs once
            // per polling chain.
            if (diff >= this.timeoutMs) {
                this.onProgressComplete();
            }
        } catch (Exception e) {
            AppHelper.logException(e);
        }

        // Rescheduling continues until elapsed time reaches timeoutMs, which is 40 s by default.
        if (diff < this.timeoutMs) {
            AppHelper.runOnMainDelayed(500, () -> {
                this.scheduleUpdate();
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, StringRes.dialogStyle);
        this.setCancelable(false);
        // Math.random is in [0, 1), so after truncation the cap is 90 to 98.
        this.maxPercent = (int) (90.0 + Math.random() * 9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(LayoutRes.dialogProgress, null);


        percentText = root.findViewById(DrawableRes.progressText);
        closeButton = root.findViewById(DrawableRes.progressClose);

        // Shown until the first update replaces it.
        percentText.setText(UiUtils.getStringRes(this.messageType ) + ": 1%");

        closeButton.setOnClickListener(this::onCloseClick);

        // Posting event 23003, as reportCancel does, restarts the timer. A listener is registered
        // on every onCreateView and removed when its view is destroyed.
        EventListener restartListener = new EventListener() {
            @Override
            public void onEvent(Event event) {
                restartProgress();
            }
        };
        ReportService.getInstance().addListener(23003, restartListener);
        pendingListeners.put(23003, restartListener);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start, including a return from the background, resets the timer and begins a new
        // chain.
        this.restartProgress();
    }

    @Override
    public void dismissSelf() {
        super.dismissSelf();
    }

    @Override
    public void showIfNotShowing(Activity activity) {
        // Skips the show when the dialog is already up.
        if (this.isDialogShowing()) {
            return;
        }
        super.showIfNotShowing(activity);
    }

    @Override
    public void showWithCallback(Activity activity, ResultCallback callback) {
        if (this.isDialogShowing()) {
            return;
        }
        super.showWithCallback(activity, callback);
    }
}
