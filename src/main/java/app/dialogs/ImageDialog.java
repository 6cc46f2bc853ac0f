/*
 * Inflates layout LayoutRes.H as the dialog's content and dismisses the dialog when the view
 * DrawableRes.N is tapped.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.DrawableRes;
import app.core.LayoutRes;

import com.priratra.globallibs.base.BaseDialogFragment;

public class ImageDialog extends BaseDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.H, null);
    }

    private void onCloseClick(View view) {
        dismissSelf();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The close view is looked up as an ImageView and used without a null check, so the layout
        // must contain it.
        ImageView closeButton = view.findViewById(DrawableRes.N);
        closeButton.setOnClickListener(this::onCloseClick);
    }
}
