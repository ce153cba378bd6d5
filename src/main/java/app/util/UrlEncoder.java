/*
 * Query encoding and appending a query to a URL with the right separator.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL helpers. */
public class UrlEncoder {

    /** The text encoded for a query; "" for null. */
    public static String encode(String text) {
        try {
            // Uses form encoding, so a space becomes "+".
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Appends the query to the URL, after "?" or "&". */
    public static String appendParams(String url, String query) {
        if (StringUtils.isEmpty(query)) {
            return url;
        }
        if (url == null) {
            url = "";
        }
        char last = url.isEmpty() ? '?' : url.charAt(url.length() - 1);
        // E.g. "/p" gets "?", "/p?a=1" gets "&", and a URL ending in "?" or "&" gets nothing. A
        // null or empty URL gives the query alone.
        String separator = last == '?' || last == '&' ? "" : url.indexOf('?') < 0 ? "?" : "&";
        return url + separator + query;
    }
}
