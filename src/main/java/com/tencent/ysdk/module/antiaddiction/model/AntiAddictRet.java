package com.tencent.ysdk.module.antiaddiction.model;

/**
 * One anti-addiction instruction: its type (1 and 2 show a dialog, 3 a web page), title and text.
 */
public class AntiAddictRet {
    public int type;
    public String title;
    public String content;
}
