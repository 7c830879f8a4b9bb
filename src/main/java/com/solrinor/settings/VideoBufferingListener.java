/*
 * Stores each buffering percentage reported by the MediaPlayer in the owning VideoView, where
 * getBufferPercentage() reads it.
 */
package com.solrinor.settings;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

  final VideoView videoView;

  VideoBufferingListener(VideoView videoView) {
    this.videoView=videoView;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp,int percent) {
    videoView.bufferPercent=percent;
  }
}
