/*
 * Gives callers one process-wide entry point for face detection, face counting and feature setup.
 * Each instance method passes straight through to the JalralioFaceEngine singleton. Tunable
 * thresholds are kept separately in public static fields that the setters change for the whole
 * process; no code in this class reads them.
 */
package com.jalralio.face;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralio.util.CameraHelper;

import java.util.Map;

/**
 * 人脸识别接口（SDK）
 */

public class FaceRecgApi {

    private static FaceRecgApi mFaceRecgApi;
    private CameraHelper mCameraTool;//摄像头控制器

    /**
     * Being public statics, these thresholds can be assigned directly as well as through the
     * setters, and any change is seen everywhere in the process.
     */
    public static float sFaceDefaultBlurThreshold = 30;         //人脸模糊起始度
    public static float sFaceDefaultQualityThreshold = 0.85f;        //人脸质量评判
    public static float sFaceDefaultYawThreshold = 25;             //左右最大偏转度
    public static float sFaceDefaultPitchThreshold = 25;      //下顶最大偏转度
    public static float sFaceDefaultRollThreshold = 30;               //左右最大倾斜度
    public static float sFaceDefaultMinBrightnessThreshold = 15;       //亮度起始
    public static float sFaceDefaultMaxBrightnessThreshold = 150;      //亮度最亮
    public static float sFaceDefaultFaceSizeThreshold = 60;         //人脸大小
    public static float sFaceDefaultSimThreshold = 0.55f;       //人脸相似度

    public static float getsFaceDefaultSimThreshold() {
        return sFaceDefaultSimThreshold;
    }

    public static void setsFaceDefaultSimThreshold(float sFaceDefaultSimThreshold) {
        FaceRecgApi.sFaceDefaultSimThreshold = sFaceDefaultSimThreshold;
    }

    public static void setFaceBlur(float blur) {
        sFaceDefaultBlurThreshold = blur;
    }

    /**
     * Sets the three pose limits together and leaves the quality score threshold unchanged.
     */
    public static void setQualityAssessment(float yaw, float pitch, float roll) {
        sFaceDefaultYawThreshold = yaw;
        sFaceDefaultPitchThreshold = pitch;
        sFaceDefaultRollThreshold = roll;
    }

    /**
     * No check is made that min is below max.
     */
    public static void setBrightness(float min, float max) {
        sFaceDefaultMinBrightnessThreshold = min;
        sFaceDefaultMaxBrightnessThreshold = max;
    }

    public static void setFaceSize(float size) {
        sFaceDefaultFaceSizeThreshold = size;
    }

    /**
     * Locks on the class on every call, so the first caller creates the instance and every later
     * caller gets that same one.
     */
    public static FaceRecgApi getInstance(){
        synchronized (FaceRecgApi.class) {
            if (mFaceRecgApi == null) {
                mFaceRecgApi = new FaceRecgApi();
            }
            return mFaceRecgApi;
        }
    }

    /**
     * 初始化SDK
     */
    public boolean initResource(Context context){
        // Delegates to the JalralioFaceEngine singleton, as do the methods below. The returned flag
        // is the engine's license check result.
        return JalralioFaceEngine.getInstance().checkLicense(context);
    }

    /**
     * 初始化特征数据
     */
    public void setFeatureDatas(Map<String, float[]> faceFeature) {
        JalralioFaceEngine.getInstance().setFaceFeatures(faceFeature);
    }

    public void release() {
        JalralioFaceEngine.getInstance().release();
    }

    /**
     * 设置人脸提取参数
     */
    public void setDetectParams(DetectParams params) {
        JalralioFaceEngine.getInstance().setDetectParams(params);
    }

    /**
     * 利用SDK检测图片中的人脸数量
     */
    public int detectFaceNum(Context context, Bitmap bitmap){
        // Returns the engine's count unchanged; this layer adds no checks.
        return JalralioFaceEngine.getInstance().countFaces(context, bitmap);
    }

    /**
     * 利用SDK提取图片中的人脸信息
     */
    public FaceInfo detectFace(Context context, Bitmap bitmap, String fileName){
        return JalralioFaceEngine.getInstance().detectFace(context, bitmap, fileName);
    }

    /**
     * 利用SDK提取图片中的所有人脸信息
     */
    public FaceInfo[] detectFaces(Context context, Bitmap bitmap){
        //实现支持多人脸监测
        return JalralioFaceEngine.getInstance().detectFaces(context, bitmap);
    }


    /**
     * Reads the params back from the engine, not from any state held in this class.
     */
    public DetectParams getsParams() {
        return JalralioFaceEngine.getInstance().getDetectParams();
    }

}
