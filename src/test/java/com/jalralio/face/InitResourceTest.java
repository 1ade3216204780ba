package com.jalralio.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalralio.util.AssetCopier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Initialising the SDK, behind the licence. */
@RunWith(RobolectricTestRunner.class)
public class InitResourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private String oldDir;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        oldDir = JalralioFaceEngine.modelDir;
        JalralioFaceEngine.modelDir = folder.getRoot().getPath() + "/models/";
    }

    @After
    public void tearDown() {
        JalralioFaceEngine.modelDir = oldDir;
    }

    @Test
    public void initResourceIsRefusedByTheLicenceAndCopiesNothing() {
        JalralioFaceEngine engine = JalralioFaceEngine.getInstance();
        engine.release();

        assertFalse(FaceRecgApi.getInstance().initResource(activity));

        assertFalse((Boolean) ReflectionHelpers.getField(engine, "authorized"));
        assertTrue(ShadowLog.getLogsForTag("deadline").stream()
                .anyMatch(l -> l.type == Log.DEBUG && l.msg.equals("使用期限已到")));
        assertFalse(new File(JalralioFaceEngine.modelDir).exists());
        // behind a refused licence no detector is made, and nothing is detected
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap face = StillImageTest.picture(200, 200, new int[]{40, 30, 100, 120, 100, 100});
        assertEquals(0, FaceRecgApi.getInstance().detectFaceNum(activity, face));
        assertFalse(FaceRecgApi.getInstance().detectFace(activity, face, "x.jpg").isFace());
        assertNull(FaceRecgApi.getInstance().detectFaces(activity, face));
        assertNull(ReflectionHelpers.getField(engine, "faceDetectorUtils"));
    }

    @Test
    public void assetCopierCopiesAModelIntoTheModelFolder() throws Exception {
        String name = "VIPLFaceDetector5.0.0.dat";
        assertTrue(AssetCopier.copyAssetToSdcard(name, activity));

        byte[] expected;
        try (InputStream in = activity.getAssets().open(name)) {
            expected = in.readAllBytes();
        }
        assertTrue(expected.length > 0);
        assertArrayEquals(expected, Files.readAllBytes(new File(JalralioFaceEngine.modelDir, name).toPath()));
        assertFalse(AssetCopier.copyAssetToSdcard("missing.dat", activity));
    }
}
