/*
 * Stand-in for the conference SDK's JNI bridge (libclienttbconf): the natives of
 * com.tb.conf.api.TBConfModule. It plays the conference server and the media engine for the
 * one client that uses it:
 * - a join is answered from the values it was given: the self user with the seq id and name of
 *   the join, the rights to send audio and video, and the audio codec of the join;
 * - requests to send audio or video, to stop them and to raise or lower the hand are granted,
 *   answered by their sink callbacks and the change of the self user's status;
 * - removing a user (TBCONF_DelUser, the host's call) kicks the self user out with the reason
 *   given, or drops another user from the list;
 * - leaving ends the conference; nothing more is answered until the next join.
 * The answers go to the sink of TbCONF_SetSink: queued, and delivered on the Java thread that
 * calls TbCONF_Heartbeat (the app's main looper, once a second), as a server's replies arrive.
 * The media calls answer success; no audio or video is coded, sent or shown.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

#define PERMISSION_SENDAUDIO 0x1
#define PERMISSION_SENDVIDEO 0x2
#define STATUS_HANDUP 0x4
#define STATUS_HAS_AUDIO 0x10
#define STATUS_HAS_VIDEO 0x20
#define STATUS_AUDIO_ENABLED 0x100
#define STATUS_VIDEO_ENABLED 0x400

enum { EV_JOIN, EV_AUDIO_ENABLE, EV_AUDIO_DISABLE, EV_VIDEO_ENABLE, EV_VIDEO_DISABLE,
	EV_HANDUP, EV_HANDDOWN, EV_KICKOUT, EV_USERDEL };

static jobject sink;
static jclass userClass;
static int joined;
static jshort selfSeq;
static char selfName[256];
static jint selfCodec;
static struct { int kind; jint a, b; } queue[64];
static int head, tail;

static void push(int kind, jint a, jint b) {
	if (tail < (int) (sizeof queue / sizeof queue[0])) {
		queue[tail].kind = kind;
		queue[tail].a = a;
		queue[tail].b = b;
		tail++;
	}
}

/* Calls a method of the sink; false when it threw (the exception then goes on to Java). */
static int callSink(JNIEnv *env, const char *name, const char *sig, ...) {
	jclass c = (*env)->GetObjectClass(env, sink);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	if (m == NULL) {
		return 0;
	}
	va_list args;
	va_start(args, sig);
	if (sig[strlen(sig) - 1] == 'Z') {
		(*env)->CallBooleanMethodV(env, sink, m, args);
	} else {
		(*env)->CallVoidMethodV(env, sink, m, args);
	}
	va_end(args);
	return !(*env)->ExceptionCheck(env);
}

static jobject selfUser(JNIEnv *env) {
	jobject u = (*env)->NewObject(env, userClass, (*env)->GetMethodID(env, userClass, "<init>", "()V"));
	(*env)->SetShortField(env, u, (*env)->GetFieldID(env, userClass, "sUid", "S"), selfSeq);
	(*env)->SetIntField(env, u, (*env)->GetFieldID(env, userClass, "nPermission", "I"),
			PERMISSION_SENDAUDIO | PERMISSION_SENDVIDEO);
	(*env)->SetIntField(env, u, (*env)->GetFieldID(env, userClass, "nStatus", "I"),
			STATUS_HAS_AUDIO | STATUS_HAS_VIDEO);
	(*env)->SetIntField(env, u, (*env)->GetFieldID(env, userClass, "nAudioCodecType", "I"), selfCodec);
	jstring name = (*env)->NewStringUTF(env, selfName);
	(*env)->SetObjectField(env, u, (*env)->GetFieldID(env, userClass, "szUsername", "Ljava/lang/String;"), name);
	(*env)->DeleteLocalRef(env, name);
	return u;
}

static int status(JNIEnv *env, jint add, jint remove) {
	return callSink(env, "TbConfSink_OnRecvSelfStatusChanged", "(II)V", add, remove);
}

static int deliver(JNIEnv *env, int kind, jint a, jint b) {
	switch (kind) {
	case EV_JOIN: {
		jobject u = selfUser(env);
		int ok = callSink(env, "TbConfSink_OnRecvJoinConf", "(Lcom/tb/conf/api/struct/TbMobileUserInfo;)Z", u);
		(*env)->DeleteLocalRef(env, u);
		return ok;
	}
	case EV_AUDIO_ENABLE:
		return callSink(env, "TbConfSink_OnRecvAudioEnable", "()V") && status(env, STATUS_AUDIO_ENABLED, 0);
	case EV_AUDIO_DISABLE:
		return callSink(env, "TbConfSink_OnRecvAudioDisable", "()V") && status(env, 0, STATUS_AUDIO_ENABLED);
	case EV_VIDEO_ENABLE:
		return callSink(env, "TbConfSink_OnRecvVideoEnable", "()V") && status(env, STATUS_VIDEO_ENABLED, 0);
	case EV_VIDEO_DISABLE:
		return callSink(env, "TbConfSink_OnRecvVideoDisable", "()V") && status(env, 0, STATUS_VIDEO_ENABLED);
	case EV_HANDUP:
		return callSink(env, "TbConfSink_OnRecvHandup", "()V") && status(env, STATUS_HANDUP, 0);
	case EV_HANDDOWN:
		return status(env, 0, STATUS_HANDUP);
	case EV_KICKOUT:
		return callSink(env, "TbConfSink_OnRecvUserKickOut", "(SI)V", (jshort) a, b);
	case EV_USERDEL: {
		jstring mobile = (*env)->NewStringUTF(env, "");
		int ok = callSink(env, "TbConfSink_OnRecvUserDel", "(SILjava/lang/String;)V", (jshort) a, 0, mobile);
		(*env)->DeleteLocalRef(env, mobile);
		return ok;
	}
	}
	return 1;
}

/* A request of the joined client: queued for the next heartbeat; -1 outside a conference. */
static jint request(int kind, jint a, jint b) {
	if (!joined) {
		return -1;
	}
	push(kind, a, b);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TbCONF_1Init(JNIEnv *env, jobject self, jint version, jboolean initAV) {
	joined = 0;
	head = tail = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TbCONF_1Term(JNIEnv *env, jobject self, jboolean releaseAV) {
	joined = 0;
	head = tail = 0;
	if (sink != NULL) {
		(*env)->DeleteGlobalRef(env, sink);
		sink = NULL;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_tb_conf_api_TBConfModule_TbCONF_1SetSink(JNIEnv *env, jobject self, jobject newSink) {
	if (sink != NULL) {
		(*env)->DeleteGlobalRef(env, sink);
	}
	sink = newSink == NULL ? NULL : (*env)->NewGlobalRef(env, newSink);
	if (userClass == NULL) {
		jclass c = (*env)->FindClass(env, "com/tb/conf/api/struct/TbMobileUserInfo");
		userClass = (*env)->NewGlobalRef(env, c);
		(*env)->DeleteLocalRef(env, c);
	}
}

JNIEXPORT void JNICALL Java_com_tb_conf_api_TBConfModule_TbCONF_1Heartbeat(JNIEnv *env, jobject self) {
	while (sink != NULL && head < tail) {
		int kind = queue[head].kind;
		jint a = queue[head].a, b = queue[head].b;
		head++;
		if (!deliver(env, kind, a, b)) {
			break;
		}
	}
	if (head >= tail) {
		head = tail = 0;
	}
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1Join(JNIEnv *env, jobject self, jstring serverIp,
		jint port, jint userId, jint confSeqid, jstring username, jstring password, jstring meetingId, jint confType,
		jint siteId, jstring siteName, jstring meetingKey, jint audioCodec) {
	if (sink == NULL || username == NULL) {
		return -1;
	}
	const char *name = (*env)->GetStringUTFChars(env, username, NULL);
	strncpy(selfName, name, sizeof selfName - 1);
	selfName[sizeof selfName - 1] = 0;
	(*env)->ReleaseStringUTFChars(env, username, name);
	selfSeq = (jshort) confSeqid;
	selfCodec = audioCodec;
	joined = 1;
	head = tail = 0;
	push(EV_JOIN, 0, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1LeaveConf(JNIEnv *env, jobject self) {
	joined = 0;
	head = tail = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1HasDevice(JNIEnv *env, jobject self, jboolean audio, jboolean video) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1ReqAudio(JNIEnv *env, jobject self) {
	return request(EV_AUDIO_ENABLE, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1StopAudio(JNIEnv *env, jobject self) {
	return request(EV_AUDIO_DISABLE, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1ReqVideo(JNIEnv *env, jobject self) {
	return request(EV_VIDEO_ENABLE, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1StopVideo(JNIEnv *env, jobject self) {
	return request(EV_VIDEO_DISABLE, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1DelUser(JNIEnv *env, jobject self, jshort seqid, jint reason) {
	return request(seqid == selfSeq ? EV_KICKOUT : EV_USERDEL, seqid, reason);
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1ChangeConfType(JNIEnv *env, jobject self, jint confType) {
	return joined ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1HandUp(JNIEnv *env, jobject self) {
	return request(EV_HANDUP, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1HandDown(JNIEnv *env, jobject self) {
	return request(EV_HANDDOWN, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TBCONF_1SharePic(JNIEnv *env, jobject self, jint width, jint height,
		jbyteArray data, jint len) {
	return joined ? 0 : -1;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1CaptureVideo(JNIEnv *env, jobject self, jint videoId,
		jint width, jint height, jint fps, jint bitRate, jint streamType, jint codecType) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1UpdateEncodeParam(JNIEnv *env, jobject self, jint videoId,
		jint width, jint height, jint fps, jint bitRate, jint streamType, jint codecType) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1StopCaptrueVideo(JNIEnv *env, jobject self, jint videoId) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1ConfigureVideoSource(JNIEnv *env, jobject self,
		jboolean feedByUser, jint colorSpace, jint width, jint height) {
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1InputCaptureVideoData(JNIEnv *env, jobject self,
		jbyteArray buf, jint len) {
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1StartPlayVideo(JNIEnv *env, jobject self, jshort seqid,
		jobject surface, jint streamType, jint codecType, jint layoutType) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1UpdateRenderWindow(JNIEnv *env, jobject self, jshort seqid,
		jobject surface, jint layoutType) {
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1StopPlayVideo(JNIEnv *env, jobject self, jshort seqid) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1CaptureAudio(JNIEnv *env, jobject self, jint codecType,
		jint sampleRate, jint channels, jint bitRate) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1StopCaptrueAudio(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1PlayAudio(JNIEnv *env, jobject self, jshort seqid) {
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1StopPlayAudio(JNIEnv *env, jobject self, jshort seqid) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_tb_conf_api_TBConfModule_TbMedia_1SetAudioProcessStatus(JNIEnv *env, jobject self, jint type,
		jboolean enable) {
	return JNI_TRUE;
}
