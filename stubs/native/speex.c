/*
 * JNI shim for libspeex (com.solrinor.mediaAudio.AudioLibC): Speex narrow band, 8 kHz mono, 160 samples a frame,
 * handed on to Debian's libspeex. open's argument is the encoder's quality (4: 8 kbit/s, 20-byte frames).
 */
#include <jni.h>
#include <speex/speex.h>

static void *encoder, *decoder;
static SpeexBits encodeBits, decodeBits;
static int frameSize;

JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_AudioLibC_open(JNIEnv *env, jobject self, jint compression) {
	if (encoder)
		return 0;
	int quality = compression;
	encoder = speex_encoder_init(&speex_nb_mode);
	decoder = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(encoder, SPEEX_SET_QUALITY, &quality);
	speex_encoder_ctl(encoder, SPEEX_GET_FRAME_SIZE, &frameSize);
	speex_bits_init(&encodeBits);
	speex_bits_init(&decodeBits);
	return 0;
}

/* Encodes one frame of lin[offset..] into encoded; returns its byte count. */
JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_AudioLibC_encode(JNIEnv *env, jobject self, jshortArray lin, jint offset,
		jbyteArray encoded, jint size) {
	if (!encoder || size < frameSize)
		return 0;
	spx_int16_t samples[frameSize];
	char bytes[200];
	(*env)->GetShortArrayRegion(env, lin, offset, frameSize, samples);
	speex_bits_reset(&encodeBits);
	speex_encode_int(encoder, samples, &encodeBits);
	int n = speex_bits_write(&encodeBits, bytes, sizeof bytes);
	(*env)->SetByteArrayRegion(env, encoded, 0, n, (jbyte *) bytes);
	return n;
}

/* Decodes the frame at the start of encoded into decoded (room for size samples); returns the sample count. */
JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_AudioLibC_decode(JNIEnv *env, jobject self, jbyteArray encoded,
		jshortArray decoded, jint size) {
	if (!decoder || size < frameSize)
		return 0;
	int len = (*env)->GetArrayLength(env, encoded);
	jbyte *bytes = (*env)->GetByteArrayElements(env, encoded, NULL);
	speex_bits_read_from(&decodeBits, (char *) bytes, len);
	(*env)->ReleaseByteArrayElements(env, encoded, bytes, JNI_ABORT);
	spx_int16_t samples[frameSize];
	if (speex_decode_int(decoder, &decodeBits, samples) != 0)
		return 0;
	(*env)->SetShortArrayRegion(env, decoded, 0, frameSize, samples);
	return frameSize;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_AudioLibC_getFrameSize(JNIEnv *env, jobject self) {
	return frameSize;
}

JNIEXPORT void JNICALL Java_com_solrinor_mediaAudio_AudioLibC_close(JNIEnv *env, jobject self) {
	if (encoder) {
		speex_encoder_destroy(encoder);
		speex_decoder_destroy(decoder);
		speex_bits_destroy(&encodeBits);
		speex_bits_destroy(&decodeBits);
		encoder = decoder = NULL;
	}
}
