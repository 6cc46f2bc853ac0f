/*
 * A TextView that, after each layout, centres its text when it fits on one line and aligns it to
 * the start edge when it wraps. A line count of zero, as with empty text, also counts as one line
 * and is centred.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoAlignTextView extends AppCompatTextView {
    public AutoAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (this.getLineCount() <= 1) {
            // 单行文字，居中对齐
            this.setGravity(Gravity.CENTER);
        } else {
            // 多行文字，向左对齐
            this.setGravity(Gravity.START);
        }
    }
}
