/*
 * Holds the face-detection options and carries them across Android Parcels. There is one master
 * flag, five flags that each turn on a check (blur, brightness, face size, face quality, multiple
 * faces) and a minimum face size. The fields are public and also have getter/setter pairs, so
 * either route changes the same value.
 */
package com.jalralio.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：<人脸检测参数>
 */

public class DetectParams implements Parcelable {
    //是否检测
    public boolean isCheck;
    //是否检测模糊
    public boolean checkBlur = false;
    //是否检测明暗
    public boolean checkBright = false;
    //是否检测人脸大小
    public boolean checkFaceSize = false;
    //是否检测人脸质量
    public boolean checkFaceQuality = false;
    //是否检测多人脸
    public boolean checkPersons = false;
    //最小人脸尺寸
    public int minFace = 20;

    /**
     * Sets only checkPersons; the other flags stay false and minFace stays 20.
     */
    public DetectParams(boolean checkPersons){
        this.checkPersons = checkPersons;
    }

    public DetectParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: six booleans, one byte each with nonzero
     * meaning true, then minFace as an int. Adding a field means changing both methods together.
     */
    protected DetectParams(Parcel in) {
        isCheck = in.readByte() != 0;
        checkBlur = in.readByte() != 0;
        checkBright = in.readByte() != 0;
        checkFaceSize = in.readByte() != 0;
        checkFaceQuality = in.readByte() != 0;
        checkPersons = in.readByte() != 0;
        minFace = in.readInt();
    }

    public static final Creator<DetectParams> CREATOR = new Creator<DetectParams>() {
        @Override
        public DetectParams createFromParcel(Parcel in) {
            return new DetectParams(in);
        }

        @Override
        public DetectParams[] newArray(int size) {
            return new DetectParams[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 bytes, which matches the != 0 test on read.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (checkBlur ? 1 : 0));
        dest.writeByte((byte) (checkBright ? 1 : 0));
        dest.writeByte((byte) (checkFaceSize ? 1 : 0));
        dest.writeByte((byte) (checkFaceQuality ? 1 : 0));
        dest.writeByte((byte) (checkPersons ? 1 : 0));
        dest.writeInt(minFace);
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheckBlur() {
        return checkBlur;
    }

    public void setCheckBlur(boolean checkBlur) {
        this.checkBlur = checkBlur;
    }

    public boolean isCheckBright() {
        return checkBright;
    }

    public void setCheckBright(boolean checkBright) {
        this.checkBright = checkBright;
    }

    public boolean isCheckFaceSize() {
        return checkFaceSize;
    }

    public void setCheckFaceSize(boolean checkFaceSize) {
        this.checkFaceSize = checkFaceSize;
    }

    public boolean isCheckFaceQuality() {
        return checkFaceQuality;
    }

    public void setCheckFaceQuality(boolean checkFaceQuality) {
        this.checkFaceQuality = checkFaceQuality;
    }

    public boolean isCheckPersons() {
        return checkPersons;
    }

    public void setCheckPersons(boolean checkPersons) {
        this.checkPersons = checkPersons;
    }

    public int getMinFace() {
        return minFace;
    }

    public void setMinFace(int minFace) {
        this.minFace = minFace;
    }
}
