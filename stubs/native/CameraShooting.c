/*
 * JNI shim for libCameraShooting (com.solrinor.capture.video.RECLibC): records the live H.264 video and AAC audio
 * into an MP4 file, handed on to Debian's libavformat (its mp4 muxer). One recording at a time; the track id
 * argument is not needed. Video packets and the SPS/PPS come in Annex-B form; audio as raw AAC frames whose
 * AudioSpecificConfig is the key given to mp4InitN. The video and audio come from two threads and the file is
 * closed from a third, so one lock keeps the muxer's calls apart.
 */
#include <jni.h>
#include <string.h>
#include <pthread.h>
#include <libavformat/avformat.h>

static AVFormatContext *output;
static AVStream *video, *audio;
static int64_t videoCount, audioCount;
/* a frame's and a sample's length; the muxer may give the streams other time bases */
static AVRational frameTime, sampleTime = {1, 8000};
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static uint8_t *copyBytes(JNIEnv *env, jbyteArray from, int off, int len, int extra) {
	uint8_t *bytes = av_mallocz(len + extra + AV_INPUT_BUFFER_PADDING_SIZE);
	(*env)->GetByteArrayRegion(env, from, off, len, (jbyte *) bytes + extra);
	return bytes;
}

JNIEXPORT jboolean JNICALL Java_com_solrinor_capture_video_RECLibC_mp4InitN(JNIEnv *env, jobject self, jstring path,
		jint sampleType, jint width, jint height, jint fps, jbyteArray sps, jbyteArray pps, jint spsLen, jint ppsLen,
		jbyteArray key, jint mediaType, jint trackId) {
	static const uint8_t start[4] = {0, 0, 0, 1};
	pthread_mutex_lock(&lock);
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	int ret = avformat_alloc_output_context2(&output, NULL, "mp4", file);
	if (ret >= 0)
		ret = avio_open(&output->pb, file, AVIO_FLAG_WRITE);
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (ret < 0) {
		avformat_free_context(output);
		output = NULL;
		pthread_mutex_unlock(&lock);
		return JNI_FALSE;
	}
	video = avformat_new_stream(output, NULL);
	frameTime = video->time_base = (AVRational) {1, fps > 0 ? fps : 25};
	video->codecpar->codec_type = AVMEDIA_TYPE_VIDEO;
	video->codecpar->codec_id = AV_CODEC_ID_H264;
	video->codecpar->width = width;
	video->codecpar->height = height;
	uint8_t *extra = av_mallocz(8 + spsLen + ppsLen + AV_INPUT_BUFFER_PADDING_SIZE);
	memcpy(extra, start, 4);
	(*env)->GetByteArrayRegion(env, sps, 0, spsLen, (jbyte *) extra + 4);
	memcpy(extra + 4 + spsLen, start, 4);
	(*env)->GetByteArrayRegion(env, pps, 0, ppsLen, (jbyte *) extra + 8 + spsLen);
	video->codecpar->extradata = extra;
	video->codecpar->extradata_size = 8 + spsLen + ppsLen;
	audio = avformat_new_stream(output, NULL);
	audio->time_base = (AVRational) {1, 8000};
	audio->codecpar->codec_type = AVMEDIA_TYPE_AUDIO;
	audio->codecpar->codec_id = AV_CODEC_ID_AAC;
	audio->codecpar->sample_rate = 8000;
	audio->codecpar->ch_layout = (AVChannelLayout) AV_CHANNEL_LAYOUT_MONO;
	audio->codecpar->frame_size = 1024;
	int keyLen = (*env)->GetArrayLength(env, key);
	audio->codecpar->extradata = copyBytes(env, key, 0, keyLen, 0);
	audio->codecpar->extradata_size = keyLen;
	videoCount = audioCount = 0;
	if (avformat_write_header(output, NULL) < 0) {
		avio_closep(&output->pb);
		avformat_free_context(output);
		output = NULL;
	}
	pthread_mutex_unlock(&lock);
	return output ? JNI_TRUE : JNI_FALSE;
}

static void write(AVStream *stream, JNIEnv *env, jbyteArray data, int off, int len, int64_t pts, int duration, int key) {
	AVPacket *packet = av_packet_alloc();
	uint8_t *bytes = copyBytes(env, data, off, len, 0);
	av_packet_from_data(packet, bytes, len);
	packet->stream_index = stream->index;
	packet->pts = packet->dts = pts;
	packet->duration = duration;
	packet->flags = key ? AV_PKT_FLAG_KEY : 0;
	av_packet_rescale_ts(packet, stream == video ? frameTime : sampleTime, stream->time_base);
	av_interleaved_write_frame(output, packet);
	av_packet_free(&packet);
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_video_RECLibC_mp4packVideoN(JNIEnv *env, jobject self, jbyteArray data,
		jint off, jint len, jlong timestamp, jint trackId) {
	pthread_mutex_lock(&lock);
	if (output && len > 4) {
		jbyte head[5];
		(*env)->GetByteArrayRegion(env, data, off, 5, head);
		int nal = head[2] == 1 ? head[3] & 0x1f : head[4] & 0x1f;
		write(video, env, data, off, len, videoCount++, 1, nal == 5 || nal == 7);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_video_RECLibC_mp4packAudioN(JNIEnv *env, jobject self, jbyteArray data,
		jint len, jint trackId) {
	pthread_mutex_lock(&lock);
	if (output && len > 0) {
		write(audio, env, data, 0, len, audioCount, 1024, 1);
		audioCount += 1024;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_video_RECLibC_mp4closeN(JNIEnv *env, jobject self, jint trackId) {
	pthread_mutex_lock(&lock);
	if (output) {
		av_write_trailer(output);
		avio_closep(&output->pb);
		avformat_free_context(output);
		output = NULL;
	}
	pthread_mutex_unlock(&lock);
}
