/*
 * A result-review screen that decodes the "ocrlist" extra into ResultModels, shows them as
 * horizontally snapping pages, and mirrors the page in view into an editable text box.
 * currentIndex follows the visible page through a scroll listener. A TextWatcher writes edits back
 * into the adapter, and the newline button asks the adapter to reformat the current entry.
 * Copying, by button or through the selection menu, is blocked with a toast when
 * OcrLibs.enableCopy is false. Back reports a cancel to OcrLibs.finishPreEditTask, while export
 * reports the adapter's edited list.
 */
package com.priratra.ocr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.ocr.model.ResultModel;
import com.priratra.ocr.result.ResultAdapter;

import app.dialogs.ToastUtils;

import java.util.ArrayList;

public class OcrPreviewActivity extends AppCompatActivity {
    private RecyclerView resultPages;
    private EditText resultText;
    private RadioButton exportBtn, re_scanBtn, newline, copyBtn;
    private Button backBtn;
    private ResultAdapter adapter;
    /**
     * Starts at -1, meaning no page has been reported yet; updateTextView skips the text update
     * when the adapter returns null.
     */
    private int currentIndex = -1;
    private Gson mGson;
    private LinearLayoutManager layoutManager;

    /**
     * Copies the whole text box, including the user's edits, not just a selection.
     */
    private void copyText() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, resultText.getText());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_preview);

        resultPages = findViewById(R.id.recyclerView_ocrpreview);
        resultText = findViewById(R.id.editTextTextMultiLine);
        exportBtn = findViewById(R.id.buttonexport);
        re_scanBtn = findViewById(R.id.re_scanBtn);
        newline = findViewById(R.id.newline);
        copyBtn = findViewById(R.id.copy);
        backBtn = findViewById(R.id.preview_back_button);

        copyBtn.setOnClickListener(view -> {
            if (!OcrLibs.enableCopy) {
                ToastUtils.showTimeout();
                return;
            }
            Toast.makeText(this, getString(R.string.copy_tip), Toast.LENGTH_SHORT).show();
            copyText();
        });

        newline.setOnClickListener(view -> {
            // The entry is reformatted and then reloaded; the setText fires the TextWatcher, which
            // stores the same text back.
            adapter.switchIndent(currentIndex);
            resultText.setText(adapter.getResultData(currentIndex).result);
        });

        re_scanBtn.setOnClickListener(view -> {
            // The OcrLibs picture list is untouched, so rescanning reopens the same pictures in
            // the list or editor.
            finish();    //关闭当前页面
            OcrLibs.jump2piclist(this);    //重新识别
        });
        backBtn.setOnClickListener(view -> {
            finishPreview(true);
        });

        mGson = new Gson();

        Intent intent = getIntent();
        String ocrListJson = intent.getStringExtra("ocrlist");

        // A TypeToken is needed because ArrayList<ResultModel> loses its element type at runtime;
        // Gson needs it to build ResultModel objects.
        TypeToken<?> listType = TypeToken.getParameterized(ArrayList.class, ResultModel.class);
        ArrayList<ResultModel> resultModels = mGson.fromJson(
                ocrListJson,
                listType.getType()
        );
        Log.e("OcrPreviewActivity", resultModels.toString());

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        resultPages.setLayoutManager(layoutManager);

        adapter = new ResultAdapter(resultModels, this);
        resultPages.setAdapter(adapter);

        // 会自动对齐
        resultPages.setOnFlingListener(null);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(resultPages);

        resultPages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position < 0) return;
                // Skipping an unchanged position stops the text box from being reset, cursor
                // included, on every scrolled pixel.
                if (currentIndex == position) return;

                currentIndex = position;
                Log.e("OcrPreviewActivity", "index = " + currentIndex);
                updateTextView();
            }
        });

        exportBtn.setOnClickListener(view -> {
            finishPreview(false);
        });

        updateContentSelection();
    }

    private void updateContentSelection() {
        // Returning false from create or prepare suppresses the selection menu, so copy and cut
        // are not offered while copying is disabled.
        resultText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                if (!OcrLibs.enableCopy) {
                    ToastUtils.showTimeout();
                    return false;
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                if (!OcrLibs.enableCopy) {
                    ToastUtils.showTimeout();
                    return false;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (!OcrLibs.enableCopy) {
                    ToastUtils.showTimeout();
                    return false;
                }
                return true;
            }
        });

        resultText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change is stored at currentIndex, including the setText from page switches.
                adapter.updateResultData(currentIndex, editable.toString());
            }
        });

    }

    private void updateTextView() {
        ResultModel result = adapter.getResultData(currentIndex);
        if (result != null)
            resultText.setText(result.result);
    }

    /**
     * The screen closes first, then the listener is told; a cancel reaches the host as an empty
     * string.
     */
    private void finishPreview(boolean cancel) {
        finish();

        if (cancel) {
            OcrLibs.finishPreEditTask(null); //取消编辑
        } else {
            OcrLibs.finishPreEditTask(adapter.getResultList());
        }
    }
}
