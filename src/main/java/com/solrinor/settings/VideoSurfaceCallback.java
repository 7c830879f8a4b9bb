/*
 * Follows the lifetime of the VideoView's surface: creation stores the holder and opens the video,
 * a size change may run a queued seek or start, and destruction releases the player.
 */
package com.solrinor.settings;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {

  final VideoView videoView;

  VideoSurfaceCallback(VideoView videoView) {
    this.videoView=videoView;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder,int format,int w,
    int h) {
    videoView.surfaceWidth=w;
    videoView.surfaceHeight=h;
    // Queued requests run only once the player is prepared and the surface has the video size set
    // by the prepared listener.
    if (videoView.mediaPlayer!=null&&videoView.prepared
      &&videoView.videoWidth==w&&videoView.videoHeight==h) {
      if (videoView.seekOnPrepared!=0) {
        videoView.mediaPlayer.seekTo(videoView.seekOnPrepared);
        videoView.seekOnPrepared=0;
      }
      if (videoView.startOnPrepared) {
        videoView.mediaPlayer.start();
        videoView.startOnPrepared=false;
        if (videoView.mediaController!=null) {
          videoView.mediaController.show();
        }
      }
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    videoView.surfaceHolder=holder;
    // openVideo returns early while no URI is set, so the player is built by whichever comes last,
    // surface or URI.
    videoView.openVideo();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    videoView.surfaceHolder=null;
    if (videoView.mediaController!=null) {
      videoView.mediaController.hide();
    }
    // With the player null, start() and seekTo() only queue their requests until openVideo builds
    // a new player.
    if (videoView.mediaPlayer!=null) {
      videoView.mediaPlayer.reset();
      videoView.mediaPlayer.release();
      videoView.mediaPlayer=null;
    }
  }
}
