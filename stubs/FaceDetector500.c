/*
 * Stand-in for the maker's libFaceDetector500 (face detector, pose estimator, sharpness measure),
 * which can't be had. Plain rules computed from the given pixels, for the tests only.
 *
 * Images are 4 bytes a pixel. The background is the colour of the top-left pixel; a pixel that
 * clearly differs from it is a face pixel. Each run of adjacent columns holding face pixels is one
 * face, boxed by its face pixels.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define FACE_DIFF 60

static int min_face = 20;

static int is_face(const unsigned char *img, int i)
{
    int d = 0;
    for (int c = 0; c < 4; c++)
        d += abs(img[i * 4 + c] - img[c]);
    return d > FACE_DIFF;
}

JNIEXPORT jint JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_InitFaceDetector(
        JNIEnv *env, jobject obj, jstring modelPath, jstring modelType)
{
    min_face = 20;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_SetMinFace(
        JNIEnv *env, jobject obj, jint minFace)
{
    min_face = minFace;
    return JNI_TRUE;
}

JNIEXPORT jintArray JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_FaceDetect(
        JNIEnv *env, jobject obj, jbyteArray image, jint width, jint height, jintArray faceRect)
{
    unsigned char *img = (unsigned char *) (*env)->GetByteArrayElements(env, image, NULL);
    int *boxes = malloc(sizeof(int) * 4 * (width / 2 + 1));
    int count = 0;
    int x = 0;
    while (x < width) {
        int left = -1, right = -1, top = height, bottom = -1;
        for (; x < width; x++) {
            int found = 0;
            for (int y = 0; y < height; y++) {
                if (is_face(img, y * width + x)) {
                    found = 1;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
            if (!found) {
                if (left >= 0) break;
                continue;
            }
            if (left < 0) left = x;
            right = x;
        }
        if (left >= 0 && right - left + 1 >= min_face && bottom - top + 1 >= min_face) {
            boxes[count * 4] = left;
            boxes[count * 4 + 1] = top;
            boxes[count * 4 + 2] = right - left + 1;
            boxes[count * 4 + 3] = bottom - top + 1;
            count++;
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, (jbyte *) img, JNI_ABORT);
    int n = count > 0 ? count * 4 : 4;
    jintArray result = (*env)->NewIntArray(env, n);
    if (count == 0)
        boxes[0] = boxes[1] = boxes[2] = boxes[3] = 0;
    (*env)->SetIntArrayRegion(env, result, 0, n, boxes);
    free(boxes);
    return result;
}

JNIEXPORT jboolean JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_ReleaseFaceDetector(
        JNIEnv *env, jobject obj)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_Initialize(
        JNIEnv *env, jobject obj, jstring modelPath, jint num)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_Destory(
        JNIEnv *env, jobject obj)
{
}

/*
 * {score, yaw, pitch, roll} in degrees from the face pixels inside the box: score is the part of
 * the box they fill; yaw and pitch grow with how far their centre of mass lies from the box's
 * centre (90 at the box's edge); roll is the angle of their main axis from the vertical.
 */
JNIEXPORT jfloatArray JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_Evaluate(
        JNIEnv *env, jobject obj, jbyteArray image, jint width, jint height, jintArray faceRect)
{
    unsigned char *img = (unsigned char *) (*env)->GetByteArrayElements(env, image, NULL);
    jint r[4];
    (*env)->GetIntArrayRegion(env, faceRect, 0, 4, r);
    double n = 0, sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
    for (int y = r[1]; y < r[1] + r[3] && y < height; y++) {
        for (int x = r[0]; x < r[0] + r[2] && x < width; x++) {
            if (is_face(img, y * width + x)) {
                n++;
                sx += x;
                sy += y;
                sxx += (double) x * x;
                syy += (double) y * y;
                sxy += (double) x * y;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, (jbyte *) img, JNI_ABORT);
    float out[4] = {0, 0, 0, 0};
    if (n > 0) {
        double cx = sx / n, cy = sy / n;
        double mu20 = sxx / n - cx * cx, mu02 = syy / n - cy * cy, mu11 = sxy / n - cx * cy;
        double half_w = r[2] / 2.0, half_h = r[3] / 2.0;
        out[0] = (float) (n / ((double) r[2] * r[3]));
        out[1] = (float) (90.0 * (cx - (r[0] + half_w - 0.5)) / half_w);
        out[2] = (float) (90.0 * (cy - (r[1] + half_h - 0.5)) / half_h);
        /* a round shape has no main axis: it reads upright */
        double spread = sqrt((mu20 - mu02) * (mu20 - mu02) + 4 * mu11 * mu11);
        if (spread > 0.05 * (mu20 + mu02))
            out[3] = (float) (0.5 * atan2(2 * mu11, mu02 - mu20) * 180.0 / M_PI);
    }
    jfloatArray result = (*env)->NewFloatArray(env, 4);
    (*env)->SetFloatArrayRegion(env, result, 0, 4, out);
    return result;
}

/* Mean Sobel gradient magnitude of the grey level; bytes are 3 a pixel for rect's width x height. */
JNIEXPORT jdouble JNICALL Java_vipl_ict_cn_facedetector500_VIPLFaceDetectorUtils_Scobel(
        JNIEnv *env, jobject obj, jbyteArray bytes, jintArray sizes, jintArray pts9)
{
    jint r[4];
    (*env)->GetIntArrayRegion(env, sizes, 0, 4, r);
    int w = r[2], h = r[3];
    if ((*env)->GetArrayLength(env, bytes) < w * h * 3 || w < 3 || h < 3)
        return 0;
    unsigned char *px = (unsigned char *) (*env)->GetByteArrayElements(env, bytes, NULL);
    float *grey = malloc(sizeof(float) * w * h);
    for (int i = 0; i < w * h; i++)
        grey[i] = (px[i * 3] + px[i * 3 + 1] + px[i * 3 + 2]) / 3.0f;
    (*env)->ReleaseByteArrayElements(env, bytes, (jbyte *) px, JNI_ABORT);
    double sum = 0;
    for (int y = 1; y < h - 1; y++) {
        for (int x = 1; x < w - 1; x++) {
            float *g = grey + y * w + x;
            float gx = (g[-w + 1] + 2 * g[1] + g[w + 1]) - (g[-w - 1] + 2 * g[-1] + g[w - 1]);
            float gy = (g[w - 1] + 2 * g[w] + g[w + 1]) - (g[-w - 1] + 2 * g[-w] + g[-w + 1]);
            sum += sqrt(gx * gx + gy * gy);
        }
    }
    free(grey);
    return sum / ((w - 2) * (h - 2));
}
