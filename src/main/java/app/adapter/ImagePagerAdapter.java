/*
 * Serves a looping image carousel from an array of drawable resource ids. The pager is told there
 * are effectively endless pages. `instantiateItem` inflates one item view per position, picks the
 * image by wrapping the position around the array, adds the view to the container and returns it
 * as the page key. `destroyItem` removes that same view, and `isViewFromObject` matches the page
 * by identity. Tapping an image passes its resource id to the optional listener set through
 * `setPageListener`.
 */
package app.adapter;

import app.editor.LayoutIds;
import app.editor.ViewIds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private int[] imageResIds;

    private OnPageSelectedListener pageListener;

    public interface OnPageSelectedListener {
        void onPageSelected(int imageResId);
    }

    public ImagePagerAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = View.inflate(container.getContext(), LayoutIds.pagerImageItem, null);
        ImageView imageView = itemView.findViewById(ViewIds.pagerImage);
        // Wraps the unbounded pager position onto the array. For example, with 3 images, position
        // 7 gives 7 % 3 = 1, the second image. An empty array makes this modulo throw, so at least
        // one id is required.
        int imageResId = imageResIds[position % imageResIds.length];

        imageView.setImageResource(imageResId);
        imageView.setOnClickListener(ImagePagerAdapter::ignoreClick);
        // The listener is read when the click happens, not when the page is bound, so a listener
        // set after pages exist still receives clicks. The id is captured per page, so it reports
        // the image shown rather than the position.
        imageView.setOnClickListener(v -> dispatchClick(imageResId, v));

        container.addView(itemView);
        return itemView;
    }

    private static void ignoreClick(View v) {
        // 不响应点击
    }

    private void dispatchClick(int imageResId, View v) {
        if (pageListener != null) {
            pageListener.onPageSelected(imageResId);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Paired with the modulo in `instantiateItem`, this lets the user keep swiping in either
        // direction without reaching an end.
        return Integer.MAX_VALUE; // 无限循环
    }

    public void setPageListener(OnPageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }
}
