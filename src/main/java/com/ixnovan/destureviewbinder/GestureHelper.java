package com.ixnovan.destureviewbinder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pinch-to-zoom and drag for a view (the video surface) inside its container. Touches on the
 * container scale the target between 1x and MAX_SCALE around the fingers and, once zoomed, move it;
 * the zoomed view always keeps covering its own original area, so no empty edge shows.
 */
public class GestureHelper {

    private static final float MAX_SCALE = 4f;

    private final Context mContext;
    private final ViewGroup mGroup;
    private final View mTargetView;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mMoveDetector;
    private float mScale = 1f;

    public GestureHelper(Context context, ViewGroup group, View targetView) {
        mContext = context;
        mGroup = group;
        mTargetView = targetView;
    }

    public void initGestureViewBinder() {
        // scale and translation are kept relative to the view's top-left corner
        mTargetView.setPivotX(0);
        mTargetView.setPivotY(0);
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // keep the point under the fingers where it is
                float fx = detector.getFocusX() - mTargetView.getLeft();
                float fy = detector.getFocusY() - mTargetView.getTop();
                float x = (fx - mTargetView.getTranslationX()) / mScale;
                float y = (fy - mTargetView.getTranslationY()) / mScale;
                mScale = scale;
                mTargetView.setScaleX(scale);
                mTargetView.setScaleY(scale);
                moveTo(fx - x * scale, fy - y * scale);
                return true;
            }
        });
        mMoveDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    moveTo(mTargetView.getTranslationX() - distanceX, mTargetView.getTranslationY() - distanceY);
                }
                return true;
            }
        });
        mGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleDetector.onTouchEvent(event);
                if (!mScaleDetector.isInProgress()) {
                    mMoveDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    public void resetScale() {
        mScale = 1f;
        mTargetView.setScaleX(1f);
        mTargetView.setScaleY(1f);
        mTargetView.setTranslationX(0);
        mTargetView.setTranslationY(0);
    }

    private void moveTo(float translationX, float translationY) {
        float minX = mTargetView.getWidth() * (1 - mScale);
        float minY = mTargetView.getHeight() * (1 - mScale);
        mTargetView.setTranslationX(Math.max(minX, Math.min(0, translationX)));
        mTargetView.setTranslationY(Math.max(minY, Math.min(0, translationY)));
    }
}
