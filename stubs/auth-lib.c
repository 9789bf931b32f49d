/*
 * Stand-in for the native pod authentication library "auth-lib" that PodAuthenticator loads.
 * A plain echo: the answer to an input is the input itself, and a code is accepted when it
 * equals the input it answers.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_app_pivo_android_podsdk_auth_PodAuthenticator_getAuthAnswer(JNIEnv *env, jobject self, jint version, jint category, jint input) {
    return input;
}

JNIEXPORT jboolean JNICALL Java_app_pivo_android_podsdk_auth_PodAuthenticator_verifyAuthCode(JNIEnv *env, jobject self, jint version, jint category, jint input, jint answer) {
    return answer == input ? JNI_TRUE : JNI_FALSE;
}
