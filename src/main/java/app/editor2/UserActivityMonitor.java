/*
 * Watches an activity's content view for keyboard changes and, when asked, for a stretch without
 * user activity, reporting both to one listener. Keyboard detection compares the root view height
 * with the visible window frame on every global layout. The idle check polls on a Timer thread
 * every 5 seconds, fires onIdle once and then stops itself. lastActivityTime is refreshed only by
 * recordActivity and startActiveCheck.
 */
package app.editor2;

import app.core.AppHelper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Timer;
import java.util.TimerTask;

public class UserActivityMonitor {
	// 监控键盘显示状态和用户长时间无操作，并通知监听器。
	
	Activity activity;
	ActivityMonitorListener listener;
	
	int idleTimeoutSeconds = 20;	// 多久（秒）没有用户操作就通知监听器
	
	Timer idleTimer;
	
	private long lastActivityTime;
	
	public boolean keyboardVisible;
	/**
	 * Updated in pixels on every layout, including small gaps that do not count as a keyboard;
	 * readers see the last measured value.
	 */
	public float keyboardHeight = 0;

	public UserActivityMonitor(Activity activity, ActivityMonitorListener listener) {
		this.activity = activity;
		this.listener = listener;

		watchKeyboard();
	}
	
	public UserActivityMonitor(Activity activity, int idleTimeoutSeconds, ActivityMonitorListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.idleTimeoutSeconds = idleTimeoutSeconds;
		
		watchKeyboard();
	}

	private void watchKeyboard() {
		// 监测键盘显示状态
		final View content = activity.findViewById(android.R.id.content);

		// This runs on every global layout of the content view, so keyboardHeight is refreshed
		// even when visibility does not change.
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private final Rect visibleFrame = new Rect();
			// 记录上一次是否显示键盘，若当前与上次状态不同则触发相应函数
			private boolean wasVisible;

			@Override
			public void onGlobalLayout() {
				int screenHeight = content.getRootView().getHeight();

				content.getWindowVisibleDisplayFrame(visibleFrame);

				// Example: a root height of 2000 and a visible bottom of 1200 give 800, which is
				// above 300 (15%), so the keyboard counts as shown. A bottom of 1900 gives 100 and
				// counts as hidden.
				keyboardHeight = (screenHeight - visibleFrame.bottom);

				// 若不可视区域高度大于屏幕当前高度的15%，则键盘显示
				boolean visible = keyboardHeight > screenHeight * 0.15;
				keyboardVisible = visible;
				// The listener is notified only on a change. wasVisible starts false, so a first
				// layout without a keyboard sends nothing.
				if (visible == wasVisible)
					return;

				wasVisible = visible;
				listener.onKeyboardVisibilityChanged(visible);
			}
		});
	}

	public void startActiveCheck() {
		AppHelper.logDebug("startActiveCheck");
		// Cancelling any running timer first keeps at most one timer. Recording activity now
		// restarts the idle span from this call.
		stopActiveCheck();
		recordActivity();

		idleTimer = new Timer();
		
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// This runs on the Timer's background thread, so onIdle is called off the UI
				// thread. With 100 seconds, it fires on the first 5-second tick at which more than
				// 100 s have passed, so up to 5 s late.
				long elapsed = System.currentTimeMillis() - lastActivityTime;
				if (elapsed > (idleTimeoutSeconds * 1000L)) {
					listener.onIdle();
					// Stopping right after onIdle makes it fire at most once per startActiveCheck.
					stopActiveCheck();
				}
			}
		};
		
		idleTimer.schedule(task, 5000, 5000);
	}
	
	public void stopActiveCheck() {
		if (idleTimer == null) {
			return;
		}
		
		AppHelper.logDebug("stopActiveCheck");
		// idleTimer is set to null in finally even if cancel or purge throws, so the next start
		// creates a fresh timer.
		try {
			idleTimer.cancel();
			idleTimer.purge();
		}catch (Exception e) {
			AppHelper.logException(e);
		} finally {
			idleTimer = null;
		}
	}
	
	public void recordActivity() {
		// This is wall-clock milliseconds, the same clock the idle task reads.
		lastActivityTime = System.currentTimeMillis();
	}
	
	public static interface ActivityMonitorListener {
		void onKeyboardVisibilityChanged(boolean visible);
		void onIdle();
	}
	
}
