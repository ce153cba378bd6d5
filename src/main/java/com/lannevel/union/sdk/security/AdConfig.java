/*
 * Two shared static strings, null until other code assigns them.
 */
package com.lannevel.union.sdk.security;

/**
 * What the exposure check was last given: the config's package rules and the ad's package.
 */
public class AdConfig {
    public static String list;
    public static String mCpk;
}
