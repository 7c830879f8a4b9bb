/*
 * Finishes setup once the VideoView's player is prepared: sets the prepared flag, notifies the
 * client listener, enables the controller and records the video size. It then applies any seek or
 * start queued before preparation. With a real video size it does so only if the surface already
 * matches; otherwise VideoSurfaceCallback.surfaceChanged applies it after setFixedSize resizes the
 * surface.
 */
package com.solrinor.settings;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

  final VideoView videoView;

  VideoPreparedListener(VideoView videoView) {
    this.videoView=videoView;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    videoView.prepared=true;
    if (videoView.preparedListener!=null) {
      videoView.preparedListener.onPrepared(videoView.mediaPlayer);
    }
    if (videoView.mediaController!=null) {
      videoView.mediaController.setEnabled(true);
    }
    videoView.videoWidth=mp.getVideoWidth();
    videoView.videoHeight=mp.getVideoHeight();

    if (videoView.videoWidth!=0&&videoView.videoHeight!=0) {
      videoView.getHolder().setFixedSize(videoView.videoWidth,
        videoView.videoHeight);
      // If the sizes differ, the pending seek and start stay queued until surfaceChanged reports
      // matching dimensions.
      if (videoView.surfaceWidth==videoView.videoWidth
        &&videoView.surfaceHeight==videoView.videoHeight) {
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
        }else if (!videoView.isPlaying()
          &&(videoView.seekOnPrepared!=0||videoView.getCurrentPosition()>0)) {
          // Paused past the start: show(0) keeps the controller visible with no timeout.
          if (videoView.mediaController!=null) {

            videoView.mediaController.show(0);
          }
        }
      }
    }else {
      // A width or height of 0, as for content with no video track, skips the surface check and
      // applies pending requests at once.
      if (videoView.seekOnPrepared!=0) {
        videoView.mediaPlayer.seekTo(videoView.seekOnPrepared);
        videoView.seekOnPrepared=0;
      }
      if (videoView.startOnPrepared) {
        videoView.mediaPlayer.start();
        videoView.startOnPrepared=false;
      }
    }

  }
}
