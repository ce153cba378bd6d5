/*
 * Supplies a KsVideoPlayConfig whose getters return fixed values (sound off, no thirty-second
 * skip, a null show scene, not landscape), while every setter discards its argument, so nothing
 * set through it is ever reported back.
 */
package com.lannevel.union.sdk.loader;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class BiddingCountdownTimer implements KsVideoPlayConfig {
    @Override
    public boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public void setVideoSoundEnable(boolean b) {

    }

    @Override
    public boolean isSkipThirtySecond() {
        return false;
    }

    @Override
    public void setSkipThirtySecond(boolean b) {

    }

    @Override
    public String getShowScene() {
        return null;
    }

    @Override
    public void setShowScene(String s) {

    }

    @Override
    public void setShowLandscape(boolean b) {

    }

    @Override
    public boolean isShowLandscape() {
        return false;
    }
}
