/*
 * Wraps the Jzvd player so that one optional listener hears about playback milestones and about
 * the view entering and leaving the window. Each overridden hook lets Jzvd run its own handling
 * first and then forwards a single callback, so the listener sees a state Jzvd has already
 * applied. A null listener simply silences the callbacks.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * The ads' video player: reports the playback states to one listener, and when it comes on
 * screen (attached) and leaves it (detached).
 */
public class DrawVideoPlayer extends Jzvd {
    /** The orientation the ads' videos play in. */
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Holds a single listener, which each setVideoStateListener call replaces; null means no
     * callbacks.
     */
    private VideoStateListener listener;

    public DrawVideoPlayer(Context context) {
        super(context);
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        setUp(url);
    }

    public void setVideoStateListener(VideoStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStatePrepared() {
        super.onStatePrepared();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    protected void onStatePlaying() {
        super.onStatePlaying();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    protected void onStateError() {
        super.onStateError();
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching to the window is reported as a show, and the matching detach below ends the
        // exposure, so each attach and detach pair brackets one period on screen.
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onExposureEnd();
        }
    }

    public interface VideoStateListener {
        void onPrepared();

        void onStart();

        void onComplete();

        void onError();

        void onShow();

        void onExposureEnd();
    }
}
