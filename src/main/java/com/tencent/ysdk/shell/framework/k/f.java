/*
 * Describes one server request for the queue k: a subclass gives the full URL through d() and
 * takes the answer through its two a methods. The queue calls a(HttpURLConnection) to set headers
 * and checks c to choose POST or GET. The helpers a() and b() let subclasses build that URL from
 * the domain, the path and the shared query parameters.
 */
package com.tencent.ysdk.shell.framework.k;

import app.util.JsonResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;

/**
 * One request to the SDK's server, sent by the queue {@link k}: a GET, or a POST of {@link #c}.
 * The queue hands the parsed JSON answer, or the error, back to the subclass on the caller's
 * looper; with a raw callback {@link #f} set, the status and body go to it instead.
 */
public abstract class f {
    /** Logs the whole answer, not only its status. */
    public boolean e_3;
    /** The POST body; null sends a GET. */
    public byte[] c;
    /** Receives the raw status and body instead of the parsed answer. */
    public c f;

    private final String path;

    public f(String path) {
        // A null path becomes "", so a() never appends the text "null" to the domain.
        this.path = path == null ? "" : path;
    }

    protected abstract void a(int code, JsonResponse response);

    protected abstract void a(int code, String error);

    /** The full URL of this request. */
    protected abstract String d();

    /** The host the request goes to. */
    public String c() {
        // The queue uses this host only in its log line; the domain comes from d.k().g(), the same
        // value a() starts from.
        return URI.create(d.k().g()).getHost();
    }

    /** The server domain and this request's path. */
    protected String a() {
        return d.k().g() + path;
    }

    /** The common query parameters, each after an "&". */
    protected String b(ePlatform platform, String openId) throws Exception {
        d core = d.k();
        // The timestamp is in whole seconds. A null openId is sent empty and a null platform as
        // ePlatform.None. Every text value is URL-encoded as UTF-8, and the leading "&" means the
        // result goes after a query that already has its first parameter.
        return "&timestamp=" + System.currentTimeMillis() / 1000
                + "&appid=" + URLEncoder.encode(core.n(), "UTF-8")
                + "&openid=" + URLEncoder.encode(openId == null ? "" : openId, "UTF-8")
                + "&platform=" + (platform == null ? ePlatform.None : platform).val()
                + "&version=" + URLEncoder.encode(core.p(), "UTF-8")
                + "&channel=" + URLEncoder.encode(core.f(), "UTF-8")
                + "&offerid=" + URLEncoder.encode(core.l(), "UTF-8");
    }

    /** Sets the headers before the request is sent. */
    public void a(HttpURLConnection connection) {
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        // Set only when there is a body, matching the queue, which sends a POST exactly when c is
        // non-null.
        if (c != null) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
    }
}
