/*
 * JNI wrapper whose constructor loads the CameraShooting library; its native methods create, feed
 * and close an MP4 file identified by a track id.
 */
package com.solrinor.capture.video;

public class RECLibC {
	public  RECLibC(){
		init();
	}
	
	private void init() {
		loadNativeLibrary();
	}
	
	private void loadNativeLibrary() {
		try {
			// A load failure is only printed, so the object is still built and a later native call
			// fails instead.
			System.loadLibrary("CameraShooting");
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	
	/**
	 * 初始化MP4文件
	 * @param filepath  存储文件路径
	 */
	public native boolean mp4InitN(String filepath, int sampletype, int width, int height, int fps, byte[] sps,
			byte[] pps, int sps_len, int pps_len, byte key[], int mediatype, int trackid);
	

	public native void mp4packVideoN(byte[] data,int offset, int length, long timestamp, int trackid);
	
	public native void mp4packAudioN(byte[] data, int length, int trackid);

	public native void mp4closeN(int trackid);
}
