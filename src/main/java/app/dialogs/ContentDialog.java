/*
 * Shows a title and a content text passed through fragment arguments, with two buttons that both
 * just dismiss it. newInstance stores the strings in the arguments bundle, onCreate reads them
 * back, and onViewCreated fills the binding made in onCreateView and wires the buttons.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratra.globallibs.base.BaseDialogFragment;

import databinding.ContentDialogBinding;

public class ContentDialog extends BaseDialogFragment {

    private String title = "";
    private String content = "";

    /**
     * Arguments survive the fragment being recreated, unlike constructor fields, so the texts come
     * back after a configuration change.
     */
    public static ContentDialog newInstance(String title, String content) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        ContentDialog dialog = new ContentDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys fall back to the empty string; with no arguments at all the fields keep
            // their empty defaults.
            title = getArguments().getString("title", "");
            content = getArguments().getString("content", "");
        }
    }

    private ContentDialogBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ContentDialogBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment outlives its view, so the binding is dropped to avoid holding destroyed
        // views.
        binding = null;
    }

    private void onPositiveClick(View view) {
        dismissSelf();
    }

    private void onNegativeClick(View view) {
        dismissSelf();
    }

    private void setListeners() {
        binding.positiveButton.setOnClickListener(this::onPositiveClick);
        binding.negativeButton.setOnClickListener(this::onNegativeClick);
    }

    private void bindViews() {
        binding.titleText.setText(title);
        binding.contentText.setText(content);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setListeners();
    }

}
