/*
 * Stand-in for the Unity engine's native library "unitystreaming" (asset streaming is not
 * rebuilt): it keeps a global reference to the AssetManager that MainActivity hands it.
 */
#include <jni.h>

static jobject g_asset_manager = NULL;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL
Java_com_bravetix_streamingasset_MainActivity_assetManagerInit(JNIEnv *env, jobject thiz, jobject asset_manager) {
    if (g_asset_manager != NULL) (*env)->DeleteGlobalRef(env, g_asset_manager);
    g_asset_manager = asset_manager != NULL ? (*env)->NewGlobalRef(env, asset_manager) : NULL;
}

/* Read back by the start example: whether the global reference is the given object. */
JNIEXPORT jboolean JNICALL
Java_com_melmerio_android_StartGame_nativeHoldsAssetManager(JNIEnv *env, jclass clazz, jobject o) {
    return g_asset_manager != NULL && (*env)->IsSameObject(env, g_asset_manager, o);
}
