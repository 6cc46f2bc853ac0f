/*
 * Abstract WebView base used as the return type of DocEditorUtils.createEditorView. It declares
 * what hosts call: setting listeners, the activity and VIP state, opening a document, forwarding
 * activity results, reading the status color, checking whether saving is possible, and releasing.
 * initialized is a public flag that starts false and is not changed in this class.
 */
package app.editor2;

import app.callback.Callback;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class EditorView extends WebView {

  public boolean initialized = false;

  public EditorView(Context context) {
      super(context);
  }

  public abstract void setEditorListener(Callback callback);

  public abstract void openDocument(String filepath, String downloadUrl, String menuJson, int vip);

  public abstract void setListener(EditorEventListener listener);

  public abstract void setActivity(AppCompatActivity activity);

  public abstract String getStatusColor();

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void release();

  public abstract void setVIP(boolean vip);

  public abstract boolean isSaveable();

}
