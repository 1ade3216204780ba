package com.jalralio.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片转换工具
 */
public class BitmapUtils {

    /**
     * NV21预览帧转ARGB_8888图片，按顺时针旋转rotation度（90: 得到height x width），mirror时左右镜像（前置摄像头）
     */
    public static Bitmap yuvToBitmap(byte[] nv21, int width, int height, boolean mirror, int rotation) {
        int r = ((rotation % 360) + 360) % 360;
        boolean turned = r == 90 || r == 270;
        int outW = turned ? height : width;
        int outH = turned ? width : height;
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xFF;
                // 每2x2像素共用一组V、U
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                int dx, dy;
                switch (r) {
                    case 90: dx = height - 1 - y; dy = x; break;
                    case 180: dx = width - 1 - x; dy = height - 1 - y; break;
                    case 270: dx = y; dy = width - 1 - x; break;
                    default: dx = x; dy = y;
                }
                if (mirror) {
                    dx = outW - 1 - dx;
                }
                colors[dy * outW + dx] = Color.rgb(clamp(lum + 1.402f * v),
                        clamp(lum - 0.344f * u - 0.714f * v), clamp(lum + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(colors, outW, outH, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * 缩放到指定大小
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 裁剪 rect: x, y, 宽, 高
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int[] rect) {
        // 复制像素，裁剪结果不与原图共用像素缓冲
        int[] pixels = new int[rect[2] * rect[3]];
        bitmap.getPixels(pixels, 0, rect[2], rect[0], rect[1], rect[2], rect[3]);
        return Bitmap.createBitmap(pixels, rect[2], rect[3], Bitmap.Config.ARGB_8888);
    }
}
