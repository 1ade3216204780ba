/*
 * Wraps a native landmark detector from a JNI library that is loaded when this class first
 * initializes.
 */
package com.cyvitor.pointdetector500jni;

public class JalralioPointDetector {
    public native  void InitPointDetector(String model);
    public native int[] DetectLandmarks(byte[] src,int width,int height,int [] coord);

    static {
        System.loadLibrary("PointDetector500Jni");
    }
}
