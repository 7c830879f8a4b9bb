/*
 * Sends a sound-wave signal through the phone speaker. On create it plays a recorded prompt and
 * posts a delayed PLAYVOICE_START message. A tap on the play image calls startPlayback, which
 * stops the prompt, drops the pending message and runs a TonePlayer on its own thread while the
 * search animation plays. The music stream is raised to two steps below maximum while the screen
 * is resumed. It is put back to the level read at creation on pause and on destroy.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solrinor.activity.base.AnimationFrameLayout;
import com.solrinor.activity.base.RoundProgressBar;
import com.solrinor.audio.TonePlayer;
import com.solrinor.util.DisplayUtil;

import java.util.Timer;

/**
 * 声波发送
 */
public class SoundWaveActivity extends Activity implements View.OnClickListener {
	private final String tag = SoundWaveActivity.class.getSimpleName();
	/**
	 * Guards startPlayback; while it is true, taps on the play image start nothing new.
	 */
	boolean started = false;
	private ImageView playImage;
	RoundProgressBar progressBar;
	TextView statusText;
	private Thread playThread = null;
	private TonePlayer waveTask;
	boolean active = true;
	int counter = 0;
	TextView replayText;
	int retryCount = 0;
	int errorCount = 0;
	private AudioManager audioManager;
	/**
	 * Music-stream level read in onCreate, before onResume raises it, so pause and destroy can
	 * restore the user's own level rather than the raised one.
	 */
	private int originalVolume;
	private int maxVolume;
	AnimationFrameLayout animationLayout;
	Timer timer;
	private View layoutView;
	private Context context;
	private ViewFlipper flipper;
	private MediaPlayer player;
	
	private View backView;
	private TextView titleText;
	private Button nextButton;

	/**
	 * The same handler is passed to each TonePlayer, and onCreate posts PLAYVOICE_START to it
	 * after 6000 ms.
	 */
	Handler handler = new SoundWaveHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutView = getLayoutInflater().inflate(
				R.layout.activity_sound_wave, null, false);
		// The inflated layout is wrapped in a ViewFlipper that becomes the content view;
		// findViewById below still reaches the layout's children through it.
		flipper = new ViewFlipper(this);
		flipper.addView(layoutView);
		setContentView(flipper);

		playImage = (ImageView) findViewById(R.id.imagV_play);
		replayText = (TextView) findViewById(R.id.tv_chongshi);
		replayText.setVisibility(View.INVISIBLE);

		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar); // 在xml中找到控件
		progressBar.setProgress(0);
		animationLayout = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);
		statusText = (TextView) findViewById(R.id.play_status_txt);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(context, 18));
		playImage.setOnClickListener(this);
		
		titleText= (TextView) findViewById(R.id.Titletext);
		titleText.setText(getResources().getString(R.string.off_offline_mode));
		backView=findViewById(R.id.back);
		nextButton=(Button) findViewById(R.id.next);
		nextButton.setVisibility(View.GONE);
		backView.setOnClickListener(new SoundWaveBackClickListener(this));

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Six seconds after creation the handler gets PLAYVOICE_START, unless startPlayback or
		// onDestroy removes it first.
		handler.sendEmptyMessageDelayed(R.id.PLAYVOICE_START, 6000);
		if(!started){
			player = MediaPlayer.create(context, R.raw.voice_kaojin);
			player.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the stream two steps under maximum, e.g. 13 when the maximum is 15; the flag keeps
		// the volume change itself from making a sound or vibration.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 2,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running playback when the screen leaves the foreground and resets the status
		// text to its press prompt, so coming back shows the idle state.
		if(playThread!=null)playThread.interrupt();
		if(waveTask!=null)waveTask.stopPlayback();
		statusText.setText(getString(R.string.bind_play_sw_status_press));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending start message first keeps it from reaching the handler after the
		// screen is gone.
		handler.removeMessages(R.id.PLAYVOICE_START);
		if(player!=null)player.stop();
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		if (playThread != null)
			playThread.interrupt();
		if (waveTask != null)
			waveTask.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagV_play:
			startPlayback();
			break;
		}
	}

	/**
	 * 启动发射线程
	 */
	final void startPlayback() {
		// Setting started before the thread starts keeps a second tap from launching another
		// TonePlayer.
		if (!started) {
			if(this.player!=null)this.player.stop();
			started = true;
			// Drops the delayed PLAYVOICE_START from onCreate so it is not delivered after
			// playback has already begun here.
			handler.removeMessages(R.id.PLAYVOICE_START);
			
			replayText.setVisibility(View.GONE);
			String signal = buildSignal();
			waveTask = new TonePlayer(signal, handler);
			statusText.setText(getString(R.string.bind_play_sw_status_playings));
			playThread = new Thread(waveTask);
			playThread.start();
			
			animationLayout.startSearchAnimation();
		}
	}

	private String buildSignal() {
		// Builds a one-character payload from char code 2 and logs it before it is handed to
		// TonePlayer.
		String temp = String.valueOf((char) 2);
		Log.i(tag, "temp-->" + temp);
		return temp;
	}
	
	@Override
	public void onBackPressed() {
		// Returns RESULT_OK, with a CloseOffline extra added to the launching intent, which is
		// sent back as the result data.
		Bundle extras=new Bundle();
    	extras.putString("CloseOffline", "CloseOffline");
    	Intent intent=getIntent().putExtras(extras);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}
}
