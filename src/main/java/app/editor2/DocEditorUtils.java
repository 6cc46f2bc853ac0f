/*
 * Static helpers for the document editor. They keep the current and recent editor sessions in
 * PrefsStore, pick the editor view and its status color, and map files and intents to URIs.
 * recordLatestSession appends to a JSON array capped at 100 entries. getRecentSessions reads that
 * array back newest first, filtered by AdConfig.recentSessionMaxAgeSeconds. saveSession writes the
 * single current session on the main thread, and getSavedSession returns it with the path prefixed
 * by "last_open:".
 */
package app.editor2;

import config.AdConfig;
import app.core.AppHelper;
import app.core.AppInfo;
import app.core.PrefsStore;
import app.files.StringUtils;
import app.media.CompressOptions;
import app.media.FileUtils;
import app.media.ImageCompressor;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocEditorUtils {
  public static boolean isLastOpenKey(String str) {
    return str.startsWith("last_open:");
  }

  public static String lastOpenKey(String key) {
      return "last_open:" + key;
  }

  public static String stripLastOpenPrefix(String str) {
    // 10 is the length of "last_open:", so "last_open:/a.docx" becomes "/a.docx"; strings without
    // the prefix are returned unchanged.
    return isLastOpenKey(str) ? str.substring(10) : str;
  }

  public static void recordLatestSession(String editorUrl, int docType) {
    // Any URL containing the built-in PDF viewer page is skipped and never added to the list.
    if(editorUrl.contains("http://viewer.example/assets/office_editor/pdf/web/viewer.html")){
      // 不记录 PDF 查看器页面
      return;
    }
    JSONObject session = new JSONObject();
    try {
      session.put("editorurl", editorUrl);
      session.put("doctype", docType);
      // ctime is stored in seconds, matching the second-based age check in getRecentSessions.
      session.put("ctime", System.currentTimeMillis() / 1000);
    } catch (JSONException e) {
      AppHelper.logException(e);
      return;
    }
        
    JSONArray sessions = loadLatestSessions();
    // The oldest entry is dropped first, so the stored array never exceeds 100 entries. For
    // example, with 100 stored, index 0 is removed and the new session becomes index 99.
    if (sessions.length() >= 100) {
      sessions.remove(0);
    }
        sessions.put(session);
    String sessionsStr = sessions.toString();
    AppHelper.logDebug(sessionsStr);
    PrefsStore.putString("DocEditorView_LATEST_SESSIONS", sessionsStr);
  }
    
    public static void saveSession(final String sessionPath, final String fileName, final String savePath, final int fileSize) {
    // The writes are posted to the main thread, so a getSavedSession made right after this call
    // may still see the previous values.
    AppHelper.runOnMain(() -> {
      saveSessionNow(sessionPath, fileName, savePath, fileSize);
    });
  }
  private static void saveSessionNow(String sessionPath, String fileName, String savePath, int fileSize) {
      int maxAge = AdConfig.recentSessionMaxAgeSeconds;
      // Only the path is stored with the maxAge argument; the other three keys are plain puts.
      // getSavedSession treats an empty path as no session.
      PrefsStore.putStringExpire("DocEditorView_SESSION", sessionPath, maxAge);
      PrefsStore.putString("DocEditorView_FILENAME_SESSION", fileName);
      PrefsStore.putString("DocEditorView_SAVEPATH_SESSION", savePath);
      PrefsStore.putString("DocEditorView_FILESIZE_SESSION", "" + fileSize);
  }

  public static void clearSession() {
      AppHelper.logDebug("clearSession");
      // Only the path key is removed, which alone makes getSavedSession return null while the
      // name, save path and size keys remain.
      PrefsStore.remove("DocEditorView_SESSION");
  }
    
  public static String[] getSavedSession() {
        String lastOpenPath = PrefsStore.getString("DocEditorView_SESSION");
        if (StringUtils.isEmpty(lastOpenPath))
            return null;

        String fileName = PrefsStore.getString("DocEditorView_FILENAME_SESSION");
        if (StringUtils.isEmpty(fileName)) {
            return null;
        }

        String savePath = PrefsStore.getString("DocEditorView_SAVEPATH_SESSION");
        String fileSizeStr = PrefsStore.getString("DocEditorView_FILESIZE_SESSION");

    // The array holds, in order, the prefixed path, the file name, the save path and the size
    // string. The save path and size are not checked and may be empty.
    return new String[]{ lastOpenKey(lastOpenPath), fileName, savePath, fileSizeStr};
  }

  public static long getSavedFileSize() {
    String fileSizeStr = PrefsStore.getString("DocEditorView_FILESIZE_SESSION");
    if (StringUtils.isEmpty(fileSizeStr))
      return 0;
    long fileSize = 0L;
    try {
      // The size is parsed as an int, matching the int that saveSessionNow writes. Text that
      // cannot be parsed is logged and yields 0.
      fileSize = Integer.parseInt(fileSizeStr);
    }catch (Exception e) {
      AppHelper.logException(e);
    }
    return fileSize;
  }

  public static List<JSONObject> getRecentSessions() {
        JSONArray latestSessions = loadLatestSessions();

        List<JSONObject> sessions = new ArrayList<>();

        // The loop walks from the end, so the list comes out newest first. Entries older than the
        // max age, or entries that are not JSON objects, are skipped, and a missing ctime reads as
        // 0.
        int index = latestSessions.length() - 1;
        while (index >= 0) {
            try {
                JSONObject session = latestSessions.getJSONObject(index);
                long ctime = session.optLong("ctime");
                if (System.currentTimeMillis() / 1000 - ctime <= AdConfig.recentSessionMaxAgeSeconds) {
                    sessions.add(session);
                }
            } catch (JSONException e) {
                AppHelper.logException(e);
            }
            index--;
        }
        return sessions;
  }

  private static JSONArray loadLatestSessions() {
      String jsonStr = PrefsStore.getString("DocEditorView_LATEST_SESSIONS");
        if (StringUtils.isEmpty(jsonStr))
            return new JSONArray();
        // A stored string that does not parse is logged and treated as an empty array, so the next
        // recordLatestSession overwrites it.
        JSONArray sessions = new JSONArray();
        try {
            sessions = new JSONArray(jsonStr);
        } catch (JSONException e) {
        AppHelper.logException(e);
      }
      return sessions;
  }



  /**
   * 部分格式需要修改扩展名：
   * <p>
   * TXT 转换为 docx
   * doc -> docx
   * xls -> xlsx
   * ppt -> pptx
   *
   * @return 修改过的文件名，或没改过就传入的文件名
   */

  public static String toModernExtension(String nameStr) {
    // Example: "a.txt" becomes "a.txt.docx", keeping the old extension, and "b.doc" becomes
    // "b.docx". Matching is case-sensitive, so "B.DOC" is unchanged.
    if (nameStr.endsWith(".txt")) {
      return nameStr + ".docx";
    }

    if (nameStr.endsWith(".doc") || nameStr.endsWith(".xls") || nameStr.endsWith(".ppt")) {
      return nameStr + "x";
    }

    return nameStr;
  }

  public static boolean isWpsSupported() {
    // Both checks must pass: the WebView version first, then the AdConfig.wpsSupportEnabled flag.
    if (!isWebViewVersionSupported()) {
      return false;
    }

    return AdConfig.wpsSupportEnabled;
  }

  /**
   * URIs that are not images are dropped, and each image is replaced by the URI compressImage
   * returns for it with the given options.
   */
  public static Uri[] buildSupportedUris(List<Uri> list, CompressOptions options, Context context) {
    final List<Uri> images = new ArrayList<>();
    for(int index = 0; index < list.size(); ++index) {
      final Uri uri = list.get(index);
      if (ImageCompressor.isImage(uri, context)) {
        images.add(ImageCompressor.compressImage(uri, FileUtils.getFileInfo(uri), options));
      }
    }

    return images.toArray(new Uri[0]);
  }

  /**
   * Status 7 gets its own color only while isWpsSupported is true. Otherwise it falls back to
   * #446995, like any other unlisted status.
   */
  public static String colorForStatus(int status) {
    if (status == 1) {
      return "#40865C";
    } else if (status == 2) {
      return "#AA5252";
    } else if (status == 7 && isWpsSupported()) {
      return "#FF6040";
    } else {
      return "#446995";
    }
  }

  public static EditorView createEditorView(String url) {
    AppHelper.logDebug("getDocEditorView=" + url);
      // A non-null URL selects the app.webeditor view only when "/weboffice_client/" occurs after
      // index 0. A null URL follows AdConfig.useWpsByDefault.
      if (url != null ? url.indexOf("/weboffice_client/") > 0 : AdConfig.useWpsByDefault) {
          AppHelper.logDebug("use DocEditorWpsView");
          return new app.webeditor.EditorView(AppInfo.context);
      } else {
          AppHelper.logDebug("use DocEditorInAppView");
          return new app.editor.web.EditorView(AppInfo.context);
      }
  }

  public static boolean isWebViewVersionSupported() {
    // WebView.getCurrentWebViewPackage exists only from API 26 (O), so older devices always report
    // unsupported.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }

    final PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
    if (webViewPackage == null) return false;

    AppHelper.logDebug("webViewVersion = " + webViewPackage.packageName + "." + webViewPackage.versionName);

    final String[] versionPieces = webViewPackage.versionName.split("\\.");
    // This takes the number before the first dot; for example, "103.0.5060.71" gives 103.
    final int major = Integer.parseInt(versionPieces[0]);

    // Huawei's WebView package needs major version 12 or later; any other package needs 103 or
    // later.
    if (webViewPackage.packageName.equals("com.huawei.webview")) {
      if (major >= 12) return true;
    } else {
      if (major >= 103) return true;
    }

    return false;
  }
  
  public static List<Uri> getIntentUris(Intent data) {
    List<Uri> result = new ArrayList<>();
    
    // Without ClipData, the single getData URI is returned in an immutable one-element list, which
    // may hold null. With ClipData, every item's URI is collected into a mutable list.
    if (data.getClipData() == null) {
      return Collections.singletonList(data.getData());
    }
    
    ClipData clip = data.getClipData();
    for (int index = 0; index < clip.getItemCount(); ++index) {
      ClipData.Item item = clip.getItemAt(index);
      result.add(item.getUri());
    }
    
    return result;
  }
}
