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
import android.graphics.Color;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Settings and the still-image calls, behind the licence, through the native stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StillImageTest {

    private final FaceRecgApi api = FaceRecgApi.getInstance();
    private final JalralioFaceEngine engine = JalralioFaceEngine.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setField(engine, "authorized", true);
        api.setDetectParams(new DetectParams());
        api.release();
    }

    @After
    public void tearDown() {
        api.release();
        ReflectionHelpers.setField(engine, "authorized", false);
    }

    /** A black picture; each face is {x, y, width, height, grey, stripe grey}, striped two rows at a time. */
    static Bitmap picture(int width, int height, int[]... faces) {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.BLACK);
        for (int[] f : faces) {
            for (int y = f[1]; y < f[1] + f[3]; y++) {
                int grey = (y - f[1]) % 4 < 2 ? f[4] : f[5];
                for (int x = f[0]; x < f[0] + f[2]; x++) {
                    pixels[y * width + x] = Color.rgb(grey, grey, grey);
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static DetectParams checks(boolean bright, boolean size, boolean blur, boolean quality) {
        DetectParams params = new DetectParams();
        params.setCheck(true);
        params.setCheckBright(bright);
        params.setCheckFaceSize(size);
        params.setCheckBlur(blur);
        params.setCheckFaceQuality(quality);
        return params;
    }

    @Test
    public void settingsAreKeptAndTravelThroughAParcel() {
        DetectParams params = checks(true, false, true, false);
        params.setCheckPersons(true);
        params.setMinFace(40);
        api.setDetectParams(params);
        assertSame(params, api.getsParams());

        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DetectParams read = DetectParams.CREATOR.createFromParcel(parcel);
        assertTrue(read.isCheck() && read.isCheckBright() && read.isCheckBlur() && read.isCheckPersons());
        assertFalse(read.isCheckFaceSize() || read.isCheckFaceQuality());
        assertEquals(40, read.getMinFace());

        FaceInfo info = api.detectFace(activity, picture(200, 200, new int[]{40, 30, 100, 120, 60, 140}), "a.jpg");
        parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FaceInfo copy = FaceInfo.CREATOR.createFromParcel(parcel);
        assertEquals("a.jpg", copy.getFileName());
        assertEquals(1, copy.getFaceNum());
        assertArrayEquals(info.getFaceCoordinate(), copy.getFaceCoordinate());
        assertArrayEquals(info.getFacePoint(), copy.getFacePoint(), 0f);
        assertEquals(info.getBright(), copy.getBright(), 0f);
        assertEquals(info.getBlur(), copy.getBlur(), 0f);
        assertTrue(copy.isFace());

        assertEquals(FaceCode.detectorTooFar.getDescription(), FaceCode.getDescription(105));
        assertNull(FaceCode.getDescription(100));
    }

    @Test
    public void thresholdSettersChangeTheChecks() {
        api.setDetectParams(checks(true, false, false, false));
        Bitmap bright = picture(200, 200, new int[]{40, 30, 100, 120, 200, 200});
        assertEquals(FaceCode.detectorTooBright, api.detectFace(activity, bright, "b").getFaceCode());
        try {
            FaceRecgApi.setBrightness(15, 250);
            FaceInfo info = api.detectFace(activity, bright, "b");
            assertNull(info.getFaceCode());
            assertTrue(info.isFace());
        } finally {
            FaceRecgApi.setBrightness(15, 150);
        }
    }

    @Test
    public void detectFaceNumCountsTheFaces() {
        Bitmap bitmap = picture(300, 120, new int[]{10, 10, 40, 40, 100, 100},
                new int[]{100, 20, 50, 60, 100, 100}, new int[]{200, 30, 30, 30, 100, 100});
        assertEquals(3, api.detectFaceNum(activity, bitmap));
    }

    @Test
    public void detectFaceGivesTheLargestFaceWithItsChecks() {
        api.setDetectParams(checks(true, true, true, true));
        Bitmap bitmap = picture(300, 200, new int[]{10, 10, 30, 30, 100, 100},
                new int[]{100, 30, 100, 120, 60, 140});

        FaceInfo info = api.detectFace(activity, bitmap, "face.jpg");

        assertEquals("face.jpg", info.getFileName());
        assertEquals(2, info.getFaceNum());
        assertArrayEquals(new int[]{100, 30, 100, 120}, info.getFaceCoordinate());
        assertArrayEquals(new float[]{130, 72, 170, 72, 150, 96, 135, 120, 165, 120}, info.getFacePoint(), 0f);
        assertEquals(Math.sqrt(60 * 140), info.getBright(), 0.5);
        assertEquals(Math.sqrt(100 * 120), info.getFaceSize(), 0.01);
        assertTrue(info.getBlur() > FaceRecgApi.sFaceDefaultBlurThreshold);
        assertEquals(0f, info.getQualityAssessment()[1], 1f);
        assertNull(info.getFaceCode());
        assertTrue(info.isFace());
    }

    @Test
    public void eachFailedCheckGivesItsFaceCode() {
        int[] dark = {40, 30, 100, 120, 10, 10};
        int[] white = new int[200 * 200];
        Arrays.fill(white, Color.WHITE);
        for (int y = dark[1]; y < dark[1] + dark[3]; y++) {
            Arrays.fill(white, y * 200 + dark[0], y * 200 + dark[0] + dark[2], Color.rgb(10, 10, 10));
        }
        api.setDetectParams(checks(true, false, false, false));
        FaceInfo info = api.detectFace(activity, Bitmap.createBitmap(white, 200, 200, Bitmap.Config.ARGB_8888), "d");
        assertEquals(FaceCode.detectorTooDark, info.getFaceCode());
        assertFalse(info.isFace());

        assertEquals(FaceCode.detectorTooBright, api.detectFace(activity,
                picture(200, 200, new int[]{40, 30, 100, 120, 200, 200}), "b").getFaceCode());

        api.setDetectParams(checks(false, true, false, false));
        assertEquals(FaceCode.detectorTooFar, api.detectFace(activity,
                picture(200, 200, new int[]{40, 30, 40, 40, 100, 100}), "f").getFaceCode());

        api.setDetectParams(checks(false, false, true, false));
        assertEquals(FaceCode.detectorTooBlur, api.detectFace(activity,
                picture(200, 200, new int[]{40, 30, 100, 120, 100, 100}), "u").getFaceCode());

        // a right-angled triangle: its pixels lie to one side of the box's centre
        int[] pixels = new int[200 * 200];
        Arrays.fill(pixels, Color.BLACK);
        for (int y = 0; y < 120; y++) {
            Arrays.fill(pixels, (30 + y) * 200 + 40, (30 + y) * 200 + 41 + y * 99 / 119, Color.GRAY);
        }
        api.setDetectParams(checks(false, false, false, true));
        FaceInfo inclined = api.detectFace(activity, Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888), "i");
        assertEquals(FaceCode.detectorInclined, inclined.getFaceCode());
        assertTrue(Math.abs(inclined.getQualityAssessment()[1]) > FaceRecgApi.sFaceDefaultYawThreshold);
    }

    @Test
    public void detectFacesGivesEveryFaceWithCheckPersonsElseTheLargest() {
        Bitmap bitmap = picture(300, 200, new int[]{10, 10, 40, 40, 100, 100},
                new int[]{100, 30, 100, 120, 100, 100});

        api.setDetectParams(new DetectParams(true));
        FaceInfo[] all = api.detectFaces(activity, bitmap);
        assertEquals(2, all.length);
        assertArrayEquals(new int[]{10, 10, 40, 40}, all[0].getFaceCoordinate());
        assertArrayEquals(new int[]{100, 30, 100, 120}, all[1].getFaceCoordinate());
        assertTrue(all[0].isFace() && all[1].isFace());
        assertEquals(10, all[1].getFacePoint().length);

        api.setDetectParams(new DetectParams(false));
        FaceInfo[] largest = api.detectFaces(activity, bitmap);
        assertEquals(1, largest.length);
        assertArrayEquals(new int[]{100, 30, 100, 120}, largest[0].getFaceCoordinate());
    }

    @Test
    public void minFaceIsPassedToTheDetectorOnlyAboveTwenty() {
        Bitmap bitmap = picture(300, 120, new int[]{10, 10, 15, 15, 100, 100},
                new int[]{50, 10, 30, 30, 100, 100}, new int[]{150, 10, 60, 60, 100, 100});
        DetectParams params = new DetectParams();
        params.setMinFace(10);
        api.setDetectParams(params);
        assertEquals(2, api.detectFaceNum(activity, bitmap));

        // taken only when the detector is made again
        params.setMinFace(40);
        assertEquals(2, api.detectFaceNum(activity, bitmap));
        api.release();
        assertEquals(1, api.detectFaceNum(activity, bitmap));
    }

    @Test
    public void noFaceOrNoPermissionGivesNoResult() {
        Bitmap empty = picture(200, 200);
        assertEquals(0, api.detectFaceNum(activity, empty));
        assertNull(api.detectFaces(activity, empty));
        FaceInfo none = api.detectFace(activity, empty, "none");
        assertEquals(0, none.getFaceNum());
        assertFalse(none.isFace());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap face = picture(200, 200, new int[]{40, 30, 100, 120, 100, 100});
        assertEquals(0, api.detectFaceNum(activity, face));
        assertNull(api.detectFaces(activity, face));
        FaceInfo info = api.detectFace(activity, face, "x.jpg");
        assertEquals("x.jpg", info.getFileName());
        assertEquals(0, info.getFaceNum());
        assertNull(info.getFacePoint());
        assertFalse(info.isFace());
    }

    @Test
    public void releaseEmptiesTheFeaturesAndDropsTheDetector() {
        Map<String, float[]> features = new HashMap<>();
        features.put("someone", new float[]{1f, 2f});
        api.setFeatureDatas(features);
        Bitmap bitmap = picture(200, 200, new int[]{40, 30, 100, 120, 100, 100});
        assertEquals(1, api.detectFaceNum(activity, bitmap));
        assertNotNull(ReflectionHelpers.getField(engine, "faceDetectorUtils"));

        api.release();

        assertTrue(features.isEmpty());
        assertNull(ReflectionHelpers.getField(engine, "faceDetectorUtils"));
        assertEquals(1, api.detectFaceNum(activity, bitmap));
        assertNotNull(ReflectionHelpers.getField(engine, "faceDetectorUtils"));
    }
}
