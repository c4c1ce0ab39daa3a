/*
 * The native half of net.obbetia.sociax.record.JNIMp3Encode: 16-bit PCM to MP3 through LAME.
 * One encoder at a time: init makes it, encode gives the MP3 bytes of a buffer of samples
 * (0 samples: the last bytes that LAME holds), destroy frees it.
 */
#include <jni.h>
#include <stdlib.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL Java_net_obbetia_sociax_record_JNIMp3Encode_init(JNIEnv *env, jobject self,
		jint inSamplerate, jint outChannel, jint outBitrate) {
	if (lame != NULL) {
		lame_close(lame);
	}
	lame = lame_init();
	lame_set_in_samplerate(lame, inSamplerate);
	lame_set_out_samplerate(lame, inSamplerate);
	lame_set_num_channels(lame, outChannel);
	lame_set_mode(lame, outChannel == 1 ? MONO : JOINT_STEREO);
	lame_set_brate(lame, outBitrate);
	lame_init_params(lame);
}

JNIEXPORT jbyteArray JNICALL Java_net_obbetia_sociax_record_JNIMp3Encode_encode(JNIEnv *env, jobject self,
		jshortArray buffer_l, jint samples) {
	int size = samples > 0 ? samples + samples / 4 + 7200 : 7200;
	unsigned char *mp3 = malloc(size);
	int n = 0;
	jbyteArray out;
	if (lame != NULL && mp3 != NULL) {
		if (samples > 0) {
			jshort *pcm = (*env)->GetShortArrayElements(env, buffer_l, NULL);
			n = lame_encode_buffer(lame, pcm, pcm, samples, mp3, size);
			(*env)->ReleaseShortArrayElements(env, buffer_l, pcm, JNI_ABORT);
		} else {
			n = lame_encode_flush(lame, mp3, size);
		}
	}
	if (n < 0) {
		n = 0;
	}
	out = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *) mp3);
	free(mp3);
	return out;
}

JNIEXPORT void JNICALL Java_net_obbetia_sociax_record_JNIMp3Encode_destroy(JNIEnv *env, jobject self) {
	if (lame != NULL) {
		lame_close(lame);
		lame = NULL;
	}
}
