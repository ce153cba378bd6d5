/*
 * Public-field holder; persons starts as an empty Vector, so it is never null unless reassigned.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

/** The answer to a profile query. */
public class UserRelationRet {
    public int ret = 1;
    public int flag = -1;
    public int info_type;
    public int platform;
    public Vector<PersonInfo> persons = new Vector<>();
}
