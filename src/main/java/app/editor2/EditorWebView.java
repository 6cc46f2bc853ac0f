/*
 * A WebView that drives an editor page through JavaScript run on the UI thread and reacts to the
 * keyboard and to user inactivity. setActivity must come first: it stores the activity used for
 * every script call and creates a UserActivityMonitor with a 100-second idle limit that reports
 * back here. A shown keyboard raises the editor by its height; a hidden one blurs the input and
 * resumes the editor. Pausing starts the idle check and resuming stops it. When the user is idle,
 * a reload prompt stops loading and offers to clear onbeforeunload and reload.
 */
package app.editor2;

import app.analytics.Analytics;
import app.callback.CallbackDefaults;
import app.callback.ResultCallback;
import app.core.AppHelper;
import app.dialogs.TipDialog;
import app.media.MediaTypeResolver;
import app.res.Strings;

import com.priratra.globallibs.ui.UiUtils;

import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class EditorWebView extends WebView implements UserActivityMonitor.ActivityMonitorListener {

    private AppCompatActivity activity;

    private UserActivityMonitor activityMonitor;

    /**
     * setVIP checks this flag: while it is false, the VIP value is only stored.
     */
    private boolean loaded;

    private int docType;
    
    private boolean vip;

    private JSONObject menu;
    private boolean saveAs;

    /**
     * Kept so that a new prompt can dismiss the previous one.
     */
    TipDialog reloadPrompt;

    protected EditorWebView(Context context) {
        super(context);
    }

    public static String statusColorForPath(String path){
        return DocEditorUtils.colorForStatus(MediaTypeResolver.getMediaTypeForPath(path));
    }

  // 在 UI 线程中执行 JS 代码
  private void execJavascript(final String code) {
    // The script is skipped when UiUtils reports the activity gone; otherwise it is posted to that
    // activity's UI thread.
    if(UiUtils.isActivityGone(activity)){
      return;
    }
     AppHelper.logDebug("execJavascript:" + code);
     activity.runOnUiThread(() -> EditorWebView.this.evaluateScript(code));
  }

  // 调用 resumeEditor 之前，使 input 失去焦点。
  private void blurEditorInput() {
    execJavascript("editorWin.document.getElementById(\"area_id\").blur()");
  }
  
  private void raiseEditor(float height) {
    // %s uses Float.toString, so the number does not depend on locale. Example: 800 becomes
    // editorWin['Velritec_raiseEditor'](800.0).
    String code = String.format("editorWin['Velritec_raiseEditor'](%s)", height);

    execJavascript(code);
  }

  private void resumeEditor() {
    execJavascript("editorWin['Velritec_resumeEditor']()");
  }

  private void updateVip() {
    execJavascript("js_updateVIP(" + (this.vip ? 1 : 0) + ")");
  }

  private void evaluateScript(String code) {
    evaluateJavascript(code, null);
  }

  public void setVIP(boolean vip) {
    this.vip = vip;
    // Before the page is loaded, the value is only kept. Once loaded is true, it reaches the page
    // through updateVip as 1 or 0.
    if(!this.loaded){
      return;
    }
    updateVip();
  }

  private void stopPageLoading(){
    stopLoading();
  }

  private void closeEditor(){
    AppHelper.logDebug("closeEditor");
  }

  private void showReloadPrompt(final int reason) {

    Analytics.track("编辑器刷新提示", String.valueOf(reason), false);

    // Loading is stopped on the UI thread while the dialog is being prepared here.
    AppHelper.runOnUiThread(activity, () -> {
      stopPageLoading();
    });

    // Any earlier prompt is dismissed first, so only one is tracked; showIfNotShowing then
    // displays the new one.
    if(reloadPrompt != null){
      reloadPrompt.dismissSelf();
    }

    reloadPrompt = new TipDialog(2);
    reloadPrompt.title = UiUtils.getStringRes(Strings.tipTitle);
    reloadPrompt.content = UiUtils.getStringRes(Strings.tipContent);
    reloadPrompt.confirmText = UiUtils.getStringRes(Strings.tipConfirm);
    reloadPrompt.cancelText = UiUtils.getStringRes(Strings.tipCancel);
    reloadPrompt.listener = new ResultCallback() {
        @Override
        public void onConfirm() {
            AppHelper.runOnUiThread(activity, () -> {
               clearUnloadHandler();
            });
        }

        // This clears the page's onbeforeunload handler before reloading, so the reload is not met
        // by a leave-page prompt. The reload is posted 100 ms after that script load is issued.
        private void clearUnloadHandler(){
            String script="javascript:window.onbeforeunload=null;";

            loadUrl(script);

            postDelayed(() -> {
                reloadEditor();
            }, 100);
        }
        

        private void reloadEditor() {
            reload();
        }

        @Override
        public void onResult(Object result) {
            CallbackDefaults.onResult(this, result);
        }

        @Override
        public void onCancel() {
            // Cancelling calls closeEditor and does not reload, so the stopped page stays as it
            // is.
            closeEditor();
        }
      };

    reloadPrompt.showIfNotShowing(activity);
  }

  @Override
  public void onKeyboardVisibilityChanged(boolean visible) {
    // When the keyboard is hidden, the input is blurred and the editor resumed. When it is shown,
    // the editor is raised by the monitor's last measured keyboard height in pixels.
    if (!visible) {
        blurEditorInput();
        resumeEditor();
        return;
    }
    raiseEditor(activityMonitor.keyboardHeight);
  }

  @Override
  public void onIdle() {
    AppHelper.logDebug("onUserLeave");
    // Reason 1 is what gets sent to analytics with the prompt event.
    showReloadPrompt(1);
  }

  public void setListener(EditorListener listener){

  }

  public void setSaveListener(EditorSaveListener listener){

  }

  public void setMenu(JSONObject menu) {
    this.menu = menu;
  }
  
  public void setSaveAs(boolean saveAs) {
    this.saveAs = saveAs;
  }
  
  public void setActivity(AppCompatActivity activity) {
    this.activity = activity;
    // Each call creates a new monitor, and each monitor adds its own layout listener to the
    // activity's content view. 100 is the idle limit in seconds.
    activityMonitor = new UserActivityMonitor(activity, 100, this);
  }

  public int getDocType() {
    return docType;
  }


  @Override
  public void onPause() {
    super.onPause();
    // The idle check runs only while paused: onPause starts it and onResume stops it. Both do
    // nothing before setActivity.
    if (activityMonitor != null)
      activityMonitor.startActiveCheck();
  }

  @Override
  public void onResume() {
    super.onResume();

    if(activityMonitor != null)
      activityMonitor.stopActiveCheck();
  }

  public interface EditorSaveListener{
    
  }
  public interface EditorListener {}
}
