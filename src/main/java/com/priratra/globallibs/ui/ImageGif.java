/*
 * Plays a frame animation on an ImageView. Each drawable resource is shown in turn, and the next
 * frame is scheduled on the main thread after that frame's own duration, looping without end. As a
 * lifecycle observer, the class nulls the view on ON_DESTROY, which stops the loop at its next
 * tick.
 */
package com.priratra.globallibs.ui;

import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.AppHelper;

import java.util.List;

public class ImageGif implements LifecycleObserver {
    List<Integer> frameDurations; // 播放间隔
    List<Integer> frameResources; // 图片资源
    ImageView imageView;

    int frameIndex = 0;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destory() {
        imageView = null;
    }

    private void onFrameTick() {
        showNextFrame();
    }

    private void showNextFrame() {
        if (imageView == null) {
            return;
        }

        // The index wraps around. With 3 frames, frameIndex 4 shows frame 1 and then waits
        // frameDurations[1] ms. frameResources must be non-empty, and frameDurations must be at
        // least as long.
        int index = frameIndex % frameResources.size();
        imageView.setImageResource(frameResources.get(index));
        frameIndex++;

        AppHelper.runOnMainDelayed(frameDurations.get(index), this::onFrameTick);
    }

    /**
     * 播放GIF动画
     *
     * @param owner           生命周期管理
     * @param imageView       图片控件
     * @param frameDurations  帧播放间隔 单位ms
     * @param frameResources  图片资源
     */
    public void start(LifecycleOwner owner,
                      ImageView imageView,
                      List<Integer> frameDurations,
                      List<Integer> frameResources) {
        this.imageView = imageView;
        this.frameDurations = frameDurations;
        this.frameResources = frameResources;

        owner.getLifecycle().addObserver(this);

        this.showNextFrame();
    }
}
