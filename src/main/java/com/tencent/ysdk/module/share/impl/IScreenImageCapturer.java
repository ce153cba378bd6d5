package com.tencent.ysdk.module.share.impl;

/** Supplies the game's screen image for a screenshot share; handed on as it is. */
public interface IScreenImageCapturer {
}
