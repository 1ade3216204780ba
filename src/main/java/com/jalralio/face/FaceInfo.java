/*
 * Carries one detected face across Android Parcels: its box, edge points, feature vector, blur,
 * brightness, size, pose and quality scores, a face flag, a status code and an optional face
 * bitmap. Every field except fileName is package-private, so same-package code can fill fields
 * directly as well as through the setters. Getters and setters pass array and bitmap references
 * through without copying them.
 */
package com.jalralio.face;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸信息和参数
 */

public class FaceInfo implements Parcelable {

    private String fileName;                    //人脸文件
    /**
     * Not written to the Parcel, so a FaceInfo rebuilt from a Parcel has a null faceCode.
     */
    FaceCode faceCode;                          //人脸状态返回码
    int faceNum;                                //当前图片值
    //当前人脸位置大小 x,y,w,h
    int[] faceCoordinate = new int[]{0,0,0,0};
    //当前人脸边缘的坐标
    float[] facePoint;
    //当前人脸对应的特征点
    float[] faceFeature;
    //当前人脸模糊度
    float blur;
    //当前人脸亮度
    float bright;
    //当前人脸大小
    float faceSize;
    //当前人脸质量评判 yaw, pitch, roll, qualityScore
    float[] qualityAssessment = new float[]{0,0,0,0};

    boolean isFace;

    Bitmap faceBitmap;        //当前人脸图片

    public FaceInfo() {
    }

    /**
     * Must read the same sequence writeToParcel writes: fileName, faceNum, the three arrays, blur,
     * bright, faceSize, isFace, qualityAssessment, then the bitmap. createIntArray and
     * createFloatArray return null where a null array was written, so the zero-filled defaults are
     * replaced rather than kept.
     */
    protected FaceInfo(Parcel in) {
        fileName = in.readString();
        faceNum = in.readInt();
        faceCoordinate = in.createIntArray();
        facePoint = in.createFloatArray();
        faceFeature = in.createFloatArray();
        blur = in.readFloat();
        bright = in.readFloat();
        faceSize = in.readFloat();
        isFace = in.readByte() != 0;
        qualityAssessment = in.createFloatArray();
        // Rebuilds the bitmap with Bitmap's class loader, or yields null if no bitmap was written.
        faceBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeInt(faceNum);
        dest.writeIntArray(faceCoordinate);
        dest.writeFloatArray(facePoint);
        dest.writeFloatArray(faceFeature);
        dest.writeFloat(blur);
        dest.writeFloat(bright);
        dest.writeFloat(faceSize);
        // isFace is written after faceSize and before qualityAssessment, not in field order, and
        // the reading constructor follows the same order.
        dest.writeByte((byte) (isFace ? 1 : 0));
        dest.writeFloatArray(qualityAssessment);
        // The flags are passed on to the bitmap's own writeToParcel.
        dest.writeParcelable(faceBitmap,flags);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FaceCode getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(FaceCode faceCode) {
        this.faceCode = faceCode;
    }

    public int getFaceNum() {
        return faceNum;
    }

    public void setFaceNum(int faceNum) {
        this.faceNum = faceNum;
    }

    public int[] getFaceCoordinate() {
        return faceCoordinate;
    }

    public void setFaceCoordinate(int[] faceCoordinate) {
        this.faceCoordinate = faceCoordinate;
    }

    public float[] getFacePoint() {
        return facePoint;
    }

    public void setFacePoint(float[] facePoint) {
        this.facePoint = facePoint;
    }

    public float[] getFaceFeature() {
        return faceFeature;
    }

    public void setFaceFeature(float[] faceFeature) {
        this.faceFeature = faceFeature;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public float getBright() {
        return bright;
    }

    public void setBright(float bright) {
        this.bright = bright;
    }

    public float getFaceSize() {
        return faceSize;
    }

    public boolean isFace() {
        return isFace;
    }

    public void setFace(boolean face) {
        isFace = face;
    }

    public void setFaceSize(float faceSize) {
        this.faceSize = faceSize;
    }

    public float[] getQualityAssessment() {
        return qualityAssessment;
    }

    public void setQualityAssessment(float[] qualityAssessment) {
        this.qualityAssessment = qualityAssessment;
    }

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }
}
