/*
 * JNI shim for libatop (com.solrinor.mediaAudio.aac.DecodeAACLib): the AAC decoder of playback audio, handed on to
 * Debian's libfaad (FAAD2). faadInit sets the decoder up from the first frame (ADTS, or a raw AudioSpecificConfig);
 * faadDecode turns one frame into 16-bit PCM and returns its byte count.
 */
#include <jni.h>
#include <string.h>
#include <neaacdec.h>

static NeAACDecHandle decoder;

JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_aac_DecodeAACLib_faadInit(JNIEnv *env, jobject self, jbyteArray data,
		jint len) {
	unsigned long rate;
	unsigned char channels;
	if (decoder)
		NeAACDecClose(decoder);
	decoder = NeAACDecOpen();
	NeAACDecConfigurationPtr config = NeAACDecGetCurrentConfiguration(decoder);
	config->outputFormat = FAAD_FMT_16BIT;
	config->dontUpSampleImplicitSBR = 1; /* the phone plays the camera's rate (8 kHz), not twice it */
	NeAACDecSetConfiguration(decoder, config);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	long ret = NeAACDecInit(decoder, (unsigned char *) bytes, len, &rate, &channels);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return ret < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_aac_DecodeAACLib_faadDecode(JNIEnv *env, jobject self, jbyteArray in,
		jint len, jbyteArray pcm) {
	if (!decoder)
		return -1;
	NeAACDecFrameInfo info;
	jbyte *bytes = (*env)->GetByteArrayElements(env, in, NULL);
	void *samples = NeAACDecDecode(decoder, &info, (unsigned char *) bytes, len);
	(*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
	if (!samples || info.error)
		return -1;
	int n = info.samples * 2, room = (*env)->GetArrayLength(env, pcm);
	if (n > room)
		n = room;
	(*env)->SetByteArrayRegion(env, pcm, 0, n, samples);
	return n;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_aac_DecodeAACLib_faadClose(JNIEnv *env, jobject self) {
	if (decoder)
		NeAACDecClose(decoder);
	decoder = NULL;
	return 0;
}
