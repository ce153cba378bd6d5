/*
 * Ties one MediaPlayer to this view's surface. surfaceCreated builds it from the path that
 * initialize or loadFromXml set and prepares it asynchronously, and surfaceDestroyed releases it,
 * so the path has to be set before the surface exists. Once prepared, onPrepared applies the
 * volume, seeks to startTime and starts playback unless pause() is holding it. play, pause and
 * resume share the flags held, playOnResume and playWhenPrepared, so calls made before preparation
 * still take effect afterwards. The view's size comes from Attribute expressions read in
 * onMeasure.
 */
package com.media.view;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elbelix.engine.expression.Attribute;
import com.u117a.u856.scene.AppContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * Plays a video file of the creative on a surface. The still frame over it stays until the
 * video has started to draw (frameHidden), which the listener is told.
 */
public class PlaybackEngine extends SurfaceView implements SurfaceHolder.Callback {

    public interface PlaybackListener {
        void onFrameUpdated();
    }

    /**
     * Only play() sets this in this class, and nothing here resets it, so the listener hears once
     * unless outside code clears the field.
     */
    public boolean frameHidden;

    private AppContext context;
    private PlaybackListener listener;
    private MediaPlayer mMediaPlayer;
    private String name;
    private String path;
    /**
     * Passed to seekTo each time a player is prepared, so a player rebuilt after the surface is
     * destroyed starts again from here, not from where it stopped.
     */
    private int startTime;
    private Attribute x, y, width, height;
    private boolean autoPlay = true, autoReplay;
    /**
     * playWhenPrepared records a play() made before the player was ready; it is not cleared after
     * a start, so a rebuilt player also starts once prepared.
     */
    private boolean prepared, playWhenPrepared, muted;
    // held: paused by pause() until resume() or play(); playOnResume: it was playing, or was to
    // play once prepared, when pause() held it.
    private boolean held, playOnResume;
    private float volume = 1;
    private int playCount;

    public PlaybackEngine(AppContext context, PlaybackListener listener) {
        super(context.hostContext);
        this.context = context;
        this.listener = listener;
        getHolder().addCallback(this);
    }

    /**
     * Reads src, start (ms), x, y, w, h, autoplay and loop of a Video tag.
     */
    public boolean loadFromXml(XmlPullParser parser) {
        String src = parser.getAttributeValue(null, "src");
        if (src == null) {
            return false;
        }
        String start = parser.getAttributeValue(null, "start");
        try {
            // parseInt runs while the arguments are built, so a bad start throws before initialize
            // is entered and the false return leaves this view untouched; a missing x or y becomes
            // "0", e.g. only x="12" gives "12,0".
            initialize(src, start == null ? 0 : Integer.parseInt(start),
                    value(parser, "x") + "," + value(parser, "y"), parser.getAttributeValue(null, "w"), parser.getAttributeValue(null, "h"));
        } catch (NumberFormatException e) {
            return false;
        }
        setName(parser.getAttributeValue(null, "name"));
        // autoplay is on unless exactly "false"; loop is on only when exactly "true".
        setPlaybackOptions(!"false".equals(parser.getAttributeValue(null, "autoplay")), "true".equals(parser.getAttributeValue(null, "loop")));
        return true;
    }

    private static String value(XmlPullParser parser, String name) {
        String v = parser.getAttributeValue(null, name);
        return v == null ? "0" : v;
    }

    /**
     * The file (in the creative folder), where to start (ms), the position "x,y" and the width and
     * height, as expressions.
     */
    public void initialize(String filename, int startTime, String position, String widthLevel, String heightLevel) {
        path = context.basePath + filename;
        this.startTime = startTime;
        // x takes everything before the first comma and y what follows it, up to any next comma:
        // "10,20" gives 10 and 20, while "10" gives 10 and "0".
        String[] xy = position.split(",");
        x = new Attribute(context, "x", xy[0], 0, null, true);
        y = new Attribute(context, "y", xy.length > 1 ? xy[1] : "0", 0, null, true);
        width = new Attribute(context, "width", widthLevel, 0, null, true);
        height = new Attribute(context, "height", heightLevel, 0, null, true);
    }

    public void setPlaybackOptions(boolean statu, boolean isAutoReplay) {
        autoPlay = statu;
        autoReplay = isAutoReplay;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(autoReplay);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // An existing player is kept, and without a path no player is made; nothing retries until
        // the surface is created again.
        if (mMediaPlayer != null || path == null) {
            return;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setLooping(autoReplay);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    applyVolume();
                    mp.seekTo(startTime);
                    // A pause() before preparation wins: with autoPlay on and pause() called
                    // early, held is true here and playOnResume is true, so nothing starts now and
                    // resume() starts it later.
                    if (!held && (autoPlay || playWhenPrepared)) {
                        play();
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playCount++;
                }
            });
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure, e.g. a bad path in setDataSource, only prints; the player object stays,
            // so later surfaceCreated calls return early and play() just sets playWhenPrepared.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next surfaceCreated prepares a new player and seeks back to startTime; held and
        // playWhenPrepared survive the release.
        release();
    }

    public void play() {
        held = false;
        if (mMediaPlayer == null || !prepared) {
            playWhenPrepared = true;
            return;
        }
        mMediaPlayer.start();
        if (!frameHidden) {
            frameHidden = true;
            listener.onFrameUpdated();
        }
    }

    public void pause() {
        // Only the first pause of a run records what to resume; a second pause while held would
        // see isPlaying() false and lose it.
        if (!held) {
            playOnResume = mMediaPlayer != null && prepared ? mMediaPlayer.isPlaying() : (autoPlay || playWhenPrepared);
        }
        held = true;
        playWhenPrepared = false;
        if (mMediaPlayer != null && prepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Plays again what pause() held, if it was playing or was to play once prepared.
     */
    public void resume() {
        if (held) {
            held = false;
            if (playOnResume) {
                play();
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            prepared = false;
        }
    }

    public void setSound(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setVideoMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    /**
     * Before preparation nothing is sent; onPrepared calls this again, so earlier setSound or
     * setVideoMute calls still apply, and muting sends 0 to both channels.
     */
    private void applyVolume() {
        if (mMediaPlayer != null && prepared) {
            float v = muted ? 0 : volume;
            mMediaPlayer.setVolume(v, v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, and the expression values are truncated, e.g.
        // 120.9 gives 120 pixels.
        setMeasuredDimension((int) getWidthValue(), (int) getHeightValue());
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public int getCurPlayCount() {
        return playCount;
    }

    /**
     * How far the video has played, from 0 to 1.
     */
    public float getCurProcess() {
        // Returns 0 with no prepared player or an unknown or zero duration, which also avoids
        // dividing by zero; e.g. 1500 ms of 6000 gives 0.25.
        if (mMediaPlayer == null || !prepared || mMediaPlayer.getDuration() <= 0) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition() / (float) mMediaPlayer.getDuration();
    }

    public float getXValue() {
        return x == null ? 0 : x.getValue();
    }

    public float getYValue() {
        return y == null ? 0 : y.getValue();
    }

    public float getWidthValue() {
        return width == null ? 0 : width.getValue();
    }

    public float getHeightValue() {
        return height == null ? 0 : height.getValue();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
