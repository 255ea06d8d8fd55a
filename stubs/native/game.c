/*
 * Stand-in for the native Cocos2d-x game (libgame.so, and lib2dxengine.so in module builds).
 * It exports the JNI functions of LannoRiaPlatformJNI's native methods and hands each call to
 * the Java recorder org.cocos2dx.lib.GameRecorder, so a run can print what the game received.
 * Built by the Maven build (antrun "native-game") into target/native/.
 */
#include <jni.h>

static jclass recorder(JNIEnv *env) {
    return (*env)->FindClass(env, "org/cocos2dx/lib/GameRecorder");
}

static void record(JNIEnv *env, const char *name, jint flag, jstring data) {
    jclass cls = recorder(env);
    if (cls != NULL) {
        jmethodID method = (*env)->GetStaticMethodID(env, cls, name, "(ILjava/lang/String;)V");
        (*env)->CallStaticVoidMethod(env, cls, method, flag, data);
    }
}

JNIEXPORT jstring JNICALL Java_com_lannoria_platform_LannoRiaPlatformJNI_onEvent(JNIEnv *env, jclass clazz,
        jint intent, jstring event) {
    jclass cls = recorder(env);
    if (cls == NULL) {
        return NULL;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "onEvent", "(ILjava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, method, intent, event);
}

JNIEXPORT void JNICALL Java_com_lannoria_platform_LannoRiaPlatformJNI_onLoginBack(JNIEnv *env, jclass clazz,
        jint flag, jstring data) {
    record(env, "onLoginBack", flag, data);
}

JNIEXPORT void JNICALL Java_com_lannoria_platform_LannoRiaPlatformJNI_onPayBack(JNIEnv *env, jclass clazz,
        jint flag, jstring data) {
    record(env, "onPayBack", flag, data);
}
