/*
 * Logs MediaPlayer errors for the VideoView, hides its controller, and offers the error to the
 * client error listener first.
 */
package com.solrinor.settings;

import android.media.MediaPlayer;
import android.util.Log;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

  final VideoView videoView;

  VideoErrorListener(VideoView videoView) {
    this.videoView=videoView;
  }

  @Override
  public boolean onError(MediaPlayer mp,int what,int extra) {
    Log.d(videoView.logTag,"Error: "+what+","+extra);
    if (videoView.mediaController!=null) {
      videoView.mediaController.hide();
    }
    if (videoView.errorListener==null||!videoView.errorListener.onError(
      videoView.mediaPlayer,what,extra)) {
      if (videoView.getWindowToken()!=null) {
        videoView.context.getResources();
      }
    }
    // Returning true marks the error as handled, so MediaPlayer does not then call the completion
    // listener.
    return true;
  }
}
