/*
 * Plays PlayerManager's source with a single button that toggles between play and pause. The
 * MediaPlayer is prepared asynchronously in onCreate. Until the prepared callback runs, the button
 * stays disabled; if auto-play is set, the callback then presses the button once. The player is
 * released when the activity is destroyed.
 */
package com.wellaren.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.astra.satellite.channels.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.PlayerManager;

/**
 * Plays PlayerManager's source with a play/pause button; it starts by itself only with auto-play.
 */
public class MediaPlayerActivity extends AppCompatActivity implements View.OnClickListener {
	private final MediaPlayer player = new MediaPlayer();
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PlayerManager playerManager = ((ApplicationContext) getApplicationContext()).playerManager;
		setTitle(playerManager.getTitle());
		button = new Button(this);
		button.setText(R.string.play);
		// Disabled so that start() cannot reach the MediaPlayer before preparation finishes.
		button.setEnabled(false);
		button.setOnClickListener(this);
		setContentView(button);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				button.setEnabled(true);
				if (playerManager.isAutoPlay()) {
					onClick(button);
				}
			}
		});
		try {
			player.setDataSource(playerManager.getSource());
			player.prepareAsync();
		} catch (Exception ex) {
			// If setting the source or preparing fails, the button stays disabled and nothing
			// plays.
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onClick(View view) {
		// The label always names the action the next press will take.
		if (player.isPlaying()) {
			player.pause();
			button.setText(R.string.play);
		} else {
			player.start();
			button.setText(R.string.pause);
		}
	}

	@Override
	protected void onDestroy() {
		// The native player is released before the activity is torn down, and the field is never
		// reused after that.
		player.release();
		super.onDestroy();
	}
}
