/*
 * Stand-in for the native licence library "verifier" that Verifier.java loads.
 * It always refuses: it holds no key, key type or algorithm, so getPublicKey, getType and
 * getFunc give empty strings and no package name is allowed.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_app_pivo_android_sdk_controller_Verifier_getPublicKey(JNIEnv *env, jobject self, jobject assets) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_app_pivo_android_sdk_controller_Verifier_getType(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_app_pivo_android_sdk_controller_Verifier_getFunc(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_app_pivo_android_sdk_controller_Verifier_checkAllowedPackageName(JNIEnv *env, jobject self, jstring name) {
    return JNI_FALSE;
}
