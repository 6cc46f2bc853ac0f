/*
 * Casts the purchase result to Boolean, then discards it through ignoreResult; onCreate passes it
 * to startPurchase.
 */
package app.editor;

import app.callback.Callback;

public final class NoOpCallback implements Callback {
    public NoOpCallback() {}
    @Override
    public void onSuccess(Object o) {
        Boolean vip = (Boolean) o;
        DocEditorActivity2.ignoreResult(vip);
    }
}
