/*
 * Declares native entry points for face detection, face evaluation and an image score. They are
 * backed by a JNI library that is loaded when this class first initializes, and all of the work
 * runs in native code.
 */
package vipl.ict.cn.facedetector500;

public class VIPLFaceDetectorUtils {
    public native int InitFaceDetector(String modelPath,String modelType);
    public native boolean SetMinFace(int minFace);
    public native int[] FaceDetect(byte[] image,int width,int height,int[] faceRect);
    public native  boolean ReleaseFaceDetector();
    public native boolean Initialize(String modelpath,int num);
    public native void Destory();
    public native float[] Evaluate(byte[] bgr, int width, int height, int[] faceRect);
    public native double Scobel(byte[] nv21, int[] sizes, int[] pts9);
    static{
        System.loadLibrary("FaceDetector500");
    }
}
