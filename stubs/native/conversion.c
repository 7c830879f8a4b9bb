/*
 * JNI shim for com.solrinor.capture.audio.ConversionLib (library "conversion"): the AAC encoder that turns 8 kHz
 * 16-bit PCM into raw AAC-LC frames for MP4 recording, handed on to the AAC encoder of Debian's libavcodec.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <libavcodec/avcodec.h>

static AVCodecContext *encoder;
static AVFrame *frame;
static AVPacket *packet;
/* the recorder encodes on its audio thread while another thread may close the encoder */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int open_encoder(int sampleRate, int channels);
static int encode(JNIEnv *env, jbyteArray pcm, jint len, jbyteArray out);

JNIEXPORT jint JNICALL Java_com_solrinor_capture_audio_ConversionLib_AACEncoderOpen1(JNIEnv *env, jobject self,
		jint sampleRate, jint channels, jlongArray handleOut) {
	pthread_mutex_lock(&lock);
	int result = open_encoder(sampleRate, channels);
	pthread_mutex_unlock(&lock);
	return result;
}

static int open_encoder(int sampleRate, int channels) {
	if (encoder)
		return 0;
	encoder = avcodec_alloc_context3(avcodec_find_encoder(AV_CODEC_ID_AAC));
	encoder->sample_rate = sampleRate;
	encoder->sample_fmt = AV_SAMPLE_FMT_FLTP;
	av_channel_layout_default(&encoder->ch_layout, channels);
	encoder->bit_rate = 16000 * channels;
	if (avcodec_open2(encoder, NULL, NULL) < 0) {
		avcodec_free_context(&encoder);
		return -1;
	}
	frame = av_frame_alloc();
	frame->format = encoder->sample_fmt;
	frame->nb_samples = encoder->frame_size;
	frame->sample_rate = sampleRate;
	av_channel_layout_copy(&frame->ch_layout, &encoder->ch_layout);
	av_frame_get_buffer(frame, 0);
	packet = av_packet_alloc();
	return 0;
}

/* Encodes len bytes of 16-bit PCM (one frame of 1024 samples a channel); returns the AAC bytes put in out. */
JNIEXPORT jint JNICALL Java_com_solrinor_capture_audio_ConversionLib_AACEncoderstart(JNIEnv *env, jobject self,
		jbyteArray pcm, jint len, jbyteArray out) {
	pthread_mutex_lock(&lock);
	int n = encode(env, pcm, len, out);
	pthread_mutex_unlock(&lock);
	return n;
}

static int encode(JNIEnv *env, jbyteArray pcm, jint len, jbyteArray out) {
	if (!encoder)
		return -1;
	int channels = encoder->ch_layout.nb_channels, count = len / 2 / channels;
	if (count > frame->nb_samples)
		count = frame->nb_samples;
	int16_t samples[count * channels];
	(*env)->GetByteArrayRegion(env, pcm, 0, count * channels * 2, (jbyte *) samples);
	av_frame_make_writable(frame);
	for (int c = 0; c < channels; c++) {
		float *plane = (float *) frame->data[c];
		for (int i = 0; i < frame->nb_samples; i++)
			plane[i] = i < count ? samples[i * channels + c] / 32768.0f : 0;
	}
	if (avcodec_send_frame(encoder, frame) < 0 || avcodec_receive_packet(encoder, packet) < 0)
		return 0;
	int n = packet->size, room = (*env)->GetArrayLength(env, out);
	if (n > room)
		n = room;
	(*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *) packet->data);
	av_packet_unref(packet);
	return n;
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_audio_ConversionLib_AACEncoderClose1(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	avcodec_free_context(&encoder);
	av_frame_free(&frame);
	av_packet_free(&packet);
	pthread_mutex_unlock(&lock);
}
