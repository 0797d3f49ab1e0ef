/*
 * Builds each destination activity directly, from an intent or from PlayerManager's state, and
 * checks what it plays or loads. Both web activities load the URL extra, and the video activity
 * starts its URL. The audio activity prepares PlayerManager's source, plays at once only with
 * auto-play, and toggles on a button tap.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.wellaren.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DestinationsTest extends AppTestBase {
    private static final String URL = "http://media.example.com/channel.mp4";

    @Test
    public void webActivitiesShowTheirUrl() {
        for (Class<? extends WebBrowserActivity> type : new Class[] { WebBrowserActivity.class, WebActionActivity.class }) {
            WebBrowserActivity activity = Robolectric.buildActivity(type, new Intent().putExtra("URL", URL)).setup().get();
            assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void videoPlaysItsUrl() {
        ExoMediaPlayerActivity activity = Robolectric.buildActivity(ExoMediaPlayerActivity.class, new Intent().putExtra("URL", URL)).setup().get();
        // The VideoView is read as the first child of the activity's content view.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(URL, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void audioPlaysThePlayersSourceAutoPlayOrOnTap() {
        // Robolectric's media player needs info for a data source before it can prepare it: 60000
        // ms long, no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        app.playerManager.setSource(URL, "Channel");
        for (boolean autoPlay : new boolean[] { false, true }) {
            app.playerManager.setAutoPlay(autoPlay);
            MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
            // Idling runs the prepare callback, after which auto-play may start the player.
            shadowOf(getMainLooper()).idle();
            MediaPlayer player = ReflectionHelpers.getField(activity, "player");
            assertEquals(DataSource.toDataSource(URL), shadowOf(player).getDataSource());
            assertEquals(autoPlay, player.isPlaying());
            Button button = (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            button.performClick();
            // A tap flips the state, and the button then names the next action. With auto-play the
            // tap pauses the player and the button reads Play; without auto-play it starts playing
            // and the button reads Pause.
            assertEquals(!autoPlay, player.isPlaying());
            assertEquals(autoPlay ? "Play" : "Pause", button.getText().toString());
        }
    }
}
