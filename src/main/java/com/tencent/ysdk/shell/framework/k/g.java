/*
 * Holds the common fields of a JSON answer: a(code, response) passes through the overridable hook
 * b, which by default reads ret, flag and msg.
 */
package com.tencent.ysdk.shell.framework.k;

import app.util.JsonResponse;

/**
 * The answer to a request: "ret", "flag" and "msg" of the server's JSON, or the error that came
 * instead. Subclasses read their own fields in {@link #b(JsonResponse)}.
 */
public class g {
    /** ret: 0 is success. */
    public int a_5 = -1;
    /** flag */
    public int b;
    /** msg */
    public String c = "";

    public void a(int code, JsonResponse response) {
        b(response);
    }

    public void a(int code, String error) {
        // A zero code becomes -1, so an error never reads as success; flag copies ret, and msg
        // holds the error text.
        a_5 = code == 0 ? -1 : code;
        b = a_5;
        c = error;
    }

    protected void a(JsonResponse response) {
        a_5 = response.optInt("ret", -1);
        b = response.optInt("flag");
        c = response.optString("msg");
    }

    public void b(JsonResponse response) {
        a(response);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + a_5 + ", flag=" + b + ", msg='" + c + "'}";
    }
}
