/*
 * Collects a fixed number of camera preview frames that contain faces and reports them through
 * FaceDetectCallBack. Each preview frame first passes the workFinished and timeout checks in
 * startPreview. doFrame then filters the frame, converts it to a scaled bitmap in cachedBitmap and
 * starts a DetectTask. The task's background step runs face detection and copies each face-bearing
 * frame into mBuffer, and its main-thread step picks success, failure or a reset. The flags
 * isPause, isDispose and workFinished are shared by all of these: startFrame or reStartFrame must
 * run before any frame is processed, and pauseFrame stops processing.
 */
package com.jalralio.face;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.jalralio.util.BitmapUtils;
import com.jalralio.util.CameraHelper;
import com.jalralio.util.ScreenUtils;
import com.jalralio.view.CameraViewCallback;
import com.jalralio.view.FaceSurfaceView;

import java.util.concurrent.TimeUnit;

/**
 * 自动帧测控制器
 */
public class BufferedFrameDetector {

    private static String TAG = "buffered_frame";

    private FaceSurfaceView mFaceSurfaceView;
    private CameraHelper mCameraTool = null;
    private Activity mActivity;
    private final int mBufferedSize;    //采样数量
    private Bitmap[] mBuffer;           //图片队列
    /**
     * Next free slot in mBuffer; it equals mBufferedSize once a full set is collected, which is
     * what onResult tests.
     */
    private int mBufferIndex;           //当前帧
    /**
     * While true, the preview callback drops frames and the success, failure and timeout callbacks
     * return early; pauseFrame, callbackSuccess and callTimeOut set it, and startFrame and
     * reStartFrame clear it.
     */
    private boolean workFinished;       //是否完成一次测控
    private FrameTimer mFrameTimer;  //计时器
    private final long mTimeOutMillis;  //超时时间

    private DetectTask disposeTask;     //人脸提取任务

    public static final int ERROR_TIMEOUT = 90;

    private FaceDetectCallBack mCallback;

    private boolean isBackCamera = false;
    /**
     * isDispose blocks doFrame while a DetectTask is in flight or after a success, and isPause
     * blocks it until startFrame or reStartFrame runs; the detector starts paused.
     */
    private boolean isDispose = false;
    private boolean isPause = true;

    private int surfaceW;
    private int surfaceH;
    /**
     * Latest converted frame, written by doFrame and read by DetectTask.doInBackground, which
     * ignores the byte array it is given and uses this field instead.
     */
    private Bitmap cachedBitmap;

    public BufferedFrameDetector(Activity activity, FaceSurfaceView faceSurfaceView, boolean isBackCamera, int numImagesPerTake, FaceDetectCallBack callback) {
        if (faceSurfaceView == null || callback == null) {
            throw new IllegalArgumentException();
        }
        this.mFaceSurfaceView = faceSurfaceView;
        this.mFaceSurfaceView.setCameraViewCallback(new SurfaceCallback());
        this.mActivity = activity;
        // Clamped so the buffer always has at least one slot: a count of 0 or -3 gives 1.
        mBufferedSize = Math.max(1, numImagesPerTake);
        mBuffer = new Bitmap[mBufferedSize];

        // 1000 hours, that is 3,600,000,000 ms, counted from the first preview frame after the
        // timer is reset.
        mTimeOutMillis = TimeUnit.HOURS.toMillis(1000);
        this.mCallback = callback;
        // Runs before initCamera creates the CameraHelper, which works because it only uses the
        // static findBestCameraId.
        checkCameraType(isBackCamera);
        mFrameTimer = new FrameTimer();
        initCamera();
    }

    /**
     * Writes static CameraHelper fields, so the size applies to every instance and is the size
     * doFrame uses to read YUV frames; the arguments come as height, then width.
     */
    public void setFrameSize(int height, int width) {
        CameraHelper.previewHeight = height;
        CameraHelper.previewWidth = width;
    }

    /**
     * A request for the back camera is always kept; a request for the front camera is kept only if
     * findBestCameraId returns CAMERA_FACING_FRONT, otherwise the detector falls back to the back
     * camera.
     */
    private void checkCameraType(boolean isBackCamera){
        if (isBackCamera) {
            this.isBackCamera = isBackCamera;
        }else {
            if (CameraHelper.findBestCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.isBackCamera = isBackCamera;
            }else {
                this.isBackCamera = !isBackCamera;
            }
        }
    }

    /**
     * Returns null and does nothing if the requested camera is already in use, or if front is
     * requested but findBestCameraId is not CAMERA_FACING_FRONT. A switch pauses detection, so
     * workFinished becomes true; it then releases and reopens the camera and restarts preview, and
     * startFrame or reStartFrame is needed before frames are processed again.
     */
    public Camera changeCamera(boolean isBackCamera) {
        Camera camera = null;
        if (isBackCamera != this.isBackCamera){
            if (isBackCamera) {
                pauseFrame();
                mCameraTool.release();
                this.isBackCamera = isBackCamera;
                camera = openCamera();
                mCameraTool.setPreviewHolder(mFaceSurfaceView.getHolder());
                mCameraTool.setPreviewSize2();
                startPreview();
            }else {
                if (CameraHelper.findBestCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    pauseFrame();
                    mCameraTool.release();
                    this.isBackCamera = isBackCamera;
                    camera = openCamera();
                    mCameraTool.setPreviewHolder(mFaceSurfaceView.getHolder());
                    mCameraTool.setPreviewSize2();
                    startPreview();
                }
            }
        }


        return camera;
    }

    private void setSurfaceSize(){
        Camera.Size size = mCameraTool.findBestPreviewSize();
        ViewGroup.LayoutParams params = mFaceSurfaceView.getLayoutParams();
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT || params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = ScreenUtils.getScreenSize(mActivity)[0];
            // Preview sizes are landscape, so the height scales by size.width/size.height: a
            // 1280x720 preview on a 1080-pixel width gives 1280*1080/720 = 1920, with integer
            // division truncating.
            params.height = size.width*params.width/size.height;
        }else {
            params.height = size.width*params.width/size.height;
        }
        // getWidth is 0 before the view has been laid out, which makes both values 0.
        surfaceW = mFaceSurfaceView.getWidth();
        surfaceH = size.width*mFaceSurfaceView.getWidth()/size.height;
    }

    /**
     * Recycles and nulls only live bitmaps; slots already recycled by releaseFrame stay non-null
     * until a new frame overwrites them.
     */
    private void resetBuffer() {
        for (int i = 0; i < mBuffer.length; i++) {
            if (mBuffer[i] != null && !mBuffer[i].isRecycled()) {
                mBuffer[i].recycle();
                mBuffer[i] = null;
            }
        }
        mBufferIndex = 0;

    }
    /**
     * Unlike resetBuffer, this keeps the stored bitmaps, and new frames overwrite the slots from
     * index 0.
     */
    private void clearBufferIndex(){
        mBufferIndex = 0;

    }
    private void doFrame(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        if(!checkData(data)){
            return;
        }
        //线程未销毁则等待
        if (!isDispose && !isPause) {
            //进行图片转换
            Bitmap bitmap = BitmapUtils.yuvToBitmap(data, CameraHelper.previewWidth, CameraHelper.previewHeight, !isBackCamera, 90);
            // The converter receives the preview size, whether the front camera is in use and the
            // value 90; its output is scaled to 480 by 640 before detection.
            cachedBitmap = BitmapUtils.scaleBitmap(bitmap, 480, 640);
            if (cachedBitmap != null) {
                //新建线程进行人脸检测
                disposeTask = new DetectTask();
                // AsyncTask.execute runs onPreExecute on the calling thread before it returns, so
                // isDispose is already true when the next frame arrives; another task cannot start
                // until onResult clears the flag.
                disposeTask.execute(new byte[][]{data});
            }
        }
    }

    //前三个字节全为0或1时视为无效帧
    private boolean checkData(byte[] data) {
        // Example: leading bytes 0,1,0 give a count of 3 and reject the frame, while 0,1,16 give 2
        // and keep it.
        int count = 0;
        for (int i = 0; i < 3; ++i) {
            if (data[i] == 0 || data[i] == 1) {
                count = count + 1;
            }
        }
        return count != 3;
    }

    private void initCamera(){
        if (mCameraTool == null) {
            mCameraTool = new CameraHelper();
        }
    }

    /**
     * Picks the lens from isBackCamera and returns whatever CameraHelper.openCamera yields.
     */
    public Camera openCamera() {
        if (isBackCamera){
            mCameraTool.setUseFrontCamera(false);
        }else {
            mCameraTool.setUseFrontCamera(true);
        }
        return mCameraTool.openCamera();
    }

    public void releaseCamera() {
        //释放摄像头
        mCameraTool.release();
    }

    /**
     * 开启自动帧测
     */
    public void startFrame() {
        // The timer starts on the first preview frame after this reset, not here.
        mFrameTimer.reset();
        workFinished = false;
        // This also recycles the bitmaps last handed to success, because mBuffer is the same array
        // the callback received.
        resetBuffer();
        isDispose = false;
        isPause = false;
    }

    /**
     * 暂停自动帧测
     */
    public void pauseFrame() {
        workFinished = true;
        isDispose = true;
        isPause = true;
    }

    /**
     * Keeps the timer counting from its earlier start and leaves the old bitmaps unrecycled,
     * unlike startFrame.
     */
    public void reStartFrame(){
        workFinished = false;
        clearBufferIndex();
        isDispose = false;
        isPause = false;
    }

    public void releaseFrame(){
        // Stops doFrame but leaves workFinished unchanged, so the preview callback still starts
        // and checks the timer; recycled entries and mBufferIndex are left as they are.
        isPause = true;
        //释放图片缓存区
        if (mBuffer != null) {
            for (Bitmap bitmap : mBuffer) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }


    /**
     * 提取人脸
     */
    private class DetectTask extends AsyncTask<byte[], Void, FaceInfo[]> {

        @Override
        protected void onPreExecute() {
            //暂停帧处理，提取人脸
            isDispose = true;
        }

        @Override
        protected FaceInfo[] doInBackground(byte[]... data) {
            //利用SDK提取人脸
            FaceInfo[] faceInfos = FaceRecgApi.getInstance().detectFaces(mActivity, cachedBitmap);
            //提取到人脸，则证明Bitmap有效，进行Bitmap获取
            if (faceInfos != null) {
                // Any non-null result, even an empty array, stores a mutable ARGB_8888 copy and
                // advances the index.
                mBuffer[mBufferIndex++] = cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (mBufferIndex >= mBufferedSize) return faceInfos;
            } else {
                //否则回收缓存区
                if (cachedBitmap != null) {
                    // No face was found, so the frame is dropped and the index stays where it was.
                    cachedBitmap.recycle();
                    cachedBitmap = null;
                }
            }
            return faceInfos;
        }

        @Override
        protected void onPostExecute(FaceInfo[] result) {
            //提取人脸结束
            onResult(result);
        }

        /**
         * Runs on the main thread. Example with mBufferedSize 3: the first two face frames each
         * report the failure "bitmap cache number no match". The third fills the buffer and, if
         * its result is non-empty, reports success with all three bitmaps but only that frame's
         * FaceInfo array. It leaves isDispose true, so no more frames are taken.
         */
        protected void onResult(FaceInfo[] result) {
            //如果完成提取
            if (mBufferIndex == mBufferedSize) {
                //如果结果有效，则告知工作完成，否则直接进行下一个任务
                if (result != null && result.length > 0) {
                    isDispose = true;
                    callbackSuccess(result);
                } else {
                    //恢复帧处理进行下一次提取
                    isDispose = false;
                    // The buffer is full but the result is empty, so failure is reported, the gate
                    // reopens and collection restarts from slot 0.
                    callbackFailed("no msg");
                    //重置缓存区
                    resetBuffer();
                }
            } else {
                //任务未完成
                isDispose = false;
                // Also reached when detection found no face, because the index is then still below
                // mBufferedSize.
                callbackFailed("bitmap cache number no match");
            }
        }
    }

    /**
     * 开启摄像头预览
     */
    private void startPreview() {
        mCameraTool.startPreview(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (workFinished) return;
                // Only the first call after a reset records the start time.
                mFrameTimer.start();
                //提取超时，测控失败
                if (mFrameTimer.isTimeout(mTimeOutMillis)) {
                    callTimeOut(ERROR_TIMEOUT);
                    return;
                }
                // Locks on this anonymous PreviewCallback instance; each startPreview call creates
                // a new one.
                synchronized (this) {
                    //进行图片转换，人脸检测，人脸获取
                    doFrame(data);
                }
            }
        });
    }

    /**
     * 停止摄像头预览
     */
    private void stopPreview() {
        mCameraTool.stopPreview();
    }

    private void callbackFailed(String code) {
        // Does not set workFinished, so a failure can be reported on every frame of a run.
        if (workFinished) return;
        if (mCallback != null) {
            //给定错误结果
            mCallback.failure(code);
        }
    }

    /**
     * Sets workFinished first, so success and timeout fire at most once per run; mBuffer is passed
     * over directly, not copied.
     */
    private void callbackSuccess(FaceInfo[] faceInfos) {
        if (workFinished) return;
        workFinished = true;
        mCallback.success(mBuffer, faceInfos);
    }

    private void callTimeOut(int errorCode) {
        if (workFinished) return;
        workFinished = true;
        mCallback.timeOut(errorCode);
    }

    private class FrameTimer {
        /**
         * 0 means the timer has not started.
         */
        long startTime;

        void start() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
        }

        /**
         * Only meaningful after start(); with startTime at 0, the difference would be the whole
         * current time.
         */
        boolean isTimeout(long expiredTime) {
            return System.currentTimeMillis() - startTime >= expiredTime;
        }

        void reset() {
            startTime = 0;
        }
    }

    /**
     * None of these callbacks opens the camera; that happens only in openCamera or changeCamera.
     */
    private class SurfaceCallback implements CameraViewCallback{

        @Override
        public void onFrameCreate(SurfaceHolder surfaceHolder) {
            mCameraTool.setPreviewHolder(surfaceHolder);
        }

        @Override
        public void onFrame(SurfaceHolder surfaceHolder) {
            //设置分辨率
            mCameraTool.setPreviewSize2();
            // Preview is started on every onFrame event, each time with a new preview callback.
            startPreview();
        }

        @Override
        public void onFrameDestroy() {
            // Releases the camera but leaves the detection flags as they are.
            mCameraTool.release();
        }
    }
}
