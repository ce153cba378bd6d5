/*
 * Converts between a flat map and a URL string. buildUrl joins the scheme, host and path entries
 * and turns every other entry into a URL-encoded query parameter. parseUrl splits a URL back into
 * those same keys, with decoded query values.
 */
package com.oplus.instant.router.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.instant.router.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriUtils {
    /**
     * A null value encodes to an empty string, giving key= in the query. UTF-8 is a standard
     * charset, so the catch branch only keeps the raw text as a fallback.
     */
    private static String encodeValue(Object origin) {
        String enc;
        try {
            enc = origin != null ? URLEncoder.encode(origin.toString(), "utf-8") : "";
        } catch (UnsupportedEncodingException e) {
            DebugLog.logException("OapsParser", e);
            enc = origin.toString();
        }
        return enc;
    }

    public static String buildUrl(Map<String, Object> def) {
        // Working on a copy keeps the caller's map intact while the three URL parts are removed
        // below.
        Map<String, Object> obj = new HashMap<>();
        obj.putAll(def);
        String url = "";
        if (obj.containsKey("scheme") && obj.containsKey("host") && obj.containsKey("path")) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(obj.remove("scheme"));
            urlBuilder.append("://");
            urlBuilder.append(obj.remove("host"));
            urlBuilder.append(obj.remove("path"));
            if (obj.size() > 0) {
                urlBuilder.append("?");
                // Parameter order follows HashMap iteration and is unspecified, and keys are
                // written without encoding.
                for (String key : obj.keySet()) {
                    if (urlBuilder.charAt(urlBuilder.length() - 1) != '?') {
                        urlBuilder.append("&");
                    }
                    urlBuilder.append(key);
                    urlBuilder.append("=");
                    urlBuilder.append(encodeValue(obj.get(key)));
                }
            }
            url = urlBuilder.toString();
        }
        return url;
    }

    public static Map<String, Object> parseUrl(String url) {
        Map<String, Object> obj = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // A URL that lacks a scheme, host or path yields an empty map.
            if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) && !TextUtils.isEmpty(uri.getPath())) {
                obj.put("scheme", uri.getScheme());
                obj.put("host", uri.getHost());
                obj.put("path", uri.getPath());
                Set<String> paramLit = uri.getQueryParameterNames();
                if (paramLit != null && !paramLit.isEmpty()) {
                    for (String key : paramLit) {
                        if (!TextUtils.isEmpty(key)) {
                            // getQueryParameter decodes the value and returns only the first one
                            // when a key repeats, so a=1&a=2 stores 1.
                            obj.put(key, uri.getQueryParameter(key));
                        }
                    }
                }
            }
        }
        return obj;
    }
}
