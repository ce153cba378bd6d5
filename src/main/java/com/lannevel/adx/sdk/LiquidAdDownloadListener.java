package com.lannevel.adx.sdk;

/**
 * Handed to an ad for its download clicks; the ads only pass it on to the click handler.
 */
public interface LiquidAdDownloadListener {
}
