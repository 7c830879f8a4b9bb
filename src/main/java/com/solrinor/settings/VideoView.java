/*
 * A GLSurfaceView that plays a URI through MediaPlayer, acts as the MediaController's player
 * control, and resizes itself with two-finger pinches. openVideo builds a player once both a URI
 * and a surface exist. The helper listener classes write this view's package-private fields to
 * record the prepared state and video size, and they carry out start and seek requests queued in
 * startOnPrepared and seekOnPrepared before preparation. Pinch gestures update videoScale and post
 * a message to ResizeHandler, which rescales the layout from the base size given to the
 * constructor.
 */
package com.solrinor.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import java.io.IOException;

public class VideoView extends GLSurfaceView implements MediaController.MediaPlayerControl {

  /**
   * Pointer distance when a pinch began; 0 means no pinch is active, and the scale is measured
   * against it.
   */
  public float baseDistance;
  float currentDistance;
  private Uri videoUri;
  private int duration;
  /**
   * Set by VideoPreparedListener and cleared by openVideo; every player call checks it.
   */
  boolean prepared;
  int videoWidth;
  int videoHeight;
  int surfaceWidth;
  int surfaceHeight;
  MediaController mediaController;
  MediaPlayer.OnCompletionListener completionListener;
  MediaPlayer.OnPreparedListener preparedListener;
  int bufferPercent;
  MediaPlayer.OnErrorListener errorListener;
  /**
   * Requests made before preparation, run and cleared by the prepared or surface callback; a seek
   * of 0 means none is pending.
   */
  boolean startOnPrepared;
  int seekOnPrepared;
  String logTag = "VideoView";
  SurfaceHolder surfaceHolder = null;
  MediaPlayer mediaPlayer = null;

  /**
   * These fixed listeners are registered on each new player in openVideo and pass events on to the
   * client listeners above.
   */
  @SuppressLint("NewApi")
  MediaPlayer.OnPreparedListener internalPreparedListener=new VideoPreparedListener(this);

  private MediaPlayer.OnCompletionListener internalCompletionListener=new VideoCompletionListener(this);

  private MediaPlayer.OnErrorListener internalErrorListener=new VideoErrorListener(this);

  private MediaPlayer.OnBufferingUpdateListener internalBufferingListener=
    new VideoBufferingListener(this);

  SurfaceHolder.Callback surfaceCallback=new VideoSurfaceCallback(this);

  /**
   * Pinch scale applied to the base layout size; 0.8 until the first pinch.
   */
  float videoScale=0.8f;
  Context context;
  /**
   * Base size from the constructor, multiplied by videoScale on each resize.
   */
  private int layoutWidth;
  private int layoutHeight;
  public ResizeHandler handler;

  /**
   * The handler is created here, so resize messages run on the thread that built the view.
   */
  public VideoView(Context context,int width,int height) {
    super(context);
    this.context=context;
    this.layoutWidth=width;
    this.layoutHeight=height;
    handler=new ResizeHandler();
    initView();
  }

  /**
   * Needs layout params, so the view must already be in a parent; e.g. 1280x720 at 0.8 gives
   * 1024x576.
   */
  public void resize(int width,int height,float scale) {
    ViewGroup.LayoutParams layoutParams=this.getLayoutParams();
    layoutParams.height=(int)(height*scale);
    layoutParams.width=(int)(width*scale);
    this.setLayoutParams(layoutParams);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
    int width=getDefaultSize(videoWidth,widthMeasureSpec);
    int height=getDefaultSize(videoHeight,heightMeasureSpec);
    setMeasuredDimension(width,height);
  }

  private void initView() {
    videoWidth=0;
    videoHeight=0;
    getHolder().addCallback(surfaceCallback);
    // Push buffers let MediaPlayer draw on the surface on older Android versions; newer ones
    // ignore this.
    getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    setFocusable(true);
    setFocusableInTouchMode(true);
    this.requestFocus();
  }

  public void setVideoPath(String path) {
    setVideoURI(Uri.parse(path));
  }

  /**
   * Clears any queued start or seek, so start() and seekTo() must come after this call.
   */
  public void setVideoURI(Uri uri) {
    videoUri=uri;
    startOnPrepared=false;
    seekOnPrepared=0;
    openVideo();
    requestLayout();
    invalidate();
  }

  /**
   * Leaves the surface holder in place; with the player null, control methods act as unprepared.
   */
  public void release() {
    if (mediaPlayer!=null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer=null;
    }
  }

  @SuppressLint("NewApi")
  final void openVideo() {
    // Returns quietly until both a URI and a surface exist.
    if (videoUri==null||surfaceHolder==null) {
      return;
    }
    // ask the music service to pause before playing video
    Intent intent=new Intent("com.android.music.musicservicecommand");
    intent.putExtra("command","pause");
    context.sendBroadcast(intent);
    // The old player is reset and released so that only one player draws on the surface.
    if (mediaPlayer!=null) {
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer=null;
    }
    try {
      mediaPlayer=new MediaPlayer();
      mediaPlayer.setOnPreparedListener(internalPreparedListener);
      // Resetting prepared and the cached duration makes control methods treat the new player as
      // unprepared until its prepared callback.
      prepared=false;
      Log.v(logTag,"reset duration to -1 in openVideo");
      duration=-1;
      mediaPlayer.setOnCompletionListener(internalCompletionListener);
      mediaPlayer.setOnErrorListener(internalErrorListener);
      mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
      bufferPercent=0;
      mediaPlayer.setDataSource(context,videoUri);
      mediaPlayer.setDisplay(surfaceHolder);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setScreenOnWhilePlaying(true);
      // Returns at once; VideoPreparedListener runs when preparation ends.
      mediaPlayer.prepareAsync();
      attachController();
    } catch (IOException e) {
      // On failure the player stays set but unprepared, so start() and seekTo() keep queueing
      // requests.
      Log.w(logTag,"Unable to open content: "+videoUri,e);
    } catch (IllegalArgumentException e) {
      Log.w(logTag,"Unable to open content: "+videoUri,e);
    }
  }

  public void setMediaController(MediaController controller) {
    if (mediaController!=null) {
      mediaController.hide();
    }
    mediaController=controller;
    attachController();
  }

  /**
   * Needs both a player and a controller, so it runs from openVideo and from setMediaController,
   * whichever comes second. The controller anchors to the parent view when there is one and stays
   * disabled until preparation.
   */
  private void attachController() {
    if (mediaPlayer!=null&&mediaController!=null) {
      mediaController.setMediaPlayer(this);
      View anchorView=this.getParent() instanceof View ? (View)this.getParent()
        : this;
      mediaController.setAnchorView(anchorView);
      mediaController.setEnabled(prepared);
    }
  }

  public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
    this.preparedListener=preparedListener;
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
    this.completionListener=completionListener;
  }

  public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
    this.errorListener=errorListener;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    if (prepared&&mediaPlayer!=null&&mediaController!=null) {
      toggleControllerVisibility();
    }
    // Returns false so the event still propagates after the toggle.
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode,KeyEvent event) {
    // Back, volume, menu and call keys never toggle the controller and keep their normal handling.
    boolean isKeyCodeSupported=keyCode!=KeyEvent.KEYCODE_BACK
      &&keyCode!=KeyEvent.KEYCODE_VOLUME_UP&&keyCode!=KeyEvent.KEYCODE_VOLUME_DOWN
      &&keyCode!=KeyEvent.KEYCODE_MENU
      &&keyCode!=KeyEvent.KEYCODE_CALL&&keyCode!=KeyEvent.KEYCODE_ENDCALL;
    if (prepared&&isKeyCodeSupported&&mediaPlayer!=null&&mediaController!=null) {
      if (keyCode==KeyEvent.KEYCODE_HEADSETHOOK
        ||keyCode==KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
        if (mediaPlayer.isPlaying()) {
          pause();
          mediaController.show();
        }else {
          start();
          mediaController.hide();
        }
        // Play/pause is the only branch that consumes the key; all others also reach super.
        return true;
      }else if (keyCode==KeyEvent.KEYCODE_MEDIA_STOP
        &&mediaPlayer.isPlaying()) {
        pause();
        mediaController.show();
      }else {
        toggleControllerVisibility();
      }

    }
    return super.onKeyDown(keyCode,event);
  }

  private void toggleControllerVisibility() {
    if (mediaController.isShowing()) {
      mediaController.hide();
    }else {
      mediaController.show();
    }
  }

  /**
   * Before preparation the start is only queued, to be run by the prepared or surface callback.
   */
  @Override
  public void start() {
    if (mediaPlayer!=null&&prepared) {
      mediaPlayer.start();
      startOnPrepared=false;
    }else {
      startOnPrepared=true;
    }
  }

  @Override
  public void pause() {
    if (mediaPlayer!=null&&prepared) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
      }
    }
    // Also cancels a queued start, so start() then pause() before preparation leaves playback
    // stopped.
    startOnPrepared=false;
  }

  @Override
  public int getDuration() {
    if (mediaPlayer!=null&&prepared) {
      // Caches the first positive duration; a result of 0 or -1 is queried again on the next call,
      // and an unprepared view resets the cache to -1.
      if (duration>0) {
        return duration;
      }
      duration=mediaPlayer.getDuration();
      return duration;
    }
    duration=-1;
    return duration;
  }

  @Override
  public int getCurrentPosition() {
    // Returns 0 while unprepared; VideoPreparedListener uses this to decide whether to show the
    // controller.
    if (mediaPlayer!=null&&prepared) {
      return mediaPlayer.getCurrentPosition();
    }
    return 0;
  }

  @Override
  public void seekTo(int msec) {
    // Only the latest unprepared seek is kept.
    if (mediaPlayer!=null&&prepared) {
      mediaPlayer.seekTo(msec);
    }else {
      seekOnPrepared=msec;
    }
  }

  @Override
  public boolean isPlaying() {
    if (mediaPlayer!=null&&prepared) {
      return mediaPlayer.isPlaying();
    }
    return false;
  }

  @Override
  public int getBufferPercentage() {
    // Last value from VideoBufferingListener, reset to 0 by openVideo.
    if (mediaPlayer!=null) {
      return bufferPercent;
    }
    return 0;
  }

  /**
   * Returning false lets MediaController disable its pause and seek buttons.
   */
  @Override
  public boolean canPause() {
    return false;
  }

  @Override
  public boolean canSeekBackward() {
    return false;
  }

  @Override
  public boolean canSeekForward() {
    return false;
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Message message;

    // The 0xff mask drops the pointer index from the action, leaving the bare action code.
    switch (event.getAction()&0x000000ff) {

      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger going down starts a pinch, measured between pointers 0 and 1.
        baseDistance=
          distance(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
        break;
      case MotionEvent.ACTION_POINTER_UP:
        baseDistance=0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (baseDistance!=0) {
          // pinch zoom: scale relative to the starting finger distance, clamped to [0.25, 4]
          currentDistance=
            distance(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
          message=handler.obtainMessage();
          // E.g. fingers 100 px apart at the start and 250 px now give a scale of 2.5.
          videoScale=currentDistance/baseDistance;
          if (videoScale>4.0) {
            videoScale=4.0f;
          }else if (videoScale<0.25) {
            videoScale=0.25f;
          }
          // The resize is posted as message 1 to ResizeHandler rather than done inside the touch
          // handler.
          message.what=1;
          message.sendToTarget();
        }else {
          try {
            // With one finger down there is no pointer 1, and the lookup can throw; catching it
            // leaves baseDistance at 0.
            baseDistance=
              distance(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          }
        }
        break;
    }
    // Always consumes the event so that later move and pointer-up events keep arriving.
    return true;
  }

  private void setViewMargins(View v,int left,int top) {
    ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(
      v.getLayoutParams());
    // The right and bottom margins are set to width+left and height+top, and the copied values
    // become RelativeLayout params.
    params.setMargins(left,top,params.width+left,params.height+top);
    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
      params);
    v.setLayoutParams(layoutParams);
  }

  /**
   * Euclidean distance; e.g. (0,0) to (3,4) gives 5.
   */
  public float distance(float x1,float y1,float x2,float y2) {
    float distance=(float)Math
      .sqrt(Math.pow(x2-x1,2)+Math.pow(y2-y1,2));
    return distance;
  }

  class ResizeHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      // Message 1 is the only code handled; all others are ignored.
      if (msg.what==1) {
        applyScaledSize();
      }
    }
  }

  private void applyScaledSize() {
    // Scaling always starts from the base size, so scales do not compound: 0.8 and then 2.0 gives
    // twice the base, not 1.6 times.
    resize(layoutWidth,layoutHeight,videoScale);
  }

}
