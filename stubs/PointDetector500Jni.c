/*
 * Stand-in for the maker's libPointDetector500Jni (five-point landmark detector), which can't be
 * had. For the tests only: the points lie at fixed proportions of the face box.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_cyvitor_pointdetector500jni_JalralioPointDetector_InitPointDetector(
        JNIEnv *env, jobject obj, jstring model)
{
}

/* two eyes, nose tip, two mouth corners as x, y pairs */
JNIEXPORT jintArray JNICALL Java_com_cyvitor_pointdetector500jni_JalralioPointDetector_DetectLandmarks(
        JNIEnv *env, jobject obj, jbyteArray src, jint width, jint height, jintArray coord)
{
    static const float at[10] = {0.3f, 0.35f, 0.7f, 0.35f, 0.5f, 0.55f, 0.35f, 0.75f, 0.65f, 0.75f};
    jint r[4];
    jint points[10];
    (*env)->GetIntArrayRegion(env, coord, 0, 4, r);
    for (int i = 0; i < 10; i += 2) {
        points[i] = r[0] + (jint) (at[i] * r[2]);
        points[i + 1] = r[1] + (jint) (at[i + 1] * r[3]);
    }
    jintArray result = (*env)->NewIntArray(env, 10);
    (*env)->SetIntArrayRegion(env, result, 0, 10, points);
    return result;
}
