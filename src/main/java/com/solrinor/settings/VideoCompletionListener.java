/*
 * When playback ends, hides the VideoView's controller if it has one and passes the event to the
 * client completion listener with the view's current player.
 */
package com.solrinor.settings;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

  final VideoView videoView;

  VideoCompletionListener(VideoView videoView) {
    this.videoView=videoView;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    if (videoView.mediaController!=null) {
      videoView.mediaController.hide();
    }
    if (videoView.completionListener!=null) {
      videoView.completionListener.onCompletion(videoView.mediaPlayer);
    }
  }
}
