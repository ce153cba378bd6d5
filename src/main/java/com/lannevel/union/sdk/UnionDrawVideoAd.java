/*
 * Declares the handle of a loaded draw video ad and its four callbacks: the load listener, which
 * delivers a list or an error; the show, click and render events; the playback events; and the
 * clicks on custom controls. Callers attach the last three through the setters and drive the ad
 * with render, resume, release and destroy.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.feed.AdInfo;

import java.util.List;

/**
 * A loaded draw (vertical feed video) ad of one network: its view, its video and its callbacks.
 */
public interface UnionDrawVideoAd {
    String getId();

    String getTitle();

    String getSource();

    /**
     * source() is declared next to getSource(), so an implementation must supply both.
     */
    String source();

    String getCpm();

    String getWfSort();

    String getCacheTime();

    int getProType();

    double getVideoDuration();

    boolean isValid();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    View getDrawView();

    void render();

    void resume();

    void release();

    void destroy();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String message, int code);

        /**
         * Render results carry the rendered width and height as floats, and a failure carries its
         * message and code.
         */
        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }
}
