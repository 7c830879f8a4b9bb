/*
 * Places a video view inside the activity's process_view_layout and, on a thread of its own, draws
 * decoded frames taken from the shared DecodedFrameQueue. The constructor chooses once between an
 * OpenGL ES 2.0 view fed with YUV planes and a plain SurfaceView drawn through a Canvas with a
 * scale matrix, and every later method branches on that same AppConfig.useOpenGl flag.
 * startRendering must follow construction, and stopRendering ends the loop by clearing
 * renderThread. Static fields hold the last GL frame and a shared RGB_565 bitmap so getBitmap can
 * hand out a snapshot, while zoom, scroll and popup requests go to the activity as handler
 * messages.
 */
package com.solrinor.mediaVideo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.midebex.cam.MediaActivity;
import com.midebex.cam.R;
import com.solrinor.activity.base.CgyScrollView;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MediaRenderer extends Thread {

	private static final String TAG = MediaRenderer.class.getSimpleName();
	/**
	 * The loop in run keeps going only while the running thread is the one stored here;
	 * stopRendering sets it to null, and volatile makes that write visible to the render thread.
	 */
	private volatile Thread renderThread;
	GlVideoRenderer glRenderer;
	GlVideoView glView;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * frameLock is held by the GL branch of run while it swaps lastFrame and draws; bitmapBusy is
	 * true while getBitmap copies lastFrame, and during that time run leaves lastFrame pointing at
	 * the older frame.
	 */
	private static Object frameLock = new Object();
	private static FrameData lastFrame = null;
	private static boolean bitmapBusy = false;
	private SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	private int videoWidth;
	private int videoHeight;
	Matrix matrix;
	/**
	 * Same size as the video at 2 bytes per pixel; the Canvas path refills it from every frame's
	 * RGB data, the GL path only when getBitmap is called.
	 */
	public static Bitmap frameBitmap;
	private Canvas canvas;
	static MediaActivity activity;
	DecodedFrameQueue frameQueue=null;
	SurfaceCallback surfaceCallback;
	RelativeLayout processViewLayout;
	RelativeLayout videoChatLayout;
    CgyScrollView scrollView;
	public static int frameCount = 0;
	long frameStamp;
	long previousFrameStamp;
	
	
	static VideoLib videoLib=null;
	/**
	 * Used only when AppConfig.MAX_LEVEL is 91, to turn consecutive frame timestamps into a frame
	 * duration.
	 */
	public static long lastTimestamp = 0, previousTimestamp = 0;
	@SuppressLint("NewApi")
	public MediaRenderer(MediaActivity activity, int frameWidth, int frameHeight) {
		// These fields are static and outlive any instance, so each new renderer resets them
		// before use.
		bitmapBusy=false;
		lastTimestamp = 0;
		previousTimestamp=0;
		videoLib = null;
		MediaRenderer.activity = activity;
		this.videoWidth = frameWidth;
		this.videoHeight = frameHeight;
		videoLib = new VideoLib();
		videoLib.initDecoder(frameWidth, frameHeight);
		// RGB_565 stores 2 bytes per pixel, matching the 2-bytes-per-pixel buffers later copied in
		// with copyPixelsFromBuffer.
		frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight,
				Bitmap.Config.RGB_565);
		// Decided once here from the device's reported GL ES version; updateLayout, setScale,
		// getBitmap, pauseGl, resumeGl, stopRendering and run all read it again.
		AppConfig.useOpenGl = supportsOpenGl2();

		RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams(
				MediaActivity.displayWidth, MediaActivity.displayHeight);// 设置预览窗口的宽和高
		layout_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		processViewLayout = (RelativeLayout) activity
				.findViewById(R.id.process_view_layout);// 设置预览窗口居中
		
		processViewLayout.setLayoutParams(layout_param);
		
		
		videoChatLayout = (RelativeLayout) activity
				.findViewById(R.id.video_chat_root);
		scrollView = (CgyScrollView) activity
				.findViewById(R.id.my_omnidirectionalScrollView);
		scrollView.setDrawImage(this);
		
		AppLog.error(TAG, "scrollView.getWidth()===="+scrollView.getWidth()+",scrollView.getHeight()==="+scrollView.getHeight());
	 
		if (AppConfig.useOpenGl) {
			glView = new GlVideoView(activity);
			RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			videoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			glView.setLayoutParams(videoParam);
			glRenderer = new GlVideoRenderer(glView);
			glRenderer.setVideoSize(frameWidth, frameHeight);
			glView.setFocusableInTouchMode(true);
			// GLSurfaceView requires the client version to be set before setRenderer, which also
			// starts its GL thread.
			glView.setEGLContextClientVersion(2);
			glView.setRenderer(glRenderer);
			// Index 0 adds the view as the first child, so it draws beneath any other children of
			// the layout.
			processViewLayout.addView(glView,0);
		} else {
			
			// run derives its scale matrix from these sizes, so they must be set before
			// startRendering.
			surfaceWidth =MediaActivity.displayWidth;
			surfaceHeight = MediaActivity.displayHeight;
			RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(MediaActivity.displayWidth, MediaActivity.displayHeight);
			surfaceView = new SurfaceView(activity);
			surfaceView.setLayoutParams(videoParam);
			surfaceView.setFocusable(false);
			surfaceHolder = surfaceView.getHolder();
			surfaceCallback=new SurfaceCallback();
			surfaceHolder.addCallback(surfaceCallback);
			
			processViewLayout.addView(surfaceView,0);	
		}
	}
	/**
	 * All callbacks are empty; the instance is kept so stopRendering can remove the same object
	 * from the holder.
	 */
	class SurfaceCallback implements SurfaceHolder.Callback{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}
		
	}
	public void startRendering() {
		frameQueue = DecodedFrameQueue.getInstance();
		// A second call while a thread exists only refreshes frameQueue and starts nothing.
		if (renderThread == null) {
			renderThread = new Thread(this);
			renderThread.start();
		}
	}

	/**
	 * On the GL path, converts the YUV planes of lastFrame into frameBitmap through
	 * videoLib.displayYUV and returns it, or returns null when no frame has been kept yet or the
	 * conversion throws; on the Canvas path, returns frameBitmap as the loop last filled it,
	 * without copying.
	 */
	public static Bitmap getBitmap() {
		if (AppConfig.useOpenGl) {
			bitmapBusy = true;
			if (null != lastFrame) {
				try {

					// The sizes come from MediaActivity.decodedWidth * decodedHeight. The output
					// holds 2 bytes per pixel, and U and V each hold a quarter of the Y size.
					// Example: with 640 and 480, Y is 307200 bytes, U and V are 76800 each, and
					// the output is 614400.
					byte[] vFrame_temp = new byte[MediaActivity.decodedWidth * MediaActivity.decodedHeight * 2];
					byte[] Y = new byte[MediaActivity.decodedWidth * MediaActivity.decodedHeight];
					byte[] U = new byte[(int) (MediaActivity.decodedWidth * MediaActivity.decodedHeight * 0.25f)];
					byte[] V = new byte[(int) (MediaActivity.decodedWidth * MediaActivity.decodedHeight * 0.25f)];
					// If a plane is longer than its sized array, arraycopy throws and the catch
					// below makes the method return null.
					System.arraycopy(lastFrame.getYData(), 0, Y, 0, lastFrame.getYData().length);
					System.arraycopy(lastFrame.getUData(), 0, U, 0, lastFrame.getUData().length);
					System.arraycopy(lastFrame.getVData(), 0, V, 0, lastFrame.getVData().length);
					videoLib.displayYUV(vFrame_temp, Y, U, V);
					ByteBuffer buffer = ByteBuffer.wrap(vFrame_temp);
					// copyPixelsFromBuffer reads from position 0 of the freshly wrapped buffer and
					// needs at least width*height*2 bytes for the RGB_565 bitmap.
					frameBitmap.copyPixelsFromBuffer(buffer);
					bitmapBusy = false;

					return frameBitmap;
				} catch (Exception e) {
					bitmapBusy = false;
					e.printStackTrace();
				}
			} else {
				bitmapBusy = false;
				AppLog.error(TAG, "vFrame_temp==null");
			}
			return null;
		} else {
			return frameBitmap;
		}
	}
	
	
	/**
	 * Reapplies the size from displayWidth/displayHeight. On the Canvas path it also rebuilds the
	 * scale matrix and redraws the current bitmap at the new size.
	 */
	public void updateLayout()
	{
		AppLog.error(TAG, "Surface_width="+MediaActivity.displayWidth+",Surface_height="+MediaActivity.displayHeight);
		RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams(
				MediaActivity.displayWidth, MediaActivity.displayHeight);// 设置预览窗口的宽和高
		layout_param.addRule(RelativeLayout.CENTER_IN_PARENT);
	
		processViewLayout.setLayoutParams(layout_param);
		
		AppLog.error(TAG, "scrollView.getWidth()="+scrollView.getWidth()+",scrollView.getHeight()="+scrollView.getHeight());
		if (!AppConfig.useOpenGl) {
			surfaceWidth = MediaActivity.displayWidth;
			surfaceHeight = MediaActivity.displayHeight;
			RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(MediaActivity.displayWidth, MediaActivity.displayHeight);
			surfaceView.setLayoutParams(videoParam);
			matrix=new Matrix();
			// Stretches the video to the display separately per axis; a 640x480 video on a
			// 1280x720 display gives factors of 2.0 and 1.5.
			matrix.postScale((float) MediaActivity.displayWidth / videoWidth, (float)MediaActivity.displayHeight/ videoHeight);
			// canvas is only non-null after run has locked the surface once, so before the first
			// drawn frame no redraw is attempted.
			if(null!=canvas)
			{
				canvas = surfaceHolder.lockCanvas(new Rect(0,0,MediaActivity.displayWidth,MediaActivity.displayHeight));
				if (canvas != null) {
					canvas.drawBitmap(frameBitmap, matrix, null);
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	public void resumeGl() {
		if (AppConfig.useOpenGl) {
			if (null != glView) {
				glView.onResume();
			}
		}
	}
	public void pauseGl(){
		if (AppConfig.useOpenGl) {
			if (null != glView) {
				glView.onPause();
			}
		}
	}
	public void stopRendering() {
		if (null != renderThread) {
			// The field is cleared before the interrupt so that, whether the loop was drawing or
			// waiting on MediaActivity.lock, its next check of renderThread fails and it exits.
			Thread thread = renderThread;
			renderThread = null;
			thread.interrupt();
			AppLog.info(TAG,"Draw_Image已关闭=======================================================");
		}
		if (!AppConfig.useOpenGl) {
					if(null!=surfaceHolder){
						surfaceHolder.removeCallback(surfaceCallback);			
			}
		}
	}

	
	@Override
	public void run() {
		FrameTimeAverager averager = new FrameTimeAverager();
		// A 1280x960 surface and a 640x480 video give scaleW and scaleH of 2.0; the matrix field
		// built here is read on every Canvas draw, so replacements made by updateLayout and
		// setScale take effect on the next frame.
		float scaleW = (float)surfaceWidth/ videoWidth;
		float scaleH = (float)surfaceHeight/ videoHeight;
		
		matrix=new Matrix();
		matrix.postScale(scaleW, scaleH);	
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		long start = 0, render = 0;
		// Reset so that the first frame drawn after the loop starts posts Start_Render_Vedio
		// exactly once, checked at the end of each drawn frame.
		MediaActivity.isExiting = false;
		while (Thread.currentThread() == renderThread) 
		{	
				if (frameQueue.getFrameCount() > 0) {
					frameCount++;
					if (AppConfig.useOpenGl) {
						
						start = System.nanoTime();
						FrameData frame = frameQueue.takeFrame();
						synchronized (frameLock) {
							// While getBitmap is copying lastFrame, the new frame is still drawn
							// but not kept as lastFrame.
							if (!bitmapBusy) {
								lastFrame = frame;
							}

							glRenderer.renderFrame(frame.getYData(), frame.getUData(), frame.getVData());
							long frameDur=0;
							render = System.nanoTime() - start;
							
							// With MAX_LEVEL 91 the pause is the gap between this frame's
							// timestamp and the previous one, capped at 70 ms: timestamps 1000
							// then 1040 give 40, 1000 then 1200 give 70; the first frame is
							// measured from 0, so any timestamp above 70 gives 70. Otherwise the
							// frame's timestamp value itself is taken as the duration.
							if (AppConfig.MAX_LEVEL == 91) {						
								lastTimestamp = frame.getTimestamp();
								frameDur = lastTimestamp - previousTimestamp;
			                    previousTimestamp = lastTimestamp;							
							    if (frameDur > 70)
							    	frameDur = 70;	
							} else {
								frameDur=frame.getTimestamp();
							}
							// render is in nanoseconds and is converted to ms; a 40 ms duration
							// and a 12 ms render leave a 28 ms sleep, and a render longer than the
							// duration skips the sleep. The sleep runs while frameLock is held.
							long delta = frameDur - render / 1000000;																		
							if (delta > 0) {
								SystemClock.sleep(delta);
							}
							lastRenderTime = System.nanoTime();
							frame.release();
						}
					} else {
						long frameDur=0;
						FrameData frame=frameQueue.takeFrame();
						if(AppConfig.MAX_LEVEL==91)
						{
							lastTimestamp = frame.getTimestamp();
							frameDur = lastTimestamp - previousTimestamp;
		                    previousTimestamp = lastTimestamp;
							if (frameDur > 70)
								frameDur = 70;
						}else
						{
							frameDur=frame.getTimestamp();
						}
						// This path sleeps before drawing, subtracting the average draw time of
						// recent frames, and always sleeps at least 1 ms; a 40 ms duration and a
						// 15 ms average give 25 ms.
						long delta = frameDur - averager.getAverage();
						if (delta <= 0)
							delta = 1;
						SystemClock.sleep(delta);
						
						start = System.nanoTime();
						ByteBuffer buffer = ByteBuffer.wrap(frame.getRgbData());
						frameBitmap.copyPixelsFromBuffer(buffer);
						try {
							// The locked rectangle follows the current surface size, which
							// setScale and updateLayout can change between frames; exceptions from
							// locking or posting are swallowed so the loop continues.
							canvas = surfaceHolder.lockCanvas(new Rect(0,
									0, surfaceWidth, surfaceHeight));
							if (canvas != null) {
								canvas.drawBitmap(frameBitmap, matrix,paint);
							}
							surfaceHolder.unlockCanvasAndPost(canvas);
						} catch (Exception e) {

						}

						lastRenderTime = System.nanoTime();
						// render still holds the previous frame's draw time here, since it is
						// measured on the next line, so each sample lags one frame and the first
						// is 0.
						averager.addSample((int) render);
						render = System.nanoTime() - start;
						frame.release();
					}
					// Posted only once per run of the loop, after the first drawn frame.
					if (!MediaActivity.isExiting) {
						MediaActivity.isExiting = true;
						activity.mainHandler.sendEmptyMessage(R.id.Start_Render_Vedio);
					}
				} else {
					// With no frames queued the thread blocks on MediaActivity.lock until notified
					// or interrupted; the first normal wake-up of this instance also posts
					// video_loading_success, guarded by needLoadingMsg.
					synchronized (MediaActivity.lock) {
						try {
							MediaActivity.lock.wait();
							if (needLoadingMsg) {
								activity.getHandler().sendEmptyMessage(
										R.id.video_loading_success);
								needLoadingMsg = false;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}

	}

	// Running average of the last render durations, returned in milliseconds
	private static class FrameTimeAverager {
		public static final int MAX_SAMPLES = 30;

		private int count = 0;
		private int total = 0;
		ArrayList<Integer> samples = new ArrayList<Integer>();

		public void addSample(int sample) {
			samples.add(sample);
			total += sample;
			// Once more than 30 samples are held, the oldest is removed and subtracted, so count
			// stops growing at 30 and the average covers the last 30 samples.
			if (samples.size() > MAX_SAMPLES) {
				long item = samples.remove(0);
				total -= item;
			} else
				count++;
		}
		public int getAverage() {
			// Samples are nanoseconds, so total/count is divided by 1000000; 30 samples of
			// 15000000 give 450000000/30/1000000 = 15 ms, with integer division rounding down.
			return (count == 0) ? 0 : (total / count / 1000000);
		}
	}

	private boolean supportsOpenGl2() {
		ActivityManager activityManger = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManger
				.getDeviceConfigurationInfo();
		AppLog.info(TAG,"是否支持OpenGL20的版本========" + (configurationInfo.reqGlEsVersion >= 0x20000));
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0 and any
		// later version also passes.
		return configurationInfo.reqGlEsVersion >= 0x20000;
	}
	
	/**
	 * lastRenderTime is written after each drawn frame; needLoadingMsg makes the loading-success
	 * message go out only once per instance.
	 */
	private long lastRenderTime = 0;
	private boolean needLoadingMsg = true;
	
	/**
	 * 设置缩放
	 */
	public void setScale(int width,int height,double zoom){
		// A zoom of exactly 0.0 only posts MEDIA_ZOOM_TIP and returns without resizing; any other
		// zoom is posted as a percentage in arg1 (1.5 becomes 150), then the layout is resized to
		// width by height, and on the Canvas path also the surface, scale matrix and current
		// image.
		AppLog.error(TAG, "setScale!!!!!!!!!!!!!!!!!=======width="+width+",height="+height);
		if (zoom ==0.0) {//正常
			activity.getHandler().sendEmptyMessage(R.id.MEDIA_ZOOM_TIP);
			return;
		} else {
			Message msg = activity.getHandler().obtainMessage();
			msg.arg1 = (int) (zoom*100);
			msg.what = R.id.MEDIA_ZOOM_IN_OR_OUT;			
			activity.getHandler().sendMessage(msg);
		}		
		
		RelativeLayout.LayoutParams layout_param=	new RelativeLayout.LayoutParams(width,height);
		layout_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		processViewLayout.setLayoutParams(layout_param);
		processViewLayout.postInvalidate();
		scrollView.postInvalidate();
		if(!AppConfig.useOpenGl){
		 	surfaceWidth=width;
			surfaceHeight=height;
			RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(width, height);
			surfaceView.setLayoutParams(videoParam);
			matrix=new Matrix();
			matrix.postScale((float) width / videoWidth, (float)height/ videoHeight);
			// Same rule as in updateLayout: redraw only once run has locked the surface at least
			// once.
			if(null!=canvas)
			{
				canvas = surfaceHolder.lockCanvas(new Rect(0,0,width,height));
				if (canvas != null) {
					canvas.drawBitmap(frameBitmap, matrix, null);
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	/**
	 * Posts a send_scroll message carrying the target position, delayed by 5 ms, for the
	 * activity's handler to act on.
	 */
	public void scheduleScroll(int toX, int toY) {
		Message msg = activity.getHandler().obtainMessage();
		msg.what = R.id.send_scroll;
		msg.arg1 = toX;
		msg.arg2 = toY;
		activity.getHandler().sendMessageDelayed(msg, 5);
	}
	
	public void scrollBy(int pxX,int pxY){
		scrollView.scrollBy(pxX, pxY);
	}
	
	public void showControllerPopup(){
		activity.getHandler().sendEmptyMessage(R.id.show_controller_popwindow);
	}
}
