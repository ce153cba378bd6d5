/*
 * Empty base class with no members; BannerPreloader extends it.
 */
package com.lannevel.union.sdk.banner;

public class BannerBase {
}
