/* JNI side of com.cz.sdk.game.ndk.LameUtil on libmp3lame; call order: init, encode..., flush, close. */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL Java_com_cz_sdk_game_ndk_LameUtil_init(JNIEnv *env, jclass cls,
        jint inSampleRate, jint outSampleRate, jint channels, jint bitrate, jint quality) {
    lame = lame_init();
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_num_channels(lame, channels);
    lame_set_brate(lame, bitrate);
    lame_set_quality(lame, quality);
    if (channels == 1) {
        lame_set_mode(lame, MONO);
    }
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_com_cz_sdk_game_ndk_LameUtil_encode(JNIEnv *env, jclass cls,
        jshortArray bufferL, jshortArray bufferR, jint samples, jbyteArray mp3buf) {
    jshort *l = (*env)->GetShortArrayElements(env, bufferL, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, bufferR, NULL);
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    /* 右声道也须传数组(单声道可传同一个), 单声道时 lame 不读它 */
    int n = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, size);
    (*env)->ReleaseShortArrayElements(env, bufferL, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, bufferR, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_com_cz_sdk_game_ndk_LameUtil_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_flush(lame, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_cz_sdk_game_ndk_LameUtil_close(JNIEnv *env, jclass cls) {
    lame_close(lame);
    lame = NULL;
}
