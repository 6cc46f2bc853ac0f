/*
 * Shows OcrLibs' picture list in a two-column grid. The adapter keeps no copy: it reads the item
 * count and bitmaps from OcrLibs on every bind, so a change to that list shows after
 * notifyDataSetChanged, which both deletion and onResume call. Tapping a picture sets
 * OcrLibs.currentPicData and opens PicEditActivity; done hands all the pictures to
 * OcrLibs.finishCaptureTask.
 */
package com.priratra.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The pictures of a capture task: tap one to edit it, delete one (at least one stays), or finish
 * the task with all of them.
 */
public class PicListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);

        // Kept in OcrLibs so finishCaptureTask can close this screen.
        OcrLibs.piclistActivity = this;

        recyclerView = findViewById(R.id.recyclerView_piclist);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PicAdapter();
        recyclerView.setAdapter(adapter);

        Button backBtn = findViewById(R.id.button_piclist_back);
        backBtn.setOnClickListener(view -> finish());
        Button doneBtn = findViewById(R.id.button_piclist_done);
        doneBtn.setOnClickListener(view -> OcrLibs.finishCaptureTask());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A picture may have been changed on the edit screen.
        adapter.notifyDataSetChanged();
    }

    /**
     * currentPicData must be set before the start, because PicEditActivity reads it in onCreate.
     */
    private void editPic(int index) {
        OcrLibs.currentPicData = OcrLibs.getPic(index);
        startActivity(new Intent(this, PicEditActivity.class));
    }

    private void deletePic(int index) {
        OcrLibs.removePic(index);
        // The whole grid is redrawn, so every holder rebinds and its click index matches the
        // shortened list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds one grid cell's picture and delete button, looked up once per inflated view.
     */
    static class PicHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final Button deleteBtn;

        PicHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_pic);
            deleteBtn = itemView.findViewById(R.id.button_pic_delete);
        }
    }

    class PicAdapter extends RecyclerView.Adapter<PicHolder> {
        @NonNull
        @Override
        public PicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PicListActivity.this).inflate(R.layout.item_pic, parent, false);
            return new PicHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PicHolder holder, int position) {
            holder.imageView.setImageBitmap(OcrLibs.getPic(position).picbmp);
            // getAdapterPosition is read when the click happens, not at bind time, so after a
            // deletion above this cell the index still points at this picture.
            holder.imageView.setOnClickListener(view -> editPic(holder.getAdapterPosition()));
            holder.deleteBtn.setOnClickListener(view -> deletePic(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Counted from OcrLibs on every call, so it always follows the shared list.
            return OcrLibs.getList().size();
        }
    }
}
