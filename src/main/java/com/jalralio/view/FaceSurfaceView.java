/*
 * Shows a surface that forwards its lifecycle events to an optional callback and draws red face
 * rectangles and landmark points over its content. Callers pass new rectangles or points through
 * the refresh methods. These store the arrays and request a redraw, which is allowed from any
 * thread. draw then paints whatever was stored last.
 */
package com.jalralio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FaceSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    public CameraViewCallback getCameraViewCallback() {
        return cameraViewCallback;
    }

    public void setCameraViewCallback(CameraViewCallback cameraViewCallback) {
        this.cameraViewCallback = cameraViewCallback;
    }

    private CameraViewCallback cameraViewCallback;

    public FaceSurfaceView(Context context) {
        super(context);
        // Registers this view for its own holder's surface events so they can reach the callback;
        // each constructor repeats this.
        getHolder().addCallback(this);
    }

    public FaceSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public FaceSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The callback is optional, and surface events are dropped while it is null.
        if(cameraViewCallback != null){
            cameraViewCallback.onFrameCreate(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(cameraViewCallback!=null){
            cameraViewCallback.onFrame(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(cameraViewCallback!=null){
            cameraViewCallback.onFrameDestroy();
        }
    }

    private Rect[] faceRect;
    // Landmark coordinates stored as consecutive x, y pairs
    private float[] points;
    private Paint paint;
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The paint is created on the first draw and reused afterwards.
        if(paint==null){
            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
        }
        if(faceRect!=null){
            for(int i=0;i<faceRect.length;i++){
                Rect rect = faceRect[i];
                canvas.drawRect(rect.left,rect.top,rect.right,rect.bottom,paint);
            }
        }
        if(points!=null){
            // Steps by two so each pass reads one x,y pair, so the array must have an even length;
            // for example {10,20,30,40} draws (10,20) and (30,40).
            for(int i=0;i<points.length;i+=2){
                canvas.drawPoint(points[i],points[i+1],paint);
            }
        }
    }

    public void refreshView(Rect[] faceRect) {
        // Keeps the caller's array by reference, so any later changes to it show up on the next
        // draw.
        this.faceRect = faceRect;
        // postInvalidate queues the redraw on the UI thread, so this can be called from a worker
        // thread.
        postInvalidate();
    }
    public void refreshPoint(float[] points){
        this.points = points;
        postInvalidate();
    }
}
