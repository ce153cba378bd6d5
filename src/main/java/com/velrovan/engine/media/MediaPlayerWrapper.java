/*
 * Keeps at most one MediaPlayer. prepare releases any earlier player and prepares the new file
 * asynchronously. start and stop called before preparation ends only record a wish, and the
 * prepared listener carries that wish out. The mute variable is read at each start, so a change to
 * mute_external takes effect the next time playback starts.
 */
package com.velrovan.engine.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.u117a.u856.scene.AnimationView;

import java.util.Arrays;

/**
 * Plays a media file of the creative (its name given as the type) for the host: options may
 * hold "loop"; the creative's variable mute_external set to 1 plays it silent.
 */
public class MediaPlayerWrapper {
    private Context context;
    private AnimationView animationView;
    private MediaPlayer player;
    /**
     * prepared turns true in the prepared callback and false on release; startWhenPrepared holds
     * the latest start or stop request.
     */
    private boolean prepared, startWhenPrepared;

    public MediaPlayerWrapper(Context context, AnimationView animationView) {
        this.context = context;
        this.animationView = animationView;
    }

    public void prepare(String type, String[] options, boolean autoStart) {
        // Releasing first means a second prepare drops whatever the earlier player was playing.
        release();
        startWhenPrepared = autoStart;
        try {
            player = new MediaPlayer();
            player.setLooping(options != null && Arrays.asList(options).contains("loop"));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (startWhenPrepared) {
                        start();
                    }
                }
            });
            player.setDataSource(animationView.engine.basePath + type);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Set even before preparation, so a start that comes early plays as soon as preparation
        // finishes.
        startWhenPrepared = true;
        if (player != null && prepared) {
            float volume = "1".equals(animationView.getProperty("mute_external")) ? 0 : 1;
            player.setVolume(volume, volume);
            player.start();
        }
    }

    public void stop() {
        // Cleared first, so a stop that comes before preparation cancels a pending autostart.
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            // Uses pause rather than stop, so the player stays prepared and a later start resumes
            // from the same point.
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }
}
