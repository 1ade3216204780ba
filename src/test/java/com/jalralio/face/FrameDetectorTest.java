package com.jalralio.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.jalralio.util.CameraHelper;
import com.jalralio.view.FaceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Automatic frame detection from the camera preview, and the camera choice. */
@RunWith(RobolectricTestRunner.class)
public class FrameDetectorTest {

    private final PausedExecutorService executor = new PausedExecutorService();
    private final List<String> events = new ArrayList<>();
    private final List<FaceInfo[]> faces = new ArrayList<>();
    private Bitmap[] sampled;
    private Activity activity;
    private FaceSurfaceView view;

    private final FaceDetectCallBack callback = new FaceDetectCallBack() {
        @Override
        public void success(Bitmap[] bitmap, FaceInfo[] faceInfoList) {
            sampled = bitmap;
            StringBuilder sizes = new StringBuilder("success");
            for (Bitmap b : bitmap) {
                sizes.append(' ').append(b.getWidth()).append('x').append(b.getHeight());
            }
            events.add(sizes.toString());
            faces.add(faceInfoList);
        }

        @Override
        public void failure(String message) {
            events.add("failure " + message);
        }

        @Override
        public void timeOut(int code) {
            events.add("timeOut " + code);
        }
    };

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ShadowPausedAsyncTask.overrideExecutor(executor);

        activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setField(JalralioFaceEngine.getInstance(), "authorized", true);
        FaceRecgApi.getInstance().setDetectParams(new DetectParams());
        view = new FaceSurfaceView(activity);
    }

    @After
    public void tearDown() {
        FaceRecgApi.getInstance().release();
        ReflectionHelpers.setField(JalralioFaceEngine.getInstance(), "authorized", false);
        CameraHelper.previewWidth = 640;
        CameraHelper.previewHeight = 480;
    }

    /** An NV21 frame, dark grey, with a light block at columns x..x+w and rows y..y+h. */
    static byte[] frame(int width, int height, int x, int y, int w, int h) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 30);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        for (int row = y; row < y + h; row++) {
            Arrays.fill(nv21, row * width + x, row * width + x + w, (byte) 200);
        }
        return nv21;
    }

    /** Starts the preview as Android would, through the view's surface events. */
    private Camera startPreview(BufferedFrameDetector detector) {
        Camera camera = detector.openCamera();
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 480, 640);
        return camera;
    }

    /** Feeds one preview frame and lets its DetectTask finish. */
    private void feed(Camera camera, byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void framesWithAFaceGiveSuccessWithTheSampledBitmaps() {
        BufferedFrameDetector detector = new BufferedFrameDetector(activity, view, false, 2, callback);
        Camera camera = startPreview(detector);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(view.getHolder(), shadowOf(camera).getPreviewDisplay());

        detector.startFrame();
        byte[] face = frame(640, 480, 100, 50, 150, 100);
        feed(camera, face);
        feed(camera, face);

        assertEquals(List.of("failure bitmap cache number no match", "success 480x640 480x640"), events);
        // turned 90 degrees and mirrored for the front camera: column x, row y land at (y, x)
        assertArrayEquals(new int[]{50, 100, 100, 150}, faces.get(0)[0].getFaceCoordinate());
        assertTrue(faces.get(0)[0].isFace());
        // the sampled bitmaps are still usable once success has returned
        for (Bitmap b : sampled) {
            assertFalse(b.isRecycled());
        }

        // the run is finished: later frames are dropped until startFrame
        feed(camera, face);
        assertEquals(2, events.size());
        detector.startFrame();
        feed(camera, face);
        assertEquals(3, events.size());
    }

    @Test
    public void frameBranches() {
        BufferedFrameDetector detector = new BufferedFrameDetector(activity, view, true, 1, callback);
        Camera camera = startPreview(detector);
        detector.startFrame();

        // no face: every frame fails
        feed(camera, frame(640, 480, 0, 0, 0, 0));
        assertEquals(List.of("failure bitmap cache number no match"), events);

        // a frame starting with three bytes of 0 or 1 is dropped
        byte[] invalid = frame(640, 480, 100, 50, 150, 100);
        invalid[0] = 0;
        invalid[1] = 1;
        invalid[2] = 0;
        feed(camera, invalid);
        assertEquals(1, events.size());

        // paused, frames are silenced; restarted, they are read again (back camera: not mirrored)
        detector.pauseFrame();
        byte[] face = frame(640, 480, 100, 50, 150, 100);
        feed(camera, face);
        assertEquals(1, events.size());
        detector.reStartFrame();
        feed(camera, face);
        assertEquals("success 480x640", events.get(1));
        assertArrayEquals(new int[]{330, 100, 100, 150}, faces.get(0)[0].getFaceCoordinate());

        // past the time-out the run ends with timeOut(90)
        detector.startFrame();
        ReflectionHelpers.setField(ReflectionHelpers.getField(detector, "mFrameTimer"), "startTime", 1L);
        feed(camera, face);
        assertEquals("timeOut 90", events.get(2));

        detector.releaseFrame();
        detector.releaseCamera();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraChoiceChangeAndFrameSize() {
        BufferedFrameDetector detector = new BufferedFrameDetector(activity, view, false, 1, callback);
        Camera front = startPreview(detector);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNull(detector.changeCamera(false));

        detector.setFrameSize(240, 320);
        Camera back = detector.changeCamera(true);
        assertNotNull(back);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isReleased());
        assertTrue(shadowOf(back).isPreviewing());
        Camera.Size size = back.getParameters().getPreviewSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);

        // frames are now read at 320 x 240, and scaled to 480 x 640
        detector.startFrame();
        feed(back, frame(320, 240, 40, 40, 100, 80));
        assertEquals(List.of("success 480x640"), events);

        // with no front camera, false still gives the back one
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo only = new Camera.CameraInfo();
        only.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, only);
        FaceSurfaceView other = new FaceSurfaceView(activity);
        BufferedFrameDetector backOnly = new BufferedFrameDetector(activity, other, false, 1, callback);
        assertNotNull(backOnly.openCamera());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertNull(backOnly.changeCamera(false));
    }
}
