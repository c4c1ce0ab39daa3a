/*
 * Stand-in for the media engine's audio JNI bridge (libtbvoejni): the natives of
 * com.tb.audio.api.TBVoeModule, which VoeRemoteService calls for the conference's sound. It
 * keeps whether it records and plays, and answers success; no sound is taken or played.
 */
#include <jni.h>

static int recording, playing;

JNIEXPORT jint JNICALL Java_com_tb_audio_api_TBVoeModule_module_1init(JNIEnv *env, jobject self) {
	recording = playing = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tb_audio_api_TBVoeModule_module_1term(JNIEnv *env, jobject self) {
	recording = playing = 0;
	return 0;
}

JNIEXPORT void JNICALL Java_com_tb_audio_api_TBVoeModule_SetMinBufferSize(JNIEnv *env, jobject self, jint playBack, jint recordSize) {
}

JNIEXPORT jboolean JNICALL Java_com_tb_audio_api_TBVoeModule_StartRecord(JNIEnv *env, jobject self, jint codec, jint dstPort) {
	recording = 1;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_tb_audio_api_TBVoeModule_StopRecord(JNIEnv *env, jobject self) {
	recording = 0;
}

JNIEXPORT jboolean JNICALL Java_com_tb_audio_api_TBVoeModule_SetProcessStatus(JNIEnv *env, jobject self, jint type, jboolean enable) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tb_audio_api_TBVoeModule_StartPlay(JNIEnv *env, jobject self, jint dataPort) {
	playing = 1;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_tb_audio_api_TBVoeModule_StopPlay(JNIEnv *env, jobject self, jint dataPort) {
	playing = 0;
}

JNIEXPORT jboolean JNICALL Java_com_tb_audio_api_TBVoeModule_IsPlayBackDeviceRunning(JNIEnv *env, jobject self) {
	return playing ? JNI_TRUE : JNI_FALSE;
}
