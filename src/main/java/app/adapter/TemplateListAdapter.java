/*
 * Shows template cards in a list whose updates are diffed by `ListAdapter`. Each card binds a
 * title and a cover image, loaded with Glide into one of two image views chosen by the item's
 * layout type. Tapping the image logs an analytics event and opens the template's file through the
 * shared `DocumentSession`. An optional listener hears about item count changes, detected whenever
 * the count is queried.
 */
package app.adapter;

import app.editor.LayoutIds;
import app.editor.ViewIds;
import app.jalvinex.DocumentSession;

import app.analytics.Analytics;

import app.model.TemplateItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priratra.globallibs.ui.UiUtils;

import java.util.Objects;

public class TemplateListAdapter extends ListAdapter<TemplateItem, RecyclerView.ViewHolder> {

    /**
     * Items are the same by id; their contents also compare title and cover, so a template whose
     * title or cover changes under the same id is redrawn.
     */
    private static final DiffUtil.ItemCallback<TemplateItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<TemplateItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull TemplateItem oldItem, @NonNull TemplateItem newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull TemplateItem oldItem, @NonNull TemplateItem newItem) {
            return oldItem.id == newItem.id && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.coverUrl, newItem.coverUrl);
        }
    };
    /**
     * Serves both as the Glide lifecycle owner for cover loads and as the context passed when a
     * template is opened.
     */
    Activity activity;

    public interface OnCountChangedListener {
        void onCountChanged(int newCount);
    }

    private OnCountChangedListener countListener;
    /**
     * Starting at -1, which no real count can equal, makes the first query report even an empty
     * list of 0.
     */
    private int lastCount = -1;

    public TemplateListAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for the count often, so this check makes the listener fire once per
        // change rather than once per query.
        int count = super.getItemCount();

        // 仅在数量变化时回调
        if (lastCount != count) {
            if (countListener != null) {
                countListener.onCountChanged(count);
            }
            lastCount = count;
        }
        return count;
    }

    public void setCountListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.templateItem, parent, false);
        // `RecyclerView.ViewHolder` is abstract, so an empty anonymous subclass is used, and child
        // views are looked up at bind time instead of being cached.
        return new RecyclerView.ViewHolder(view) {
            @NonNull
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TemplateItem item = getItem(position);
        // Both image views are hidden first because a recycled holder may still show the other
        // variant. Layout type 0 then uses the primary image and every other value uses the
        // alternate.
        holder.itemView.findViewById(ViewIds.templateImage).setVisibility(View.GONE);
        holder.itemView.findViewById(ViewIds.templateImageAlt).setVisibility(View.GONE);
        ImageView image = null;
        if (item.layoutType == 0) {
            image = holder.itemView.findViewById(ViewIds.templateImage);
        } else {
            image = holder.itemView.findViewById(ViewIds.templateImageAlt);
        }
        TextView title = holder.itemView.findViewById(ViewIds.templateTitle);
        title.setText(item.title);

        // The cover URL is passed through `appendOssStyle` before loading, and Glide ties the
        // request to the activity's lifecycle.
        Glide.with(activity)
                .load(UiUtils.appendOssStyle(item.coverUrl))
                .into(image);
        image.setVisibility(View.VISIBLE);

        // The click is attached to the visible image only, so taps on the title do nothing.
        bindClick(image, item);
    }

    private void bindClick(ImageView image, TemplateItem item) {
        image.setOnClickListener(v -> openTemplate(item, v));
    }

    /**
     * The event is logged before the open call, so it is recorded even if opening fails.
     */
    private void openTemplate(@NonNull TemplateItem item, View v) {
        Analytics.logEvent("打开-模板");
        DocumentSession.getInstance().openFileById(activity, item.fileId, item.title);
    }
}
