package com.jalralio.util;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头控制器
 */
public class CameraHelper {

    // 预览帧大小，帧按此解码
    public static int previewWidth = 640;
    public static int previewHeight = 480;

    private Camera mCamera;
    private boolean useFrontCamera;

    /**
     * 有前置摄像头时返回 CAMERA_FACING_FRONT，否则返回 CAMERA_FACING_BACK
     */
    public static int findBestCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    /**
     * 打开setUseFrontCamera指定朝向的摄像头，没有时返回null
     */
    public Camera openCamera() {
        int id = findCamera(useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);
        mCamera = id < 0 ? null : Camera.open(id);
        return mCamera;
    }

    public void setPreviewHolder(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 预览大小设为 previewWidth x previewHeight
     */
    public void setPreviewSize2() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(previewWidth, previewHeight);
        mCamera.setParameters(parameters);
    }

    /**
     * 支持的预览大小中最接近 previewWidth x previewHeight 的一个
     */
    public Camera.Size findBestPreviewSize() {
        Camera.Size best = null;
        for (Camera.Size size : mCamera.getParameters().getSupportedPreviewSizes()) {
            if (best == null || distance(size) < distance(best)) {
                best = size;
            }
        }
        return best;
    }

    private static int distance(Camera.Size size) {
        return Math.abs(size.width - previewWidth) + Math.abs(size.height - previewHeight);
    }

    public void startPreview(Camera.PreviewCallback callback) {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(callback);
        mCamera.startPreview();
    }

    public void stopPreview() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
    }

    public void release() {
        if (mCamera == null) {
            return;
        }
        stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
