/*
 * createEngine returns an anonymous ImageEngine whose methods each start one Glide request tied to
 * the given context, so the request follows that context's lifecycle. Plain loads keep the image's
 * own scaling. The sized load sets the decode size. Album covers and grid cells are center-cropped
 * to fill their views.
 */
package app.files;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Image loaders for the picture selector, backed by Glide.
 */
public class ImageEngines {
    public static ImageEngine createEngine() {
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
                // override fixes the target size, so Glide decodes a large image at about maxWidth
                // by maxHeight rather than at the view's measured size.
                Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
            }

            @Override
            public void loadAlbumCover(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).centerCrop().into(imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).centerCrop().into(imageView);
            }

            // Pausing and resuming affect every request of that context's Glide manager. After a
            // pause, images load again only once resumeRequests is called.
            @Override
            public void pauseRequests(Context context) {
                Glide.with(context).pauseRequests();
            }

            @Override
            public void resumeRequests(Context context) {
                Glide.with(context).resumeRequests();
            }
        };
    }
}
