// Stand-in for PhotoView's attacher (PhotoView is not served here): forwards taps on the ImageView to the listener.
// There is no pinch zoom.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;
    private OnPhotoTapListener listener;
    private float lastX = 0.5f;
    private float lastY = 0.5f;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The touch listener only notes where the tap was; the click that follows reports it. A click without a
        // touch (e.g. from accessibility) reports the centre.
        imageView.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.getWidth() > 0 && view.getHeight() > 0) {
                lastX = event.getX() / view.getWidth();
                lastY = event.getY() / view.getHeight();
            }
            return false;
        });
        imageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPhotoTap(this.imageView, lastX, lastY);
            }
            lastX = 0.5f;
            lastY = 0.5f;
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.listener = listener;
    }
}
