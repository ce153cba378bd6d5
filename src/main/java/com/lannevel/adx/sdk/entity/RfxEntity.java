package com.lannevel.adx.sdk.entity;

/**
 * The config's rfx block; nothing reads its values yet.
 */
public class RfxEntity {
}
