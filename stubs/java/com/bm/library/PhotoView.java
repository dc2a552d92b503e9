// Stand-in for PhotoView (com.bm.library), which no registry serves: an ImageView that, once
// enable() is called, zooms with a two-finger pinch.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // This stub only scales the whole view by pinch, from 1x to 3x; the library's
                // PhotoView also drags and zooms on double tap.
                float scale = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), 3f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
