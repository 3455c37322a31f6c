/*
 * GL surface that turns touches on the camera preview into two callbacks on the registered
 * Listener, single taps and pinch scale factors. Both detectors are built in initialize, which
 * each constructor calls; without a listener, taps are ignored and scaling reports nothing
 * consumed.
 */
package com.weltaren.bipai.activitys.tomlive.uiview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

//推流时的相机预览画面：单击交给监听者对焦，双指缩放交给监听者变焦
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first; only an event it reports unhandled goes to
        // the scale detector, whose result is returned, while a handled event returns false.
        if (!mGestureDetector.onTouchEvent(event)) {
            return mScaleDetector.onTouchEvent(event);
        }
        return false;
    }

    private void initialize(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleTapUp(e);
                }
                // Always reports the tap unhandled, whatever the listener returns.
                return false;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The listener's answer decides whether this step's factor is consumed; when
                // false, as with no listener, the detector keeps measuring against the earlier
                // span, so the factor keeps growing over the pinch.
                return mListener != null && mListener.onZoomValueChanged(detector.getScaleFactor());
            }
        });
    }
}
