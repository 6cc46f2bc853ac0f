/*
 * Holds the caller's list itself, so text edits made through this adapter show in the caller's
 * list and in getResultList. Binding a page only loads its picture from picpath. The text is read
 * and written by index, and switchIndent rewrites one page's text as a whole.
 */
package com.priratra.ocr.result;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.ocr.R;
import com.priratra.ocr.model.ResultModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of the OCR result screen: one picture per page. The text of each page is kept here and
 * edited through getResultData/updateResultData; an index outside the list is ignored.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.PageHolder> {
    /**
     * Paragraph indent put before each line by switchIndent: two ideographic spaces.
     */
    private static final String INDENT = "\u3000\u3000";

    /**
     * Stored by reference, not copied.
     */
    private final ArrayList<ResultModel> resultList;
    private final Context context;

    public ResultAdapter(ArrayList<ResultModel> resultList, Context context) {
        this.resultList = resultList;
        this.context = context;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_ocr_result);
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ocr_result, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // picpath must be a local file path; Uri.fromFile turns it into a file URI for the view.
        holder.imageView.setImageURI(Uri.fromFile(new File(resultList.get(position).picpath)));
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public ResultModel getResultData(int index) {
        if (index < 0 || index >= resultList.size()) return null;
        return resultList.get(index);
    }

    public void updateResultData(int index, String text) {
        ResultModel model = getResultData(index);
        if (model != null) model.result = text;
    }

    /**
     * Indents every non-empty line of the page's text, or removes the indent when the first
     * non-empty line already has it.
     */
    public void switchIndent(int index) {
        ResultModel model = getResultData(index);
        if (model == null || model.result == null) return;

        // The -1 limit keeps trailing empty strings: "a" followed by two newlines splits into "a",
        // "" and "", and both newlines survive the rebuild.
        String[] lines = model.result.split("\n", -1);
        boolean indented = false;
        // Only the first non-empty line decides the mode; text made only of empty lines counts as
        // not indented.
        for (String line : lines) {
            if (line.isEmpty()) continue;
            indented = line.startsWith(INDENT);
            break;
        }

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            if (i > 0) text.append('\n');
            // Empty lines stay empty in both modes, while the newline before them is still kept.
            if (line.isEmpty()) continue;
            // Adding turns lines "ab", "" and "cd" into INDENT+"ab", "" and INDENT+"cd", and a
            // second call strips them back. A line of only spaces is not empty, so it gets
            // indented too.
            if (!indented) {
                text.append(INDENT).append(line);
            } else if (line.startsWith(INDENT)) {
                text.append(line.substring(INDENT.length()));
            } else {
                text.append(line);
            }
        }
        model.result = text.toString();
    }

    public ArrayList<ResultModel> getResultList() {
        return resultList;
    }
}
