/*
 * Shows a loading dialog that cannot be cancelled, with a playing Lottie animation and a tip text
 * view, sized in onStart relative to the screen. HomeFragment creates one for each recognition or
 * conversion request and dismisses it when the converter answers.
 */
package ui.ocr;

import app.editor.DrawableIds;
import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.util.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.priratra.globallibs.base.BaseDialogFragment;

public class LoadingDialog extends BaseDialogFragment {
    public Activity activity;
    private View rootView;
    public TextView tipView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onStart reads resources and the screen size through this field, so it relies on onAttach
        // having run first.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setCancelable(false) also blocks the back key, so the dialog closes only when it is
        // dismissed from code.
        rootView = inflater.inflate(LayoutIds.dialog_loading, container, false);
        // 设置点击弹窗以外区域不能取消弹窗
        setCancelable(false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        //设置背景
        window.setBackgroundDrawable(activity.getResources().getDrawable(DrawableIds.shape_corner_bg_white));
        //设置Dialog大小
        window.setLayout(ScreenUtils.getScreenWidth(activity) / 7 * 6, ScreenUtils.getScreenHeight(activity) / 40 * 19);

        // setLayout has already set the width to screen width / 7 * 6 with integer division, so
        // 1080 px gives 154 * 6 = 924, and the height to 19/40 of the screen. These attributes
        // keep that width but replace the height with WRAP_CONTENT.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtils.getScreenWidth(activity) / 7 * 6;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingViews();
    }

    void initLoadingViews() {
        tipView = rootView.findViewById(ViewIds.text_tip);
        LottieAnimationView lottie = rootView.findViewById(ViewIds.loading_lottie);
        lottie.playAnimation();

        tipView = rootView.findViewById(ViewIds.text_tip);
    }
}
