/*
 * Public-field profile holder; every field, gender included, starts as "", so missing data reads
 * as empty text, not null.
 */
package com.tencent.ysdk.module.user;

/** A user's profile. */
public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String userId = "";
    public String gender = "";
    public String pictureLarge = "";
    public String pictureMiddle = "";
    public String pictureSmall = "";
    public String country = "";
    public String province = "";
    public String city = "";
}
