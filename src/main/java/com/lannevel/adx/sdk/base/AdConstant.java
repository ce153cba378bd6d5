/*
 * Two static, mutable layout switches for express ads; both start false.
 */
package com.lannevel.adx.sdk.base;

/**
 * Layout switches for express ads: full width and automatic height.
 */
public class AdConstant {
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
