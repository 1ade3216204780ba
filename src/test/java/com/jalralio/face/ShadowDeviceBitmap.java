package com.jalralio.face;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Copies opaque ARGB_8888 pixels to a byte buffer as a device does, red, green, blue, alpha;
 * Robolectric's legacy bitmap writes alpha first.
 */
@Implements(Bitmap.class)
public class ShadowDeviceBitmap extends ShadowLegacyBitmap {

    @RealObject
    private Bitmap bitmap;

    @Implementation
    @Override
    protected void copyPixelsToBuffer(Buffer dst) {
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        ByteBuffer bytes = (ByteBuffer) dst;
        for (int p : pixels) {
            bytes.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
        }
    }
}
