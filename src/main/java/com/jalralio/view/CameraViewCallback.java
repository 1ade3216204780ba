/*
 * Receives a drawing surface's lifecycle events: creation, change and destruction.
 */
package com.jalralio.view;

import android.view.SurfaceHolder;

public interface CameraViewCallback{
    void onFrameCreate(SurfaceHolder surfaceHolder);
    void onFrame(SurfaceHolder surfaceHolder);
    void onFrameDestroy();
}
