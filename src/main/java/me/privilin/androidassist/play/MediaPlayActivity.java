/*
 * Plays one hosted video. onCreate wires the player listeners and play info, then registers for
 * surface callbacks. surfaceCreated attaches the display and starts the only prepareAsync;
 * onPrepared hides the spinner, sizes the view and starts playback. Later, losing the surface
 * pauses and detaches, a new surface resumes, and onDestroy releases the player; the two flags
 * carry state between these callbacks.
 */
package me.privilin.androidassist.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.StatisticsActivity;

/**
 * 视频播放：按intent中的videoId，通过DWMediaPlayer取播放信息并播放
 */
public class MediaPlayActivity extends StatisticsActivity implements SurfaceHolder.Callback {
	private static final String TAG = "MediaPlayActivity";

	private DWMediaPlayer player;
	private SurfaceView surfaceView;
	private ProgressBar progressBar;
	private String videoId;
	/**
	 * Set once prepareAsync has been asked for, so a surface created again after the screen
	 * comes back does not load the play info a second time.
	 */
	private boolean isPrepareStarted = false;
	/**
	 * Set only by onPrepared; start, pause and isPlaying are gated on it because MediaPlayer
	 * rejects them before preparation.
	 */
	private boolean isPrepared = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play_activity);
		videoId = getIntent().getStringExtra("videoId");
		LogUtils.log2Console(TAG, "videoId==" + videoId);

		surfaceView = (SurfaceView) findViewById(R.id.play_surface);
		progressBar = (ProgressBar) findViewById(R.id.play_progress);

		player = new DWMediaPlayer();
		// Set before preparation so sound goes to the music stream.
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepared = true;
				progressBar.setVisibility(View.GONE);
				fitVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
				mp.start();
			}
		});
		// DWMediaPlayer reports play-info failures from its own thread, so the toast and finish
		// are posted to the UI thread.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtils.log2Console(TAG, "onError what=" + what + " extra=" + extra);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MediaPlayActivity.this, R.string.video_play_failed, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// a completion listener.
				return true;
			}
		});
		// Play info must be set before prepareAsync, which runs later from surfaceCreated; the
		// user id and API key come from string resources.
		player.setVideoPlayInfo(videoId, getString(R.string.cc_video_userid),
				getString(R.string.cc_video_apikey), this);

		SurfaceHolder holder = surfaceView.getHolder();
		// This setter is deprecated, hence the SuppressWarnings on onCreate.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
	}

	/**
	 * 按视频宽高比缩放SurfaceView，居中显示
	 */
	private void fitVideoSize(int videoWidth, int videoHeight) {
		View parent = findViewById(R.id.play_layout);
		int width = parent.getWidth();
		int height = parent.getHeight();
		// Zero sizes occur before layout or for media without video; the view then keeps its
		// current size.
		if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
			return;
		}
		// Cross-multiplying compares aspect ratios without division. Example: parent 1080x1920,
		// video 1280x720: 1280*1920 = 2,457,600 > 1080*720 = 777,600, so width stays 1080 and
		// height becomes 1080*720/1280 = 607.
		if (videoWidth * height > width * videoHeight) {
			height = width * videoHeight / videoWidth;
		} else {
			// Video relatively taller than the parent keeps full height and narrows the width the
			// same way.
			width = height * videoWidth / videoHeight;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		surfaceView.setLayoutParams(params);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
		// Only the first surface starts preparation; a later one resumes a prepared player, or
		// else waits for onPrepared to start it.
		if (!isPrepareStarted) {
			isPrepareStarted = true;
			player.prepareAsync();
		} else if (isPrepared) {
			player.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (isPrepared && player.isPlaying()) {
			player.pause();
		}
		// The surface is gone, so the player must stop drawing to it.
		player.setDisplay(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		inVisiablePage();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, whether or not preparation ever finished.
		player.release();
		super.onDestroy();
	}
}
