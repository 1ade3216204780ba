/*
 * Lists face-detection problems, each with a numeric id from 103 to 107 and a Chinese message, and
 * maps an id back to its message.
 */
package com.jalralio.face;

/**
 * 人脸错误信息
 */

public enum FaceCode {

    /* 图片太模糊 */
    detectorTooBlur(103,"图片的人脸太模糊"),

    /* 姿态不佳 */
    detectorInclined(104,"人脸不正"),

    /* 摄像机太远 */
    detectorTooFar(105,"人脸离摄像机太远"),

    /* 图片过暗 */
    detectorTooDark(106,"图片过于灰暗"),

    /* 图片过亮 */
    detectorTooBright(107,"图片过于明亮");

    private String description;
    private int id;

    FaceCode(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Enum constants are single shared instances, so a setter changes the value for every user of
     * that constant.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Scans values() in order and returns null for any id without a matching constant.
     */
    public static String getDescription(int code) {
        for (FaceCode c : FaceCode.values()) {
            if (c.getId() == code) {
                return c.description;
            }
        }
        return null;
    }
}
