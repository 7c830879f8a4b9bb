/*
 * Runs call audio on two threads. RecordThread reads 160-sample microphone blocks, Speex-encodes
 * each one to 20 bytes and sends ten of them per packet behind an 11-byte header. PlayThread waits
 * on AudioFrameQueue's lock and pops frames. It either AAC-decodes them (MAX_LEVEL 91) or splits
 * them into 20-byte Speex frames, then plays the PCM through AudioTrack. While the activity
 * records video, it also passes AAC data to the activity. Playback paces itself against
 * MediaRenderer.lastTimestamp by sleeping or dropping frames. stop() clears the shared flags and
 * the queue and closes the AAC encoder.
 */
package com.solrinor.mediaAudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.midebex.cam.MediaActivity;
import com.solrinor.capture.audio.ConversionLib;
import com.solrinor.log.AppLog;
import com.solrinor.mediaAudio.aac.AacDecoder;
import com.solrinor.mediaVideo.DecoderState;
import com.solrinor.mediaVideo.MediaRenderer;
import com.solrinor.network.TransferManager;
import com.solrinor.util.AppConfig;
import com.solrinor.protocol.PacketBuilder;

public class AudioStreamer {
	private String TAG = getClass().getSimpleName();
	private AudioRecord audioRecord;
	private AudioTrack audioTrack;
	private int recordBufferSize = 0;
	private int trackBufferSize = 0;
	private AudioFrameQueue frameQueue = null;
	private boolean running = true;
	private int sampleRate = 8000;
	/**
	 * Mono by default; the constructor switches this to stereo when MAX_LEVEL is 91, and both
	 * AudioTrack and AudioRecord use the value.
	 */
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	SpeexCodec speexCodec = new SpeexCodec();
	private ConversionLib aacConverter;
	/**
	 * pcmBuffer gathers 1024 decoded 16-bit samples (2048 bytes) before each AAC encode, and
	 * aacOut receives the encoder output.
	 */
	private byte[] aacOut;private byte[] pcmBuffer;

	AacDecoder aacDecoder = new AacDecoder();
	byte[] aacOutBuffer = new byte[1024 * 10];

	TransferManager sender = null;
	boolean recording = false;
	boolean playing = false;
	RecordThread recordThread = null;
	public static final int MAX_PACKET_BYTES = 1500;
	/**
	 * Reused for every outgoing packet; each one fills 11 header bytes plus 10 × 20 payload bytes,
	 * which is 211.
	 */
	private byte[] packet = new byte[MAX_PACKET_BYTES];
	public static final int HEADER_SIZE = 11;
	/**
	 * At 8000 Hz, 160 samples are 20 ms of audio, so ten frames make 200 ms per packet.
	 */
	public static int SAMPLES_PER_READ = 160;
	public static int FRAMES_PER_PACKET = 10;
	
	public AudioStreamer(TransferManager sender) {
		this.sender = sender;
		this.frameQueue = AudioFrameQueue.getInstance();
		// running is set true only here and false in stop(), so any thread started after stop()
		// exits at once.
		running = true;
		if(AppConfig.MAX_LEVEL==91){
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		aacConverter = new ConversionLib();
		
		/*初始化aac encoder：
		* sampleRateInHz:采样率
		* channel :通道数量  1单声道      2双声道
		* encoderHandle：返回的编码器句柄
		* */	
		aacConverter.AACEncoderOpen1(sampleRate, 1, new long[2]);
		aacOut=new byte[1024];
		pcmBuffer=new byte[2048];
	}

	public int getAudioFormat() {
		return audioFormat;
	}

	public void setAudioFormat(int audioFormat) {
		this.audioFormat = audioFormat;
	}

	public void startPlayback() {
		AppLog.info(TAG, "Player_audio start！！！");
		// stop() clears recording but not playing, so on this instance a later call only logs.
		if (playing) {
			AppLog.info(TAG, "音频已经开始播放！！！！");
		} else {
			playing = true;
			startPlayTrack();
		}
	}

	public void startCapture() {
		AppLog.info(TAG, "Player_audio start！！！");
		if (recording) {
			AppLog.info(TAG, "音频已经开始录制！！！！");
		} else {
			recording = true;
			startRecordTrack();
		}
	}

	private void startPlayTrack() {
		// The minimum buffer size is used as the track buffer, which keeps playback latency low.
		trackBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelConfig, audioFormat, trackBufferSize, AudioTrack.MODE_STREAM);

		playThread = new PlayThread();
		playThread.start();
	}

	private void startRecordTrack() {
		recordBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				channelConfig, audioFormat, recordBufferSize);
		recordThread = new RecordThread();
		recordThread.start();
	}

	/**
	 * Stopping the devices first makes blocking read and write calls return, and the interrupts
	 * wake threads that are waiting. Each thread's finally block then stops and nulls its device.
	 */
	public void stop() {
		AppLog.info(TAG, "Player_audio stop===============================================");
		running = false;
		recording = false;

		if (audioRecord != null) {
			audioRecord.stop();
		}

		if (audioTrack != null) {
			audioTrack.stop();
		}

		if (playThread != null) {
			playThread.interrupt();
		}
		if (recordThread != null) {
			recordThread.interrupt();
		}
		if (frameQueue != null) {
			frameQueue.release();
		}
		
		/*关闭aac encoder*/
		if (aacConverter != null) {
			aacConverter.AACEncoderClose1();
		}
	}
	/**
	 * audioTime keeps the last played AAC frame's timestamp. pcmOffset carries a partly filled
	 * pcmBuffer across frames, so an AAC block can span several Speex frames.
	 */
	private long audioTime=0;private int pcmOffset=0;
	class PlayThread extends Thread {
		DecoderState videoClock = DecoderState.getInstance();

		@Override
		public void run() {
			try {
				// If play() fails, this thread rebuilds the track and starts a new PlayThread,
				// then ends itself.
				audioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
				audioTrack.stop();
				startPlayTrack();
				interrupt();
				return;
			}
			try {
				 byte[] encoded=new byte[20];
 
				while (running) {
					// The thread waits only when the queue is empty. A wakeup that finds nothing
					// leads to popFrame returning null, which is skipped.
					synchronized (frameQueue.getLock()) {
						if (!frameQueue.hasFrames()) {
							try {
								frameQueue.getLock().wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// Frames are popped only while MediaActivity.isExiting is true. Otherwise the
					// loop goes back to the check above, which does not wait while frames remain.
					if (MediaActivity.isExiting) {
						AudioFrame frame = frameQueue.popFrame();
						if (frame != null) {
						if(AppConfig.MAX_LEVEL==91){
						byte[] temp = frame.getData();
						if(sender.activity.isRecordingVideo){
							sender.activity.sendVideoData(temp, temp.length);
						}
						// On the AAC path, the raw payload goes to the recorder before it is
						// decoded locally.
						int size = aacDecoder.decode(temp, temp.length,
								aacOutBuffer);
						if (size > 0) {
							audioTrack.write(aacOutBuffer, 0, size);	
							audioTrack.flush();
							audioTime=frame.getTimeStamp();
							AppLog.info(TAG, "audioTime=="+audioTime+
									",videoTime="+MediaRenderer.lastTimestamp);
							// diff > 0 means audio is ahead of video. For example, audio 2000 and
							// video 1400 give a sleep of 600 ms; a diff of 900 is capped to 800
							// ms.
							long diff=audioTime-MediaRenderer.lastTimestamp;
							long diff2=MediaRenderer.lastTimestamp-audioTime;
							if(diff>500){
								AppLog.error(TAG, "wait audioTime="+audioTime+
										",videoTime="+MediaRenderer.lastTimestamp);
								if(diff>800){
									SystemClock.sleep(800);
								}
								else{
									SystemClock.sleep(diff);
								}

							}
							
							// 音频落后视频过多时丢弃最多5帧
							if(diff2>640){
								// For example, video 3000 and audio 2300 give diff2 = 700 > 640.
								// Up to five more frames are popped, stopping at the first one
								// within 300 ms of video or when the queue is empty.
								try{
								AppLog.error(TAG, "remove audioTime="+audioTime+
								",videoTime="+MediaRenderer.lastTimestamp+"==============================");
								int m=0;
								for(;m<5;m++){
									AppLog.error(TAG, "i="+m);
									AudioFrame temp2 = frameQueue.popFrame() ;
									long tempTS=temp2 == null ? 0 : temp2.getTimeStamp();
									
									AppLog.error(TAG, "tempTS!");
									if((MediaRenderer.lastTimestamp-tempTS)<300 ||
											temp2==null )
									{
										AppLog.error(TAG, "DrawImage.videoTime-tempTS<300||temp==null!");
										break;
									}
								}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								
							}						
						}
						}
						else
						{
							// Each 20 bytes is one Speex frame, so a 200-byte payload gives 10
							// frames; any trailing bytes under 20 are ignored.
							byte[] dataBuff=frame.getData();int count=dataBuff.length / 20;
							int num=count;
							while(count>0)	
							{
								System.arraycopy(dataBuff, (num-count)*20, encoded, 0,
										encoded.length);
								
								//解码音频数据
								short[] lin;
								// RecordThread encodes with the same codec and its shared buffer,
								// so both threads lock on it.
								synchronized (speexCodec) {
									lin = speexCodec.decode(encoded);
								}
								int length2=lin == null ? 0 : lin.length;
								
								// Samples are stored little-endian two bytes at a time. Since 2048
								// is even, pcmOffset hits exactly 2048 after every 1024 samples,
								// and then an AAC block is encoded.
								for(int ii=0;ii<length2;ii++)
								{
									byte[] bytes=shortToBytes(lin[ii]);
									System.arraycopy(bytes,0,pcmBuffer, pcmOffset, bytes.length); 
									pcmOffset+=bytes.length;
									if(pcmOffset==2048)
									{
										pcmOffset=0;
										int outLen=aacConverter.AACEncoderstart(pcmBuffer, pcmBuffer.length,aacOut);
										
										if(sender.activity.isRecordingVideo){
											sender.activity.sendVideoData(aacOut, outLen);
										}
									}
								}
								// 解码结果不为空时
								if (lin != null) {

									// 播放音频数据
									audioTrack.write(lin, 0, lin.length);
								}
								count--;
							}
						}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				audioTrack.stop();
				audioTrack = null;
			}
		}

	}

	PlayThread playThread;

	class RecordThread extends Thread {

		@Override
		public void run() {
			try {
				audioRecord.startRecording();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				audioRecord = null;
				interrupt();
				return;
			}
			try {
				short[] buffer = new short[SAMPLES_PER_READ];

				// Holds ten 20-byte Speex frames and is reused for each packet.
				byte[] dataToSend = new byte[FRAMES_PER_PACKET * 20];

				// The type byte is set once; sendPacket rewrites only the length, sequence and
				// time fields.
				packet[0] = 90;
				while (running) {
					if (recordEnabled) {
						int index = 0;
						// The loop reads until ten 20-byte frames are collected and drops any
						// block that encodes to another length. If running turns false mid-packet,
						// the unfilled slots keep the previous packet's bytes.
						while (running && index < FRAMES_PER_PACKET) {
							int bufferReadResult = audioRecord.read(buffer, 0,
									SAMPLES_PER_READ);
							if (bufferReadResult > 0) {
								short[] tempData = new short[bufferReadResult];
								System.arraycopy(buffer, 0, tempData, 0,
										bufferReadResult);
								byte[] encoded = encodeSpeex(tempData);
								if (encoded != null && encoded.length == 20) {
									System.arraycopy(encoded, 0, dataToSend,
											index * 20, encoded.length);
									index++;
								}
							}
						}
						sendPacket(dataToSend);
					} else {
						// Recording stays parked here until other code sets recordEnabled and
						// notifies recordLock.
						synchronized (recordLock) {// 录音未开启时挂起等待
							try {
								recordLock.wait();
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				audioRecord.stop();
				audioRecord = null;
			}
		}
		private void sendPacket(final byte[] dataToSend) {
			// The length is written little-endian at offset 1, and the sequence and time fields
			// are sent as 0. A 200-byte payload gives a 211-byte packet.
			PacketBuilder.writeInt16LE(packet, dataToSend.length, 1);
			PacketBuilder.writeInt32LE(packet, 0L, 3);
			PacketBuilder.writeInt32LE(packet, 0L, 7);
			System.arraycopy(dataToSend, 0, packet, HEADER_SIZE,
					dataToSend.length);
			try {
				// A right-sized copy is sent, so the shared packet array never reaches the sender.
				byte[] dataToSend2 = new byte[dataToSend.length+HEADER_SIZE];
				System.arraycopy(packet, 0, dataToSend2, 0, dataToSend2.length);
				sender.send(dataToSend2);
			} catch (Exception e) {
				AppLog.error(TAG, "出现错误！！！！");
				e.printStackTrace();
			}
		}
	}

	private byte[] encodeSpeex(short[] lin) {
		synchronized (speexCodec) {
			return speexCodec.encode(lin);
		}

	}
	/* 将short按低字节在前转换为两个字节 */
	private byte[] shortToBytes(short s)
	{
	  // For example, 0x1234 becomes {0x34, 0x12}.
	  byte[] b = new byte[2];
	  b[0] = (byte) (s & 0xff);
	  b[1] = (byte) ((s >> 8) & 0xff);
	  return b;
	}	
	/**
	 * Static, so it is shared by every AudioStreamer; it is paired with recordLock to pause and
	 * resume RecordThread.
	 */
	public static boolean recordEnabled = false;
	public static Object recordLock = new Object();

}
