/*
 * Holds one instance for the app. The OAID is kept in memory once set, while the channel is read
 * afresh from the manifest on every call, which requires UnionBiddingLoader to be initialized
 * first.
 */
package com.appbox.baseutils;

/**
 * Values shared across the app: the device's OAID once it is known, and the install channel.
 */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    /**
     * volatile so that a value set on another thread is seen by readers. It stays "" until setOaid
     * runs.
     */
    private volatile String oaid = "";

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getChannel() {
        return ContentBinder.getChannel(UnionBiddingLoader.getContext());
    }
}
