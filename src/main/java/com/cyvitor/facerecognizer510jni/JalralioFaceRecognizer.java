package com.cyvitor.facerecognizer510jni;

public class JalralioFaceRecognizer {
    public native void Destroy();

    static {
        // Loads the native library on first class use, before any native call.
        System.loadLibrary("FaceRecognizer510Jni");
    }
}
