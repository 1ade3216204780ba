package com.jalralio.face;

import android.graphics.Bitmap;

/**
 * 帧测回调
 */

public interface FaceDetectCallBack {

    /**
     * 帧测成功结果
     * @param bitmap 采样图片
     * @param faceInfoList 人脸信息
     */
    void success(Bitmap[] bitmap, FaceInfo[] faceInfoList);

    /**
     * 帧测失败结果
     * @param message 失败信息
     */
    void failure(String message);

    /**
     * 帧测出现超时
     * @param code 错误码
     */
    void timeOut(int code);
}
