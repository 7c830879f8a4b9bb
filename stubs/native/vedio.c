/*
 * JNI shim for libvedio (com.solrinor.mediaVideo.VideoLib), the camera's H.264 decoder: it hands the work on to
 * Debian's libavcodec (decoding Annex-B H.264) and libswscale (YUV 4:2:0 to RGB 565, as Android's RGB_565 bitmaps
 * hold it). The last int argument of every call is the VideoLib instance's key; each key has its own decoder.
 */
#include <jni.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define SLOTS 16

typedef struct {
	int key, width, height;
	AVCodecContext *codec;
	AVPacket *packet;
	AVFrame *frame;
} Decoder;

static Decoder decoders[SLOTS];

static Decoder *find(int key) {
	for (int i = 0; i < SLOTS; i++)
		if (decoders[i].codec && decoders[i].key == key)
			return &decoders[i];
	return NULL;
}

static void release(Decoder *d) {
	avcodec_free_context(&d->codec);
	av_packet_free(&d->packet);
	av_frame_free(&d->frame);
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_InitDecoder(JNIEnv *env, jobject self, jint w, jint h, jint key) {
	Decoder *d = find(key);
	if (d)
		release(d);
	for (int i = 0; !d && i < SLOTS; i++)
		if (!decoders[i].codec)
			d = &decoders[i];
	if (!d)
		return -1;
	d->codec = avcodec_alloc_context3(avcodec_find_decoder(AV_CODEC_ID_H264));
	d->codec->thread_count = 1;
	d->codec->flags |= AV_CODEC_FLAG_LOW_DELAY;
	if (avcodec_open2(d->codec, NULL, NULL) < 0) {
		avcodec_free_context(&d->codec);
		return -1;
	}
	d->key = key;
	d->width = w;
	d->height = h;
	d->packet = av_packet_alloc();
	d->frame = av_frame_alloc();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_UninitDecoder(JNIEnv *env, jobject self, jint key) {
	Decoder *d = find(key);
	if (d)
		release(d);
	return 0;
}

/* Converts a picture of the decoder's size to RGB 565 little-endian in out, sized w*h*2. */
static void toRgb(Decoder *d, const uint8_t *const planes[3], const int strides[3], int w, int h, jbyte *out) {
	struct SwsContext *sws = sws_getContext(w, h, AV_PIX_FMT_YUV420P, d->width, d->height, AV_PIX_FMT_RGB565LE,
			SWS_BILINEAR, NULL, NULL, NULL);
	uint8_t *dst[1] = {(uint8_t *) out};
	int dstStride[1] = {d->width * 2};
	sws_scale(sws, planes, strides, 0, h, dst, dstStride);
	sws_freeContext(sws);
}

/* Decodes in[0..size) and returns 1 when a picture came out (it stays in d->frame), else 0, or -1 on an error. */
static int decode(JNIEnv *env, Decoder *d, jbyteArray in, jint size) {
	if (!d || size <= 0)
		return -1;
	if (av_new_packet(d->packet, size) < 0)
		return -1;
	(*env)->GetByteArrayRegion(env, in, 0, size, (jbyte *) d->packet->data);
	int ret = avcodec_send_packet(d->codec, d->packet);
	av_packet_unref(d->packet);
	if (ret < 0)
		return -1;
	return avcodec_receive_frame(d->codec, d->frame) == 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_DecoderNal(JNIEnv *env, jobject self, jbyteArray in, jint size,
		jbyteArray out, jint key) {
	Decoder *d = find(key);
	int ret = decode(env, d, in, size);
	if (ret > 0) {
		jbyte *rgb = (*env)->GetByteArrayElements(env, out, NULL);
		toRgb(d, (const uint8_t *const *) d->frame->data, d->frame->linesize, d->frame->width, d->frame->height, rgb);
		(*env)->ReleaseByteArrayElements(env, out, rgb, 0);
	}
	return ret;
}

static void copyPlane(JNIEnv *env, jbyteArray to, const uint8_t *from, int stride, int w, int h) {
	for (int row = 0; row < h; row++)
		(*env)->SetByteArrayRegion(env, to, row * w, w, (const jbyte *) from + row * stride);
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_DecoderNalYUV(JNIEnv *env, jobject self, jbyteArray in,
		jint size, jbyteArray y, jbyteArray u, jbyteArray v, jint key) {
	Decoder *d = find(key);
	int ret = decode(env, d, in, size);
	if (ret > 0) {
		AVFrame *f = d->frame;
		int w = d->width < f->width ? d->width : f->width, h = d->height < f->height ? d->height : f->height;
		copyPlane(env, y, f->data[0], f->linesize[0], w, h);
		copyPlane(env, u, f->data[1], f->linesize[1], w / 2, h / 2);
		copyPlane(env, v, f->data[2], f->linesize[2], w / 2, h / 2);
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_DisplayYUV(JNIEnv *env, jobject self, jbyteArray out,
		jbyteArray y, jbyteArray u, jbyteArray v, jint key) {
	Decoder *d = find(key);
	if (!d)
		return -1;
	jbyte *planes[3] = {(*env)->GetByteArrayElements(env, y, NULL), (*env)->GetByteArrayElements(env, u, NULL),
			(*env)->GetByteArrayElements(env, v, NULL)};
	jbyte *rgb = (*env)->GetByteArrayElements(env, out, NULL);
	int strides[3] = {d->width, d->width / 2, d->width / 2};
	toRgb(d, (const uint8_t *const *) planes, strides, d->width, d->height, rgb);
	(*env)->ReleaseByteArrayElements(env, out, rgb, 0);
	(*env)->ReleaseByteArrayElements(env, y, planes[0], JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, u, planes[1], JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, v, planes[2], JNI_ABORT);
	return 1;
}
