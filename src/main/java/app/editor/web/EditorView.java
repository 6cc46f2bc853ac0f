/*
 * A web-based document editor view. It loads a document URL, exposes an EditorJsBridge to the
 * page, and turns the page's JSON messages into lifecycle events for an EditorEventListener.
 * Saving starts from the page: a save message goes either to the listener or to exportFile, and
 * both paths end in finishSave. finishSave answers any pending callback and may close the editor.
 * Closing always runs finishEditor on the main thread, which notifies the listener before
 * destroyEditor drops the activity, listener and session. Keyboard changes reported by the
 * UserActivityMonitor are relayed as page script calls.
 */
package app.editor.web;

import app.core.AppHelper;

import app.callback.Callback;

import app.editor2.DocEditorUtils;
import app.editor2.EditorEventListener;
import app.editor2.UserActivityMonitor;

import app.media.MediaTypeResolver;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.business.AppActionManager;
import com.priratra.globallibs.business.FileSaver;

import res.StringIds;

import stats.XmlEntryHandler;

import app.files.StringUtils;

import app.dialogs.CustomerServiceDialogFragment;
import app.dialogs.WebPageDialog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorView extends app.editor2.EditorView implements
    UserActivityMonitor.ActivityMonitorListener {
  EditorJsBridge jsBridge;
  boolean vip = false;
  AppCompatActivity activity;
  String currentUrl;
  EditorDialogController dialogs;
  /**
   * Set by the page's docChanged bridge call or by a last-open URL, and cleared after a successful
   * blob save. While true, setEditorListener forces a download first.
   */
  boolean docChanged = false;
  int docType;
  /**
   * Reset on every openDocument and set only when the page sends "docloaded". It decides whether a
   * back press is handled natively or by the page.
   */
  boolean docLoaded = false;
  EditorWebViewSetup fileChooser;
  String fileName;
  int fileSize;
  String filePath;
  UserActivityMonitor keyboardWatcher;
  EditorEventListener listener;
  /**
   * Callback waiting for the URL of the next completed save. finishSave answers it once and clears
   * it; openDocument and destroyEditor also clear it.
   */
  Callback pendingCallback = null;
  /**
   * True from the start of saveFile until finishSave runs. An error callback releases the dialog
   * but does not reset it.
   */
  public boolean saving = false;

  public EditorView(Context context) {
    super(context);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    jsBridge = new EditorJsBridge(this);
    dialogs = new EditorDialogController(this);
    fileChooser = new EditorWebViewSetup(this);
    // Runs after the bridge, dialog controller and chrome client are created, so settings are
    // applied to a fully wired view.
    configureWebView();
  }

  public static void handleActionCode(EditorView editor, Integer code) {
    editor.onActionResult(code);
  }

  public static void handleSaveResult(EditorView editor, String content) {
    editor.onPopupResult(content);
  }

  /**
   * Expects a JSON object with a required "action" and optional "url" and "type". A parse failure
   * or missing action is only logged, and nothing is dispatched. For example, {"action":"quit"}
   * has no url, so the editor closes directly.
   */
  void handleMessage(String msg) {
    AppHelper.logDebug(msg);
    JSONObject jo = null;
    String action = null;
    String url = null;
    String type = null;
    try {
      jo = new JSONObject(msg);
      action = jo.getString("action");
      url = jo.has("url") ? jo.getString("url") : null;
      if (jo.has("type")) {
        type = jo.getString("type");
      }
    } catch (JSONException e) {
      AppHelper.logException(e);
    }
    AppHelper.logDebug("action = " + action);
    if (jo != null && action != null) {
      dispatchAction(url, action, type);
    }
  }

  private void dispatchAction(String url, String action, String type) {
    // The map carries the message URL under "saveurl" for the save dialog. For "err" messages that
    // same field holds a JSON error payload rather than a URL.
    HashMap<String, String> data = new HashMap<>();
    data.put("saveurl", url);
    data.put("filename", this.fileName);
    data.put("action", action);
    if (action.equals("init")) {
      if (this.listener != null) {
        this.listener.onReady();
      }
    } else if (action.equals("docloaded")) {
      AppHelper.logDebug("DocEditorView docloaded ---------------------------------");
      XmlEntryHandler.logDocLoaded();
      docLoaded = true;
    } else if (action.equals("menuclick")) {
      handleMenuClick(type);
    } else if (action.equals("err")) {
      handleError(data);
    } else if (action.equals("save")) {
      // saveAndExit passes exit as false, so a page-initiated save leaves the editor open unless a
      // later step closes it.
      AppHelper.runOnUiThread(this.activity, () -> saveAndExit(url));
    } else if (action.equals("quit")) {
      this.dialogs.release();
      // Without an http URL there is nothing to save, so the editor closes at once. Otherwise the
      // user is offered the save dialog with the data map.
      if (!StringUtils.isHttpUrl(url)) {
        requestClose();
      } else {
        this.dialogs.showSaveDialog(data);
      }
    }
  }

  /**
   * Parses the error payload carried in the URL field. optInt gives 0 when "errorCode" is missing,
   * which matches neither branch. Code -82 opens the customer service dialog, whose
   * EditorActionCallback routes the user's choice to onActionResult. Code -102 reloads the page
   * with reload type 3.
   */
  private void handleError(HashMap<String, String> msg) {
    JSONObject msgObj;
    String errstr = msg.get("saveurl");
    try {
      msgObj = new JSONObject(errstr);
    } catch (JSONException e) {
      AppHelper.logException(e);
      msgObj = null;
    }
    if (msgObj != null) {
      int errCode = msgObj.optInt("errorCode");
      AppHelper.logDebug("errstr:", errstr);
      if (errCode == -82) {
        CustomerServiceDialogFragment dialog = new CustomerServiceDialogFragment();
        dialog.listener = new EditorActionCallback(this);
        dialog.showIfNotShowing(this.activity);
      } else if (errCode == -102) {
        AppHelper.runOnUiThread(this.activity, () -> reloadAfterError(3));
      }
    }
  }

  private void finishEditor() {
    if (this.listener != null) {
      this.listener.onClosed();
    }
    // The listener is told first, because destroyEditor nulls the listener reference.
    destroyEditor();
  }

  // A null result means no popup was open, so the back press goes to the editor.
  private void onPopupResult(String content) {
    if (content != null) {
      return;
    }
    handleBackPressed();
  }

  private void onActionResult(Integer code) {
    // Codes come from the customer service dialog: 2 reports an error to the listener, 1 closes
    // the editor, and any other code does nothing.
    if (code == 2) {
      if (this.listener != null) {
        this.listener.onError();
      }
    } else if (code == 1) {
      requestClose();
    }
  }

  private void saveAndExit(String saveUrl) {
    saveFile(saveUrl, false);
  }

  void saveFile(String saveUrl, boolean exit) {
    // A null URL is ignored entirely. Otherwise the saving flag is raised and the save is
    // announced before either path runs.
    if (saveUrl != null) {
      this.saving = true;
      AppActionManager.getInstance().notifyDocSaved(this.fileName, saveUrl);
      AppHelper.logDebug("saveFile, isquit=" + exit);
      // When the base class's initialized flag is set, the listener performs the save and reports
      // back through the anonymous callback. Otherwise the URL is downloaded straight to filePath
      // by exportFile.
      if (this.initialized) {
        if (!(this.listener == null)) {
          this.listener.onSaved(saveUrl, exit, new Callback() {
            @Override
            public void onSuccess(Object value) {
              EditorView.this.dialogs.release();
              EditorView.this.finishSave(exit, saveUrl);
            }

            @Override
            public void onError(Object error) {
              EditorView.this.dialogs.release();
            }
          });
        }
      } else {
        exportFile(saveUrl, this.filePath, exit, StringIds.saveSuccess);
      }
    }
  }

  private void handleMenuClick(String data) {
    if (data.equals("help")) {
      // The help page index is the document type plus one. For example, docType 1 opens help page
      // 2.
      WebPageDialog.getInstance().showHelpAsync(this.activity, getDocType() + 1);
    } else if (this.listener != null) {
      this.listener.onEvent(data, null);
    }
  }

  /**
   * Clears the saving flag, answers the pending callback with the saved URL, then closes only when
   * exit was requested.
   */
  private void finishSave(boolean exit, String saveUrl) {
    this.saving = false;
    Callback callback = this.pendingCallback;
    if (callback != null) {
      callback.onResult(saveUrl);
      this.pendingCallback = null;
    }
    if (exit) {
      requestClose();
    }
  }

  /**
   * Before the page reports "docloaded" the view closes itself and returns true. Afterwards the
   * page is asked to close, and false is returned so the page drives the rest.
   */
  public boolean handleBackPressed() {
    if (!this.docLoaded) {
      requestClose();
      return true;
    }
    this.jsBridge.closeEditor();
    return false;
  }

  void reloadAfterError(int type) {
    reload();
    XmlEntryHandler.logReload(type);
  }

  /**
   * Both outcomes release the loading dialog. Only success reaches finishSave, so on failure the
   * pending callback stays waiting and saving stays true.
   */
  void exportFile(String saveUrl, String dstPath, boolean quit, int messageId) {
    FileSaver.getInstance().downloadAndSave(this.activity, saveUrl, dstPath, messageId, new Callback<Object>() {
      @Override
      public void onSuccess(Object dstPath) {
        EditorView.this.dialogs.release();
        EditorView.this.finishSave(quit, saveUrl);
      }

      @Override
      public void onError(Object error) {
        EditorView.this.dialogs.release();
      }
    });
  }

  @Override
  public void onKeyboardVisibilityChanged(boolean show) {
    // Hiding hides the page input and restores the editor layout. Showing raises the editor by the
    // measured keyboard height, but only once a watcher exists, that is after setActivity.
    if (!show) {
      this.jsBridge.hideInput();
      this.jsBridge.resumeEditor();
      return;
    }
    if (this.keyboardWatcher != null) {
      this.jsBridge.raiseEditor(this.keyboardWatcher.keyboardHeight);
    }
  }

  @Override
  public void onIdle() {
    AppHelper.logDebug("onUserLeave");
    this.dialogs.showErrorDialog(1);
  }

  @Override
  public void release() {
    // Asks the page to close any open popup. SaveCallback routes the answer to onPopupResult,
    // which falls back to the normal back handling when no popup was open.
    requestContent(new SaveCallback(this));
  }

  @Override
  public void openDocument(String fullUrl, String fileName, String filePath, int fileSize) {
    this.fileName = fileName;
    this.filePath = filePath;
    this.fileSize = fileSize;
    this.docType = MediaTypeResolver.getMediaTypeForPath(fileName);
    // The web client must be installed after currentUrl is set, because its asset loader uses that
    // URL's host, and before loadUrl so the first requests are intercepted.
    this.currentUrl = DocEditorUtils.stripLastOpenPrefix(fullUrl);
    // A URL marked as a last-open key counts as changed, so setEditorListener will request a fresh
    // download.
    this.docChanged = DocEditorUtils.isLastOpenKey(fullUrl);
    this.fileChooser.setupWebViewClient();
    loadUrl(this.currentUrl);
    this.docLoaded = false;
    this.pendingCallback = null;
    DocEditorUtils.saveSession(this.currentUrl, this.fileName, this.filePath, this.fileSize);
    DocEditorUtils.recordLatestSession(this.currentUrl, this.docType);
    XmlEntryHandler.logOpen();
  }

  @Override
  public boolean isSaveable() {
    return this.saving;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    this.fileChooser.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void setEditorListener(Callback cb) {
    // If the document is changed or no local copy exists, the callback waits in pendingCallback
    // while the page is asked to start download 0. Otherwise it is answered immediately with null.
    if (this.docChanged || !hasLocalFile()) {
      this.pendingCallback = cb;
      this.jsBridge.startDownload(0);
      return;
    }
    this.pendingCallback = null;
    cb.onResult(null);
  }

  public int getDocType() {
    return this.docType;
  }

  @Override
  public String getStatusColor() {
    if (this.docType == 1) {
      return "#40865C";
    }
    if (this.docType == 2) {
      return "#AA5252";
    }
    return "#446995";
  }

  void requestClose() {
    AppHelper.logDebug("closeEditor");
    // Always deferred to the main thread, since callers include bridge-driven paths that run off
    // it.
    AppHelper.runOnMain(new Runnable() {
      @Override
      public final void run() {
        EditorView.this.finishEditor();
      }
    });
  }

  /**
   * Stops the keyboard check and clears every reference set by openDocument, setActivity and
   * setListener before destroying the WebView. The view cannot be reused afterwards.
   */
  void destroyEditor() {
    DocEditorUtils.clearSession();
    if (this.keyboardWatcher != null) {
      this.keyboardWatcher.stopActiveCheck();
    }
    this.pendingCallback = null;
    this.keyboardWatcher = null;
    this.activity = null;
    this.listener = null;
    this.currentUrl = null;
    this.fileChooser.clearCallback();
    destroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (this.keyboardWatcher != null) {
      this.keyboardWatcher.startActiveCheck();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (this.keyboardWatcher != null) {
      this.keyboardWatcher.stopActiveCheck();
    }
  }

  void configureWebView() {
    setKeepScreenOn(true);
    WebSettings settings = getSettings();
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setTextZoom(100);
    // Debug builds bypass the cache and allow remote inspection; release builds use default
    // caching and turn inspection off. setWebContentsDebuggingEnabled applies to every WebView in
    // the process.
    if (AppHelper.isDebugBuild()) {
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      WebView.setWebContentsDebuggingEnabled(true);
      return;
    }
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    WebView.setWebContentsDebuggingEnabled(false);
  }

  public void requestContent(Callback<String> cb) {
    this.jsBridge.requestClosePopup(cb);
  }

  @Override
  public void setActivity(AppCompatActivity activity) {
    this.activity = activity;
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    // Adjust-pan input mode keeps the WebView size fixed when the keyboard opens, and the page is
    // moved with raiseEditor instead. This view is passed in as the monitor's listener.
    this.keyboardWatcher = new UserActivityMonitor(this.activity, 180, this);
  }

  @Override
  public void setListener(EditorEventListener listener) {
    this.listener = listener;
  }

  @Override
  public void setVIP(boolean vip) {
    this.vip = vip;
  }

  /**
   * A null path counts as no local file, as does a path whose file does not exist.
   */
  boolean hasLocalFile() {
    if (this.filePath == null) {
      return false;
    }
    return new File(this.filePath).exists();
  }
}
